package com.garmelio.jpos;

import static com.garmelio.Support.bytes;
import static com.garmelio.Support.port;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.comm.SerialPort;

import org.junit.Test;

public class LogicSerialTest {

	private static int open(LogicSerial serial, String name) {
		return serial.openPort(name, 9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
	}

	@Test(timeout = 30000)
	public void simpleSerialTestReadsItsFramesBack() throws Exception {
		File com = port("COM1");
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), LogicSerial.class.getName()).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(main.getInputStream()));
			assertEquals("len = 9", out.readLine());
			String read = "";
			for (int i = 0; i < 9; i++)
				read += out.readLine() + " ";
			assertEquals("2 1 16 2 3 2 -118 48 3 ", read);
			assertEquals("\u0002\u0001\u0010\u0002\u0003\u0002\u008a0\u0003", bytes(com));
			assertTrue(main.isAlive());
		} finally {
			main.destroy();
		}
	}

	@Test
	public void portsOpenWriteReadAndCloseByName() throws Exception {
		File com = port("COM2");
		LogicSerial serial = new LogicSerial();
		assertEquals(1, open(serial, "COM2"));
		assertEquals(1, serial.writeData(new byte[] { 1, 2, 3 }, 3));
		assertEquals("\u0001\u0002\u0003", bytes(com));
		byte[] back = new byte[10];
		assertEquals(3, serial.readData(back, 10));
		assertEquals(3, back[2]);
		serial.closePort();
		// Still held, the port would not open again.
		serial.setPortName("COM2");
		assertEquals(1, serial.openPort());
		serial.closePort();

		File lpt = port("LPT1");
		assertEquals(1, open(serial, "LPT1"));
		assertEquals(1, serial.writeData(new byte[] { 7 }, 1));
		assertEquals("\u0007", bytes(lpt));
		serial.closePort();

		assertEquals(0, open(serial, "NOFILE"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			assertEquals(0, open(serial, ""));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("open Port Error: port name is null"));
	}

	@Test
	public void existComPortAnswersForTheNameAsked() throws Exception {
		port("COM2");
		port("LPT1");
		LogicSerial serial = new LogicSerial();
		assertTrue(serial.existComPort("COM2"));
		assertFalse(serial.existComPort("LPT1"));
		assertFalse(serial.existComPort("COM9"));
		serial.setPortName("COM2");
		assertFalse(serial.existComPort("COM9"));
	}

	@Test
	public void failedOpensHoldNoPort() throws Exception {
		port("COM3");
		LogicSerial serial = new LogicSerial();
		assertEquals(0, serial.openPort("COM3", 0, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE));
		assertEquals("COM3", serial.getPortName());
		serial.setBaudrate(9600);
		assertEquals(1, serial.openPort());
		serial.closePort();

		serial = new LogicSerial("NOPORT");
		assertEquals(0, serial.writeData(new byte[] { 1 }, 1));
		assertEquals(-1, serial.readData(new byte[1], 1));
	}
}
