/*
 * Stand-in for the javax.comm parallel port: a port file in PORT_DIR (see CommPort).
 */
package javax.comm;

import java.io.File;

public class ParallelPort extends CommPort {

	ParallelPort(File file) {
		super(file);
	}

	/** A file has one mode; any mode is taken. */
	public void setMode(int mode) throws UnsupportedCommOperationException {
	}
}
