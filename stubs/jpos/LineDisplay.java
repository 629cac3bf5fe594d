/*
 * Stand-in for the JavaPOS LineDisplay control, whose package is not served. It holds only the
 * members that the setup window calls: open finds the service through the config loader,
 * connects and opens it; every other call goes to that service; close closes and disconnects.
 */
package jpos;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService19;

public class LineDisplay {

	private JposServiceConnection connection;
	private LineDisplayService19 service;

	/** The events that the service fires; this control has no listeners to pass them to. */
	private EventCallbacks callbacks = new EventCallbacks() {
		public void fireDataEvent(DataEvent e) {
		}

		public void fireDirectIOEvent(DirectIOEvent e) {
		}

		public void fireErrorEvent(ErrorEvent e) {
		}

		public void fireOutputCompleteEvent(OutputCompleteEvent e) {
		}

		public void fireStatusUpdateEvent(StatusUpdateEvent e) {
		}

		public BaseControl getEventSource() {
			return null;
		}
	};

	public LineDisplay() {
	}

	public void open(String logicalDeviceName) throws JposException {
		if (service != null)
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device is already open");
		JposServiceConnection c = JposServiceLoader.findService(logicalDeviceName);
		c.connect();
		LineDisplayService19 s = (LineDisplayService19) c.getService();
		try {
			s.open(logicalDeviceName, callbacks);
		} catch (JposException e) {
			c.disconnect();
			throw e;
		}
		connection = c;
		service = s;
	}

	private LineDisplayService19 service() throws JposException {
		if (service == null)
			throw new JposException(JposConst.JPOS_E_CLOSED, "Control not opened");
		return service;
	}

	public void claim(int timeout) throws JposException {
		service().claim(timeout);
	}

	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		service().setDeviceEnabled(deviceEnabled);
	}

	public void displayText(String data, int attribute) throws JposException {
		service().displayText(data, attribute);
	}

	public void displayTextAt(int row, int column, String data, int attribute) throws JposException {
		service().displayTextAt(row, column, data, attribute);
	}

	public void clearText() throws JposException {
		service().clearText();
	}

	public void directIO(int command, int[] data, Object object) throws JposException {
		service().directIO(command, data, object);
	}

	public void release() throws JposException {
		service().release();
	}

	public void close() throws JposException {
		try {
			service().close();
		} finally {
			connection.disconnect();
			connection = null;
			service = null;
		}
	}
}
