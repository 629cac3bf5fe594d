package com.garmelio.jpos;

import static com.garmelio.Support.bytes;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jpos.BaseControl;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.garmelio.Support;

/**
 * The service as any JavaPOS application calls it, reading what reaches the device file.
 */
public class LCLineDisplayServiceTest implements LCLineDisplayConst {

	/** The start of every display command. */
	private static final String CMD = "\u001b\u0004\u0005";

	private File port;
	private LCLineDisplayService service = new LCLineDisplayService();
	private List<DirectIOEvent> directIOEvents = new ArrayList<DirectIOEvent>();

	private EventCallbacks callbacks = new EventCallbacks() {
		public void fireDataEvent(DataEvent e) {
		}

		public void fireDirectIOEvent(DirectIOEvent e) {
			directIOEvents.add(e);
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

	/** Registers name on portName and opens the service on it; the port file is made empty. */
	private void open(String name, String portName, int pdType) throws Exception {
		JposEntry entry = new SimpleEntry();
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, name);
		entry.addProperty("portName", portName);
		entry.addProperty("pdtype", Integer.valueOf(pdType));
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry(entry);
		port = Support.port(portName);
		service.open(name, callbacks);
	}

	private void enabled(int pdType) throws Exception {
		open("service.PD", "COM5", pdType);
		service.claim(0);
		service.setDeviceEnabled(true);
	}

	private static int error(ThrowingRunnable call) {
		return assertThrows(JposException.class, call).getErrorCode();
	}

	@After
	public void close() throws Exception {
		service.close();
	}

	@Test
	public void windowsScrollAndRefreshOnTheirViewport() throws Exception {
		enabled(0);
		// A 1x10 viewport on row 1 over a 1x20 window.
		service.createWindow(1, 0, 1, 10, 1, 20);
		assertEquals(1, service.getCurrentWindow());
		service.displayText("ABCDEFGHIJKLMNOPQRST", DISP_DT_NORMAL);
		assertTrue(bytes(port).contains(CMD + "\u000f\u0014ABCDEFGHIJ" + CMD));
		service.scrollText(DISP_ST_LEFT, 3);
		assertTrue(bytes(port).contains(CMD + "\u000f\u0014DEFGHIJKLM" + CMD));

		service.refreshWindow(0);
		assertEquals(0, service.getCurrentWindow());
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.destroyWindow()));
		service.setCurrentWindow(1);
		service.destroyWindow();
		assertEquals(0, service.getCurrentWindow());
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setCurrentWindow(1)));

		assertEquals(JPOS_E_ILLEGAL, error(() -> service.createWindow(1, 0, 2, 20, 2, 20)));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.createWindow(0, 0, 1, 10, 1, 5)));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.createWindow(0, 0, 1, 10, 2, 20)));
	}

	@Test
	public void marqueeRunsUntilStopped() throws Exception {
		enabled(0);
		service.displayText("HELLO", DISP_DT_NORMAL);
		service.setMarqueeUnitWait(5);
		service.setMarqueeRepeatWait(5);
		for (int type : new int[] { DISP_MT_LEFT, DISP_MT_RIGHT }) {
			long before = port.length();
			service.setMarqueeType(type);
			assertEquals(JPOS_E_ILLEGAL, error(() -> service.setMarqueeType(DISP_MT_LEFT)));
			assertEquals(JPOS_E_ILLEGAL, error(() -> service.displayText("X", DISP_DT_NORMAL)));
			assertEquals(JPOS_E_ILLEGAL, error(() -> service.clearText()));
			Thread.sleep(300);
			assertTrue(port.length() > before + 100);
			assertTrue(bytes(port).contains("HELLO"));

			service.setMarqueeType(DISP_MT_NONE);
			Thread.sleep(100);
			long stopped = port.length();
			Thread.sleep(200);
			assertEquals(stopped, port.length());
		}
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setMarqueeType(DISP_MT_UP)));

		// With no waits it runs on; a release stops it and a new claim may start another.
		service.setMarqueeUnitWait(0);
		service.setMarqueeRepeatWait(0);
		service.setMarqueeType(DISP_MT_LEFT);
		Thread.sleep(100);
		long running = port.length();
		Thread.sleep(100);
		assertTrue(port.length() > running);
		service.release();
		assertFalse(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().endsWith("$MarqueeThread")));
		service.claim(0);
		service.setDeviceEnabled(true);
		service.setMarqueeType(DISP_MT_LEFT);
		service.setMarqueeType(DISP_MT_NONE);
	}

	@Test
	public void teletypeSendsEachCharacterAtItsPosition() throws Exception {
		enabled(0);
		service.setInterCharacterWait(1);
		service.displayTextAt(1, 3, "AB", DISP_DT_NORMAL);
		assertTrue(bytes(port).endsWith(CMD + "\u000f\u0017A" + CMD + "\u000f\u0018B"));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setInterCharacterWait(-1)));

		// In a 1x20 viewport on row 1, scrolled 10 columns into its 1x40 window, window column 25
		// stands at device position 35.
		service.createWindow(1, 0, 1, 20, 1, 40);
		service.scrollText(DISP_ST_LEFT, 10);
		service.setInterCharacterWait(1);
		service.displayTextAt(0, 25, "x", DISP_DT_NORMAL);
		assertTrue(bytes(port).endsWith(CMD + "\u000f#x"));
	}

	@Test
	public void characterSetsFollowThePdType() throws Exception {
		enabled(0);
		assertEquals("998", service.getCharacterSetList());
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setCharacterSet(437)));
		service.setCharacterSet(998);
		// Each character goes out as its own byte.
		service.displayText("Caf\u00e9", DISP_DT_NORMAL);
		assertTrue(bytes(port).contains("Caf\u00e9" + " ".repeat(16) + CMD));
		service.close();

		enabled(1);
		service.setCharacterSet(850);
		assertTrue(bytes(port).endsWith("\u001b%\u0002"));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setCharacterSet(999)));
		assertEquals(850, service.getCharacterSet());
	}

	@Test
	public void brightnessCursorAndBlinkSendTheirCommands() throws Exception {
		enabled(0);
		service.setDeviceBrightness(0);
		assertEquals(20, service.getDeviceBrightness());
		assertTrue(bytes(port).endsWith(CMD + "\u0011 "));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setDeviceBrightness(50)));

		service.setCursorType(4);
		assertTrue(bytes(port).endsWith(CMD + "\u001c"));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.setCursorType(2)));
		assertEquals(4, service.getCursorType());

		service.displayText("x", DISP_DT_BLINK);
		assertTrue(bytes(port).endsWith(CMD + "\u0008"));
		service.displayText("x", DISP_DT_NORMAL);
		assertTrue(bytes(port).endsWith(CMD + "\u0012"));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.displayText("x", DISP_DT_REVERSE)));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.displayText("x", 7)));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.displayTextAt(0, 0, "x", 7)));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.displayTextAt(0, 20, "x", DISP_DT_NORMAL)));
	}

	@Test
	public void checkHealthAndDirectIO() throws Exception {
		open("service.PD", "COM5", 0);
		service.claim(0);
		assertEquals(JPOS_E_DISABLED, error(() -> service.checkHealth(JPOS_CH_INTERNAL)));
		service.setDeviceEnabled(true);
		service.checkHealth(JPOS_CH_INTERNAL);
		assertEquals("Internal HCheck: Successful", service.getCheckHealthText());
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.checkHealth(99)));

		int[] data = { 7 };
		service.directIO(0, data, "abcd");
		assertTrue(bytes(port).endsWith("abcd"));
		assertEquals(1, directIOEvents.size());
		assertEquals(7, directIOEvents.get(0).getData());
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.directIO(1, data, "abcd")));
		// The next text first blanks what directIO wrote.
		service.displayText("Z", DISP_DT_NORMAL);
		assertTrue(bytes(port).contains("abcd" + " ".repeat(40) + CMD));
	}

	@Test
	public void callsOutOfOrderAreRefused() throws Exception {
		open("service.PD", "COM5", 0);
		assertEquals(JPOS_E_NOTCLAIMED, error(() -> service.displayText("x", DISP_DT_NORMAL)));
		assertEquals(JPOS_E_ILLEGAL, error(() -> service.claim(-2)));
		service.claim(0);
		assertEquals(JPOS_E_DISABLED, error(() -> service.displayText("x", DISP_DT_NORMAL)));
		assertEquals(JPOS_E_CLAIMED, error(() -> service.claim(0)));
		service.release();
		assertEquals(JPOS_E_NOTCLAIMED, error(() -> service.release()));

		port.delete();
		assertEquals(JPOS_E_TIMEOUT, error(() -> service.claim(0)));
		service.close();
		assertEquals(JPOS_E_ILLEGAL, error(() -> open("nowhere.PD", "XYZ", 0)));
	}
}
