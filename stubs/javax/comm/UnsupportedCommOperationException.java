/*
 * Stand-in for the javax.comm exception: a port setting that the port can't take.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
