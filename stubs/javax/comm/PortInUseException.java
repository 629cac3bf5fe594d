/*
 * Stand-in for the javax.comm exception: the port is open by another owner.
 */
package javax.comm;

public class PortInUseException extends Exception {

	public PortInUseException(String message) {
		super(message);
	}
}
