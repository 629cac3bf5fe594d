/*
 * Stand-in for the javax.comm serial API, which is not served as a jar. The ports are the
 * regular files in the folder named by the environment variable PORT_DIR, each named by its file
 * name; a name starting with "LPT" or "lp" is a parallel port, any other a serial port.
 */
package javax.comm;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	/** The names of the ports that are open now, in this program. */
	static final Set<String> owned = new HashSet<String>();

	private File file;

	private CommPortIdentifier(File file) {
		this.file = file;
	}

	public static Enumeration<CommPortIdentifier> getPortIdentifiers() {
		Vector<CommPortIdentifier> ids = new Vector<CommPortIdentifier>();
		String dir = System.getenv("PORT_DIR");
		File[] files = dir == null ? null : new File(dir).listFiles(File::isFile);
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				ids.add(new CommPortIdentifier(f));
		}
		return ids.elements();
	}

	public String getName() {
		return file.getName();
	}

	public int getPortType() {
		String name = getName();
		return name.startsWith("LPT") || name.startsWith("lp") ? PORT_PARALLEL : PORT_SERIAL;
	}

	/**
	 * Waits up to timeout milliseconds for another owner to close the port.
	 */
	public CommPort open(String owner, int timeout) throws PortInUseException {
		synchronized (owned) {
			long end = System.currentTimeMillis() + timeout;
			while (owned.contains(getName())) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new PortInUseException(getName() + " is in use");
				try {
					owned.wait(left);
				} catch (InterruptedException e) {
					throw new PortInUseException(getName() + " is in use");
				}
			}
			owned.add(getName());
		}
		return getPortType() == PORT_PARALLEL ? new ParallelPort(file) : new SerialPort(file);
	}
}
