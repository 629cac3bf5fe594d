/*
 * Stand-in for the javax.comm port: streams on a port file in PORT_DIR, as with a loopback plug.
 * What is written is appended to the file; the input stream reads what is added after the open,
 * waiting while there is nothing new.
 */
package javax.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public abstract class CommPort {

	private File file;
	private long readPos;
	private InputStream in;
	private OutputStream out;

	CommPort(File file) {
		this.file = file;
		this.readPos = file.length();
	}

	public InputStream getInputStream() throws IOException {
		if (in == null)
			in = new InputStream() {
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
				}

				public int read(byte[] b, int off, int len) throws IOException {
					if (len == 0)
						return 0;
					try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
						while (raf.length() <= readPos) {
							if (in == null)
								return -1;
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								throw new IOException(e);
							}
						}
						raf.seek(readPos);
						int n = raf.read(b, off, len);
						readPos += n;
						return n;
					}
				}

				public void close() {
					in = null;
				}
			};
		return in;
	}

	public OutputStream getOutputStream() throws IOException {
		if (out == null)
			out = new FileOutputStream(file, true);
		return out;
	}

	public void close() {
		in = null;
		synchronized (CommPortIdentifier.owned) {
			CommPortIdentifier.owned.remove(file.getName());
			CommPortIdentifier.owned.notifyAll();
		}
	}
}
