/*
 * Stand-in for the native LCUSB device library that com.garmelio.jpos.LogicUSB loads.
 * It replaces the display hardware and its driver: a port is a file in the folder named by
 * the environment variable PORT_DIR, and what is written to the port is appended to that file.
 * As with a loopback plug, a read gives what was added to the file since the open or the last
 * read, without waiting. ioControl answers only whether a port is open; the driver settings it
 * also sets (virtual ports, IP, printer model) are not here and give 0. One port is open at a time.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

static FILE *port = NULL;
static long readPos = 0;

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_openNativeUSBPort(JNIEnv *env, jobject obj, jstring name)
{
	const char *dir = getenv("PORT_DIR");
	char path[4096];
	FILE *f;
	size_t n, i;
	const char *s;

	if (dir == NULL || name == NULL)
		return 0;
	s = (*env)->GetStringUTFChars(env, name, NULL);
	n = snprintf(path, sizeof(path), "%s/", dir);
	for (i = 0; s[i] != '\0' && n < sizeof(path) - 1; i++, n++)
		path[n] = (isalnum((unsigned char) s[i]) || s[i] == '-' || s[i] == '_') ? s[i] : '_';
	path[n] = '\0';
	(*env)->ReleaseStringUTFChars(env, name, s);

	/* Only a port whose file is already there is plugged in. */
	f = fopen(path, "r+b");
	if (f == NULL)
		return 0;
	fseek(f, 0, SEEK_END);
	readPos = ftell(f);
	if (port != NULL)
		fclose(port);
	port = f;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_writeNativeUSBPort(JNIEnv *env, jobject obj, jbyteArray buffer, jint len)
{
	jbyte *bytes;
	size_t written;

	if (port == NULL || buffer == NULL || len <= 0)
		return 0;
	if (len > (*env)->GetArrayLength(env, buffer))
		len = (*env)->GetArrayLength(env, buffer);
	bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	fseek(port, 0, SEEK_END);
	written = fwrite(bytes, 1, len, port);
	fflush(port);
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
	return (jint) written;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_readNativeUSBPort(JNIEnv *env, jobject obj, jbyteArray buffer, jint len)
{
	jbyte *bytes;
	size_t got;

	if (port == NULL || buffer == NULL || len <= 0)
		return 0;
	if (len > (*env)->GetArrayLength(env, buffer))
		len = (*env)->GetArrayLength(env, buffer);
	bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	fseek(port, readPos, SEEK_SET);
	got = fread(bytes, 1, len, port);
	readPos += got;
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
	return (jint) got;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_ioControlNative(JNIEnv *env, jobject obj, jint command, jintArray buffer, jint len)
{
	/* 0 is IO_CMD_ISOPEN; the other commands set what this stand-in has not. */
	if (command == 0)
		return port != NULL ? 1 : 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_closeNativeUSBPort(JNIEnv *env, jobject obj)
{
	if (port != NULL)
		fclose(port);
	port = NULL;
	return 1;
}
