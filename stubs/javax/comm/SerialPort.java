/*
 * Stand-in for the javax.comm serial port: a port file in PORT_DIR (see CommPort). A file has
 * no line settings, so the parameters are taken as they are, but for a rate of zero or less.
 */
package javax.comm;

import java.io.File;

public class SerialPort extends CommPort {

	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	SerialPort(File file) {
		super(file);
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		if (baudRate <= 0)
			throw new UnsupportedCommOperationException("baud rate " + baudRate);
	}

	/** No events are delivered, so there is nothing to switch. */
	public void notifyOnDataAvailable(boolean enable) {
	}

	public void removeEventListener() {
	}
}
