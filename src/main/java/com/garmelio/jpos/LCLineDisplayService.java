/*
 * Implements a JavaPOS line display service for a two-row, twenty-column display, driving the
 * hardware by writing byte sequences through a LogicUSB handle. Text lives in Window objects, each
 * a character buffer with a viewport onto part of the device; display, clear, scroll and refresh
 * calls change the current window's buffer, then dumpWindowToDC redraws its viewport. The
 * lifecycle runs open (registry lookup of port and pdtype), claim (opens the port), enable
 * (creates window 0), and back through disable, release and close. Horizontal marquees run on a
 * MarqueeThread that shares the window and stops once the volatile m_marqueeFlag is cleared.
 */
package com.garmelio.jpos;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.DirectIOEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService19;

/**
 * Capability fields are fixed values reported through getters, while the property fields mirror
 * the current window: updateProperties copies a Window's settings into them whenever the current
 * window changes, and the per-window setters write both copies.
 */
public class LCLineDisplayService extends DeviceService implements
		LineDisplayService19, LCLineDisplayConst {

	/**
	 * These defaults are set again by initAllVariableAfterOpen on every open, so a change here has
	 * to be repeated there.
	 */
	private int capBlink = DISP_CB_BLINKALL; // Capabilities
	private boolean capBitmap = false;
	private boolean capBlinkRate = false;
	private boolean capBrightness = true;
	private int capCharacterSet = DISP_CCS_ASCII;
	/**
	 * Reported as is by getCapCursorType; setCursorType accepts only DISP_CT_NONE and
	 * DISP_CT_UNDERLINE whatever this value says.
	 */
	private int capCursorType = 4;
	private boolean capCustomGlyph = false;
	private boolean capDescriptors = false;
	private boolean capHMarquee = true;
	private boolean capICharWait = true;
	private boolean capMapCharacterSet = false;
	private int capReadBack = DISP_CRB_NONE;
	private int capReverse = DISP_CR_NONE;
	private boolean capScreenMode = false;
	private boolean capVMarquee = false;

	/**
	 * Service-level copies of the properties; for cursor, marquee and inter-character settings the
	 * Window object holds the value in use, and several getters read the window instead of these
	 * fields.
	 */
	private int blinkRate = 0; // Properties
	private int characterSet = DISP_CS_ASCII;
	/**
	 * Only the ASCII entry by default; initAllVariableAfterOpen lists the extra code pages when
	 * m_pdType is nonzero.
	 */
	private String characterSetList = "998";
	private int columns = 20;
	private int currentWindow = 0;
	private int cursorColumn = 0;
	private int cursorRow = 0;
	private int cursorType = DISP_CT_NONE;
	private boolean cursorUpdate = true;
	private String customGlyphList = "";
	/**
	 * setDeviceBrightness stores only 20, 40, 60 or 100 here; an input of 0 is recorded as 20.
	 */
	private int deviceBrightness = 100;
	/**
	 * Device size used by createWindow's bounds checks and by deviceCursorGoTo's linear position,
	 * together with deviceRows.
	 */
	private int deviceColumns = 20;
	private int deviceDescriptors = 0;
	private int deviceRows = 2;
	private int deviceWindows = 10;
	private int glyphHeight = 0;
	private int glyphWidth = 0;
	private int interCharacterWait = 0;
	private boolean mapCharacterSet = false;
	private int marqueeFormat = DISP_MF_WALK;
	private int marqueeRepeatWait = 0;
	private int marqueeType = DISP_MT_NONE;
	private int marqueeUnitWait = 0;
	private int maximumX = 0;
	private int maximumY = 0;
	private int rows = 2;
	private int screenMode = 0;
	private String screenModeList = "2x20";

	/**
	 * Null until openDevicePort succeeds and again after closeDevicePort; sendCommand uses it
	 * directly, so device commands need a successful claim first.
	 */
	private LogicUSB m_usb = null;
	private String m_portName;
	/**
	 * Set by getPortType during open; an ERROR result makes open fail.
	 */
	private int m_portType; // 0: COM, 1: USB, 2: LPT
	/**
	 * The list index is the window number. Index 0 is the full-device window created on enable;
	 * destroyWindow removes by index, so later windows shift down one place.
	 */
	private LinkedList<Window> m_windowsList;
	private String m_logicalName;
	/**
	 * Read from the registry property pdtype, 0 when absent. Zero means ASCII only; any other
	 * value enables the code-page list and sendSetPageCommand.
	 */
	private int m_pdType = 0;

	private final static int PORT_TYPE_COM = 0;
	private final static int PORT_TYPE_USB = 1;
	private final static int PORT_TYPE_LPT = 2;
	private final static int ERROR = -1;

	/**
	 * Shared with MarqueeThread: true while a horizontal marquee runs. Clearing it is how other
	 * threads ask the thread to stop; the thread checks it after each step and after each pass.
	 */
	private volatile boolean m_marqueeFlag = false;
	/**
	 * Set after a raw directIO write. The next displayText first sends 40 spaces, the cell count
	 * of the 2x20 device, to overwrite it; clearText, refreshWindow and scrollText reset the flag
	 * because they redraw.
	 */
	private boolean m_directIOFlag = false;
	/**
	 * The most recently started marquee thread; setDeviceEnabled(false) interrupts it and waits
	 * for it to end.
	 */
	private MarqueeThread m_marqueeThread = null;

	/**
	 * The thread copies the window text when constructed, so the text must already be in the
	 * buffer before a horizontal marquee type is set.
	 */
	public void createMarqueeThread(Window window) {
		m_marqueeThread = new MarqueeThread(window);
		m_marqueeThread.start();
	}

	/**
	 * Only the window list is built here; everything else comes from field initializers and is
	 * reset by open.
	 */
	public LCLineDisplayService() {
		m_windowsList = new LinkedList<Window>();
	}

	public int getCapBlink() throws JposException {
		return capBlink;
	}

	public boolean getCapBitmap() throws JposException {
		return capBitmap;
	}

	public boolean getCapBlinkRate() throws JposException {
		return capBlinkRate;
	}

	public boolean getCapBrightness() throws JposException {
		return capBrightness;
	}

	public int getCapCharacterSet() throws JposException {
		return capCharacterSet;
	}

	public int getCapCursorType() throws JposException {
		return capCursorType;
	}

	public boolean getCapCustomGlyph() throws JposException {
		return capCustomGlyph;
	}

	public boolean getCapDescriptors() throws JposException {
		return capDescriptors;
	}

	public boolean getCapHMarquee() throws JposException {
		return capHMarquee;
	}

	public boolean getCapICharWait() throws JposException {
		return capICharWait;
	}

	public boolean getCapMapCharacterSet() throws JposException {
		return capMapCharacterSet;
	}

	public int getCapReadBack() throws JposException {
		return capReadBack;
	}

	public int getCapReverse() throws JposException {
		return capReverse;
	}

	public boolean getCapScreenMode() throws JposException {
		return capScreenMode;
	}

	public boolean getCapVMarquee() throws JposException {
		return capVMarquee;
	}

	public int getBlinkRate() throws JposException {
		return blinkRate;
	}

	/**
	 * Always throws, since blinking at a set rate isn't offered; getBlinkRate keeps returning 0.
	 */
	public void setBlinkRate(int blinkRate) throws JposException {
		throw errorMsg("The device CapBlinkRate is false.");
	}

	/**
	 * Unlike most getters in this class, reading the character set needs a claimed and enabled
	 * device.
	 */
	public int getCharacterSet() throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");
		return characterSet;
	}

	public void setCharacterSet(int charSet) throws JposException {

		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		// With pdType 0 only DISP_CS_ASCII is accepted and nothing is sent. Otherwise the code
		// page is mapped to its list index and sent; for example 850 maps to index 2 and goes out
		// as ESC 0x25 0x02.
		if (m_pdType == 0) {
			if (charSet != DISP_CS_ASCII)
				throw errorMsg("The device only support ASCII character set.");
		} else {
			int page = getInternalPageValue(charSet);
			if (page < 0)
				throw errorMsg("The device don't support this character set.");

			sendSetPageCommand(page);
		}
		// Recorded only after the value passed validation, so a rejected set leaves the old
		// character set in place.
		characterSet = charSet;
	}

	public String getCharacterSetList() throws JposException {
		return characterSetList;
	}

	public int getColumns() throws JposException {
		return columns;
	}

	public int getCurrentWindow() throws JposException {
		return currentWindow;
	}

	/**
	 * Valid indices run from 0 to size - 1; with windows 0 and 1, passing 2 fails. After
	 * switching, updateProperties copies the window's settings into the service fields and resends
	 * cursor type, blink and marquee state to the device.
	 */
	public void setCurrentWindow(int currentWindow) throws JposException {
		if (currentWindow > m_windowsList.size() - 1)
			throw new JposException(JPOS_E_ILLEGAL,
					"The new current window value is invalid.");

		this.currentWindow = currentWindow;
		Window window = m_windowsList.get(currentWindow);
		updateProperties(window);
	}

	/**
	 * The cursor getters read the window, so a cursor moved by windowDisplayText is reported
	 * without the service fields being updated.
	 */
	public int getCursorColumn() throws JposException {
		Window window = m_windowsList.get(currentWindow);
		return window.cursorColumn;
	}

	public void setCursorColumn(int cursorColumn) throws JposException {
		// Checked against columns, the current window's width as set by updateProperties, not the
		// device width.
		if (cursorColumn >= columns)
			throw new JposException(JPOS_E_ILLEGAL,
					"An invalid cursor column value was specified.");

		Window window = m_windowsList.get(currentWindow);
		window.cursorColumn = cursorColumn;
		this.cursorColumn = cursorColumn;
	}

	public int getCursorRow() throws JposException {
		Window window = m_windowsList.get(currentWindow);
		return window.cursorRow;
	}

	public void setCursorRow(int cursorRow) throws JposException {
		if (cursorRow >= rows)
			throw new JposException(JPOS_E_ILLEGAL,
					"An invalid cursor row value was specified.");

		Window window = m_windowsList.get(currentWindow);
		window.cursorRow = cursorRow;
		this.cursorRow = cursorRow;
	}

	public int getCursorType() throws JposException {
		Window window = m_windowsList.get(currentWindow);
		return window.cursorType;
	}

	/**
	 * Only DISP_CT_NONE and DISP_CT_UNDERLINE are accepted. The command goes out before the value
	 * is recorded.
	 */
	public void setCursorType(int cursorType) throws JposException {
		if (cursorType == DISP_CT_NONE) {
			lcLDCommand((byte) 9);
		} else if (cursorType == DISP_CT_UNDERLINE) {
			lcLDCommand((byte) 28);
		} else {
			throw new JposException(JPOS_E_ILLEGAL,
					"The device doesn't support your cursor type");
		}

		this.cursorType = cursorType;
		Window window = m_windowsList.get(currentWindow);
		window.cursorType = cursorType;
	}

	public boolean getCursorUpdate() throws JposException {
		Window window = m_windowsList.get(currentWindow);
		return window.cursorUpdate;
	}

	/**
	 * When false, windowDisplayText and displayTextAt put the cursor back where it was before each
	 * write.
	 */
	public void setCursorUpdate(boolean cursorUpdate) throws JposException {
		Window window = m_windowsList.get(currentWindow);
		window.cursorUpdate = cursorUpdate;
		this.cursorUpdate = cursorUpdate;
	}

	public String getCustomGlyphList() throws JposException {
		return customGlyphList;
	}

	public int getDeviceBrightness() throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		return deviceBrightness;
	}

	public void setDeviceBrightness(int deviceBrightness)
			throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		// capBrightness is only ever set true here, so this check fails only if that field is
		// changed.
		if (!capBrightness)
			throw new JposException(JPOS_E_ILLEGAL,
					"Don't support brightness property.");

		// Only five inputs are accepted, and each sends command 17 with its own level byte.
		// Setting 0 records 20, so reading the brightness back after setting 0 gives 20; any other
		// value such as 50 is rejected.
		switch (deviceBrightness) {
		case 0:
			this.deviceBrightness = 20;
			lcLDCommand((byte) 17, (byte) 32);
			break;
		case 20:
			this.deviceBrightness = 20;
			lcLDCommand((byte) 17, (byte) 32);
			break;
		case 40:
			this.deviceBrightness = 40;
			lcLDCommand((byte) 17, (byte) 64);
			break;
		case 60:
			this.deviceBrightness = 60;
			lcLDCommand((byte) 17, (byte) 96);
			break;
		case 100:
			this.deviceBrightness = 100;
			lcLDCommand((byte) 17, (byte) 0xFF);
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL,
					"An invalid value was used: Not in the range 0 20,40,60,100.");
		}
	}

	public int getDeviceColumns() throws JposException {
		return deviceColumns;
	}

	public int getDeviceDescriptors() throws JposException {
		return deviceDescriptors;
	}

	public int getDeviceRows() throws JposException {
		return deviceRows;
	}

	public int getDeviceWindows() throws JposException {
		return deviceWindows;
	}

	public int getGlyphHeight() throws JposException {
		return glyphHeight;
	}

	public int getGlyphWidth() throws JposException {
		return glyphWidth;
	}

	/**
	 * Reads the window's value, which is what displayText uses to choose between a full redraw and
	 * teletype output.
	 */
	public int getInterCharacterWait() throws JposException {
		Window window = m_windowsList.get(currentWindow);
		return window.interCharacterWait;
	}

	public void setInterCharacterWait(int interCharacterWait)
			throws JposException {
		if (!capICharWait)
			throw new JposException(JPOS_E_ILLEGAL,
					"Don't support teletype mode.");

		// Zero means displayText draws the whole viewport at once; a positive value is the pause
		// in milliseconds after each character in teletype output.
		if (interCharacterWait < 0)
			throw new JposException(JPOS_E_ILLEGAL,
					"An illegal value was specified.");

		Window window = m_windowsList.get(currentWindow);
		window.interCharacterWait = interCharacterWait;
		this.interCharacterWait = interCharacterWait;
	}

	public boolean getMapCharacterSet() throws JposException {
		return mapCharacterSet;
	}

	/**
	 * Always throws; mapCharacterSet stays false.
	 */
	public void setMapCharacterSet(boolean mapCharacterSet)
			throws JposException {
		throw errorMsg("The device CapMapCharacterSet is false.");
	}

	public int getMarqueeFormat() throws JposException {
		return marqueeFormat;
	}

	/**
	 * Not validated. MarqueeThread reads its window's marqueeFormat at the start of each pass, so
	 * a change to that same window shows on the next pass.
	 */
	public void setMarqueeFormat(int marqueeFormat) throws JposException {
		Window window = m_windowsList.get(currentWindow);
		window.marqueeFormat = marqueeFormat;
		this.marqueeFormat = marqueeFormat;
	}

	public int getMarqueeRepeatWait() throws JposException {
		return marqueeRepeatWait;
	}

	/**
	 * Pause in milliseconds between marquee passes, used by MarqueeThread through timeWait.
	 */
	public void setMarqueeRepeatWait(int marqueeRepeatWait)
			throws JposException {
		Window window = m_windowsList.get(currentWindow);
		window.marqueeRepeatWait = marqueeRepeatWait;
		this.marqueeRepeatWait = marqueeRepeatWait;
	}

	public int getMarqueeType() throws JposException {
		return marqueeType;
	}

	/**
	 * Vertical types are rejected, and starting a left or right marquee while one runs is
	 * rejected. DISP_MT_INIT and DISP_MT_NONE clear the run flag, which only signals the thread;
	 * it stops at its next flag check, and this call does not wait for it.
	 */
	public void setMarqueeType(int marqueeType) throws JposException {
		if (marqueeType == DISP_MT_UP || marqueeType == DISP_MT_DOWN)
			throw errorMsg("Can't support Vertical Marquee!");
		if ((marqueeType == DISP_MT_RIGHT || marqueeType == DISP_MT_LEFT)
				&& m_marqueeFlag)
			throw errorMsg("Marquee already started!");

		// The type is stored before the flag changes, so displayText already sees the new type on
		// the window.
		Window window = m_windowsList.get(currentWindow);
		window.marqueeType = marqueeType;
		this.marqueeType = marqueeType;

		// With DISP_MT_INIT, displayText and clearText change the buffer but skip drawing it.
		if (marqueeType == DISP_MT_INIT || marqueeType == DISP_MT_NONE) {
			m_marqueeFlag = false;
		}

		if (marqueeType == DISP_MT_RIGHT || marqueeType == DISP_MT_LEFT) {
			// Set before the thread starts so its first flag check sees a running marquee.
			m_marqueeFlag = true;

			createMarqueeThread(window);

		}

	}

	public int getMarqueeUnitWait() throws JposException {
		return marqueeUnitWait;
	}

	/**
	 * Pause in milliseconds after each one-column marquee step.
	 */
	public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
		Window window = m_windowsList.get(currentWindow);
		window.marqueeUnitWait = marqueeUnitWait;
		this.marqueeUnitWait = marqueeUnitWait;
	}

	public int getMaximumX() throws JposException {
		return maximumX;
	}

	public int getMaximumY() throws JposException {
		return maximumY;
	}

	/**
	 * Returns the window height directly; after updateProperties this equals the rows field.
	 */
	public int getRows() throws JposException {
		Window window = m_windowsList.get(currentWindow);
		return window.windowHeight;
	}

	public int getScreenMode() throws JposException {
		return screenMode;
	}

	/**
	 * Checks the claim and then always fails, since screen modes are not offered.
	 */
	public void setScreenMode(int screenMode) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		throw new JposException(JPOS_E_ILLEGAL,
				"The device CapScreenMode is false.");
	}

	public String getScreenModeList() throws JposException {
		return screenModeList;
	}

	/**
	 * The base flag is set first because createWindow rejects calls while the device is disabled.
	 * Enabling creates window 0, covering the whole device. Disabling stops a running marquee and
	 * waits for its thread to end, then drops every window, so indices start again at 0 on the
	 * next enable.
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {

		// Repeating the current state does nothing, so enabling twice does not add a second
		// full-size window.
		if (super.getDeviceEnabled() == deviceEnabled)
			return;

		super.setDeviceEnabled(deviceEnabled);
		if (deviceEnabled) {
			// Viewport and window both cover the whole 2x20 device, so every createWindow check
			// passes and this becomes window 0.
			createWindow(0, 0, deviceRows, deviceColumns, deviceRows,
					deviceColumns);
		} else {
			m_marqueeFlag = false;
			if (m_marqueeThread != null) {
				// The interrupt ends a pending timeWait in the thread at once; the thread then
				// sees the cleared flag and returns, and join blocks until it has.
				m_marqueeThread.interrupt();
				try {
					m_marqueeThread.join();
				} catch (InterruptedException ie) {
				}
			}
			m_windowsList.clear(); // destroy all windows
		}
	}

	/**
	 * The base open comes first, then the port name, port type and pdtype are read from the
	 * registry entry of this logical name.
	 */
	public void open(String deviceName, EventCallbacks cb) throws JposException {
		super.open(deviceName, cb);

		m_portName = getPortName(deviceName);
		m_portType = getPortType(m_portName);

		m_pdType = getPdType(deviceName);

		// A missing or empty portName property gives ERROR, as does a name no branch of
		// getPortType recognises.
		if (m_portType == ERROR) {
			throw new JposException(JPOS_E_ILLEGAL, "The port name error!");
		}

		m_logicalName = deviceName;

		// Must follow getPdType, since the defaults for characterSetList depend on m_pdType.
		initAllVariableAfterOpen();
	}

	/**
	 * Unwinds in order: disable, which stops a marquee and drops the windows, then release, then
	 * the port. If release already closed the port, closeDevicePort just returns ERROR.
	 */
	public void close() throws JposException {
		if (deviceEnabled)
			setDeviceEnabled(false);

		if (claimed)
			release();

		closeDevicePort();

		super.close();
	}

	/**
	 * Timeout rules: a positive value tries once, waits that many milliseconds and tries once
	 * more; 0 tries once; -1 retries every 1000 ms until the port opens; any other negative is
	 * illegal. Example: claim(500) fails with JPOS_E_TIMEOUT only after two failed opens half a
	 * second apart.
	 */
	public void claim(int timeout) throws JposException {

		if (super.claimed) // Already been claimed.
			throw new JposException(JPOS_E_CLAIMED,
					"The device has already claimed.");
		if (timeout > 0) {
			if (openDevicePort() == ERROR) {
				timeWait(timeout);
				if (openDevicePort() == ERROR) {
					throw new JposException(JPOS_E_TIMEOUT,
							"The device has already claimed.");
				}
			}
		} else if (timeout == 0) {
			if (openDevicePort() == ERROR) {
				throw new JposException(JPOS_E_TIMEOUT,
						"The device has already claimed.");
			}
		} else if (timeout == -1) {
			while (openDevicePort() == ERROR) {
				timeWait(1000);
			}
		} else {
			throw new JposException(JPOS_E_ILLEGAL,
					"The timeout parameter is invalid value.");
		}

		// Two start-up commands go out once the port is open and before the base class marks the
		// device claimed.
		lcLDCommand((byte) 20);
		lcLDCommand((byte) 10);

		// Called last, so claimed becomes true only after the port opened and the start-up
		// commands were sent.
		super.claim(timeout);
	}

	/**
	 * Disabling first stops a marquee thread that would otherwise keep writing to a port that is
	 * about to close.
	 */
	public void release() throws JposException {
		if (deviceEnabled)
			setDeviceEnabled(false);

		super.release();

		closeDevicePort();
	}

	/**
	 * Only command 0 is handled: object must be a String, written raw to the device, and data must
	 * hold at least one element, since data[0] goes into the DirectIOEvent. The flag makes the
	 * next displayText blank the screen first.
	 */
	public void directIO(int command, int[] data, Object object)
			throws JposException {

		if (command == 0) {
			String s = (String) object;
			lcLDCommand(s);

			m_directIOFlag = true;
			DirectIOEvent e = new DirectIOEvent(this, command, data[0], object);
			super.eventCallbacks.fireDirectIOEvent(e);
		} else {
			throw errorMsg("The device can't suport this DirectIO command.");
		}

	}

	public void clearDescriptors() throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");
		throw new JposException(JPOS_E_ILLEGAL,
				"The device does not support descriptors.");
	}

	/**
	 * The blink-off command goes out before the marquee check, so a call rejected in marquee mode
	 * still stops blinking.
	 */
	public void clearText() throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		Window window = m_windowsList.get(currentWindow);

		if (window.m_blink) {
			lcLDCommand((byte) 18);
			window.m_blink = false;
		}

		if (m_marqueeFlag) {
			throw errorMsg("In Marquee On Mode.");
		}

		// Blanks the buffer and resets the cursor and scroll offsets to the top-left.
		window.clearText();

		m_directIOFlag = false;

		// In DISP_MT_INIT mode only the buffer is cleared; the device keeps showing the old text.
		if (window.marqueeType != DISP_MT_INIT) {
			dumpWindowToDC(window);
		}
	}

	/**
	 * Example that passes: viewport at row 1, column 0, one row by 20 columns, window one row by
	 * 40 columns; 1 + 1 ≤ 2, 0 + 20 ≤ 20, only the width is larger, and 40 cells fit the 512-cell
	 * buffer.
	 */
	public void createWindow(int viewportRow, int viewportColumn,
			int viewportHeight, int viewportWidth, int windowHeight,
			int windowWidth) throws JposException {

		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		if ((viewportRow + viewportHeight) > deviceRows
				|| (viewportColumn + viewportWidth) > deviceColumns)
			throw new JposException(JPOS_E_ILLEGAL,
					"You can't create a window that exceeds the phisical size of the linedisplay ");

		if (viewportHeight > windowHeight || viewportWidth > windowWidth)
			throw new JposException(JPOS_E_ILLEGAL,
					"You can't create a wiewport larger than the window ");

		// A window may exceed its viewport in one direction only; larger in both height and width
		// is rejected.
		if (windowHeight > viewportHeight && windowWidth > viewportWidth)
			throw errorMsg("The window size may be larger than the viewport size in one direction.");

		// A 2x300 window needs 600 cells and fails here, because Window.BUFFER_SIZE is 512.
		if (windowHeight * windowWidth > Window.BUFFER_SIZE)
			throw errorMsg("The window is larger than its buffer.");

		if (m_marqueeFlag) {
			throw errorMsg("In Marquee On Mode.");
		}

		Window window = new Window();
		window.viewportRow = viewportRow;
		window.viewportColumn = viewportColumn;
		window.viewportHeight = viewportHeight;
		window.viewportWidth = viewportWidth;
		window.windowHeight = windowHeight;
		window.windowWidth = windowWidth;

		m_windowsList.add(window);
		// The new window becomes current, which also pushes its default cursor, blink and marquee
		// settings to the device.
		setCurrentWindow(m_windowsList.size() - 1);
		updateProperties(window);

	}

	public void destroyWindow() throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		// Window 0 is the full-device window and stays until disable.
		if (currentWindow == 0)
			throw new JposException(JPOS_E_ILLEGAL,
					"The current window is 0. This window may not be destroyed.");

		// Later windows move down one index: with windows 0, 1 and 2, destroying 1 makes the old
		// window 2 number 1. Window 0 then becomes current.
		m_windowsList.remove(currentWindow);
		setCurrentWindow(0);
	}

	public void displayText(String data, int attribute) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		switch (attribute) {
		case DISP_DT_NORMAL:
		case DISP_DT_BLINK:
			Window window = m_windowsList.get(currentWindow);

			// A running marquee owns the buffer, so writing text then is rejected.
			if (window.marqueeType == DISP_MT_UP
					|| window.marqueeType == DISP_MT_DOWN
					|| window.marqueeType == DISP_MT_LEFT
					|| window.marqueeType == DISP_MT_RIGHT) {
				throw new JposException(JPOS_E_ILLEGAL,
						"Cannot displaytext when Marquee is running.");

			}
			// The text goes into the buffer at the window cursor, wrapping as windowDisplayText
			// describes.
			window.windowDisplayText(data);

			// DISP_MT_INIT collects text in the buffer without drawing it.
			if (window.marqueeType == DISP_MT_INIT)
				return;

			// Blanks all 40 device cells so raw text from directIO does not remain beside the
			// redrawn viewport.
			if (m_directIOFlag) {
				lcLDCommand("                                        ");
				m_directIOFlag = false;
			}

			// Zero wait redraws the whole viewport; a positive wait sends one character at a time
			// at its device position, skipping characters that land outside the viewport.
			if (window.interCharacterWait == 0) {
				dumpWindowToDC(window);
			} else if (window.interCharacterWait > 0) {
				int[] row = new int[1];
				int[] col = new int[1];
				for (int i = 0; i < data.length(); i++) {
					String s = window.getShowTeletypeText(i, row, col);
					if (!s.equals("")) {
						deviceCursorGoTo(row[0], col[0]);
						lcLDCommand(s);
						timeWait(window.interCharacterWait);
					}
				}
			}
			// Blinking is switched on only for immediate output and only if the window is not
			// blinking yet; a later normal write switches it off, so the last write's attribute
			// wins for the whole window.
			if (attribute == DISP_DT_BLINK && window.interCharacterWait == 0
					&& !window.m_blink) {
				lcLDCommand((byte) 8);
				window.m_blink = true;
			} else if (attribute == DISP_DT_NORMAL && window.m_blink) {
				lcLDCommand((byte) 18);
				window.m_blink = false;
			}
			break;
		// displayTextAt accepts these attributes in its own check and passes them on, and they
		// fail here.
		case DISP_DT_REVERSE:
		case DISP_DT_BLINK_REVERSE:
			throw new JposException(JPOS_E_ILLEGAL,
					"You are using unsupported attribute.");
		default:
			throw new JposException(JPOS_E_ILLEGAL, "Attribute Error.");

		}
	}

	/**
	 * Row and column are checked against the window size, not the viewport; the write then starts
	 * there through displayText.
	 */
	public void displayTextAt(int row, int column, String data, int attribute)
			throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		Window window = m_windowsList.get(currentWindow);

		if (!(row < window.windowHeight && row >= 0))
			throw errorMsg("Row is out");
		if (!(column < window.windowWidth && column >= 0))
			throw errorMsg("Column is out");

		if (!(attribute == DISP_DT_NORMAL || attribute == DISP_DT_BLINK
				|| attribute == DISP_DT_REVERSE || attribute == DISP_DT_BLINK_REVERSE)) {
			throw errorMsg("Attribute error.");
		}

		// Saved because the write moves the window cursor to row and column before displayText
		// runs.
		int oldcursorrow = window.cursorRow;
		int oldcursorcol = window.cursorColumn;

		window.cursorRow = row;
		window.cursorColumn = column;
		displayText(data, attribute);

		// windowDisplayText has already restored its own saved position, which here is row and
		// column; this puts back the cursor from before the call.
		if (!window.cursorUpdate) {
			window.cursorRow = oldcursorrow;
			window.cursorColumn = oldcursorcol;
		}
	}

	/**
	 * The refreshed window becomes current, so its settings are resent before it is redrawn.
	 */
	public void refreshWindow(int window) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		setCurrentWindow(window);

		Window win = m_windowsList.get(currentWindow);
		dumpWindowToDC(win);

		m_directIOFlag = false;

	}

	public void scrollText(int direction, int units) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		Window window = m_windowsList.get(currentWindow);
		// Moves the viewport offset when hidden text lies in that direction, otherwise shifts the
		// buffer; an unknown direction changes nothing, but the viewport is still redrawn.
		window.scrollText(direction, units);
		dumpWindowToDC(window);
		m_directIOFlag = false;

	}

	public void setDescriptor(int descriptor, int attribute)
			throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");
		throw new JposException(JPOS_E_ILLEGAL,
				"The device does not support descriptors.");
	}

	public void defineGlyph(int glyphCode, byte[] glyph) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");
		throw new JposException(JPOS_E_ILLEGAL,
				"The device CapCustomGlyph is false.");
	}

	public void readCharacterAtCursor(int[] cursorData) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");
		throw new JposException(JPOS_E_ILLEGAL,
				"CapReadBack is DISP_CRB_NONE.");

	}

	public void displayBitmap(String fileName, int width, int alignmentX,
			int alignmentY) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		throw new JposException(JPOS_E_ILLEGAL,
				"The device does not support bitmap display.");
	}

	public void setBitmap(int bitmapNumber, String fileName, int width,
			int alignmentX, int alignmentY) throws JposException {
		if (!claimed)
			throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");
		if (!deviceEnabled)
			throw new JposException(JPOS_E_DISABLED, "The device is not enabled.");

		throw new JposException(JPOS_E_ILLEGAL,
				"The device does not support bitmap display.");

	}

	/**
	 * Returns rather than throws, so callers write throw errorMsg(...).
	 */
	private JposException errorMsg(String err) {
		return new JposException(JPOS_E_ILLEGAL, err);
	}

	/**
	 * Frames a command with a parameter as the prefix bytes 1B 04 05, the command, then the
	 * parameter; only the first five bytes of the buffer are written.
	 */
	private int lcLDCommand(byte command, byte param) {
		byte[] buffer = new byte[10];
		buffer[0] = 0x1b; /* ESC */
		buffer[1] = 0x04; /* ^d */
		buffer[2] = 0x05;
		buffer[3] = command;
		buffer[4] = param;

		return sendCommand(buffer, 5);
	}

	/**
	 * The same prefix followed by the command alone; four bytes are written.
	 */
	private int lcLDCommand(byte command) {
		byte[] buffer = new byte[10];
		buffer[0] = 0x1b; /* ESC */
		buffer[1] = 0x04; /* ^d */
		buffer[2] = 0x05;
		buffer[3] = command;

		return sendCommand(buffer, 4);
	}

	/**
	 * The length is the character count of s; each character goes out as one byte.
	 */
	private int lcLDCommand(String s) {
		// Characters outside ISO-8859-1 are encoded as '?', so text always stays one byte per
		// character on the wire.
		byte[] buffer = s.getBytes(StandardCharsets.ISO_8859_1);

		return sendCommand(buffer, s.length());
	}

	/**
	 * Needs m_usb set by openDevicePort and hands back whatever writeUSB returns.
	 */
	private int sendCommand(byte[] commandbuffer, int len) {
		return m_usb.writeUSB(commandbuffer, len);

	}

	/**
	 * ESC 0x25 followed by the page index from getInternalPageValue; only three of the 256 buffer
	 * bytes are written.
	 */
	private int sendSetPageCommand(int nPage) {
		byte[] buffer = new byte[256];
		buffer[0] = 0x1b; /* ESC */
		buffer[1] = 0x25;
		buffer[2] = (byte) nPage;
		return sendCommand(buffer, 3);
	}

	/**
	 * Reads the portName property of the registry entry for this logical name.
	 */
	private String getPortName(String logicalName) {
		JposEntryRegistry registry = JposServiceLoader.getManager()
				.getEntryRegistry();
		JposEntry jposEntry = registry.getJposEntry(logicalName);
		return (String) jposEntry.getPropertyValue("portName");
	}

	private String getPortName() {
		return m_portName;
	}

	/**
	 * Reads the same portName property as getPortName, so USB ports are opened by the configured
	 * name.
	 */
	private String getUSBPortName(String logicalName) {
		JposEntryRegistry registry = JposServiceLoader.getManager()
				.getEntryRegistry();
		JposEntry jposEntry = registry.getJposEntry(logicalName);
		return (String) jposEntry.getPropertyValue("portName");
	}

	private int getPdType(String logicalName) {
		JposEntryRegistry registry = JposServiceLoader.getManager()
				.getEntryRegistry();
		JposEntry jposEntry = registry.getJposEntry(logicalName);
		// The property must be stored as an Integer; any other type fails this cast.
		Integer pdtype = (Integer) jposEntry.getPropertyValue("pdtype");
		if (pdtype == null)
			return 0;
		return pdtype.intValue();

	}

	/**
	 * Returns the list position of a code page: 998 gives 0, 437 gives 1, 852 gives 6, and any
	 * unlisted page gives -1. The order matches characterSetList for pdType devices.
	 */
	private int getInternalPageValue(int nPage) {
		int[] pages = new int[] { 998, 437, 850, 858, 863, 865, 852 };
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == nPage)
				return i;
		}
		return -1;
	}

	private int getPortType(String portName) {
		if (portName == null || portName.isEmpty())
			return ERROR;

		// Names containing lcpd or lcld count as USB whatever their first character.
		if (portName.indexOf("lcpd") >= 0 || portName.indexOf("lcld") >= 0) {
			return PORT_TYPE_USB;
		}

		// Only the first character decides, ignoring case.
		String firstChar = portName.substring(0, 1);
		firstChar = firstChar.toUpperCase();

		// Examples: COM1 gives COM, usb0 gives USB, LPT1 gives LPT, /dev/lp0 gives LPT, /dev/ttyS0
		// gives COM, and a name such as X1 gives ERROR.
		if (firstChar.equals("C")) {
			return PORT_TYPE_COM;
		} else if (firstChar.equals("U")) {
			return PORT_TYPE_USB;
		} else if (firstChar.equals("L")) {
			return PORT_TYPE_LPT;
		} else if (firstChar.equals("/")
				&& portName.substring(0, 7).equals("/dev/lp")) {
			return PORT_TYPE_LPT;
		} else if (firstChar.equals("/")
				&& portName.substring(0, 9).equals("/dev/ttyS")) {
			return PORT_TYPE_COM;
		} else {
			return ERROR;
		}

	}

	private int getPortType() {
		return m_portType;
	}

	/**
	 * A new LogicUSB is made on each attempt; all three port types go through it, and only the
	 * name passed differs. An openUSB result of 0 means failure and leaves m_usb null.
	 */
	private int openDevicePort() {
		int porttype = getPortType();
		m_usb = new LogicUSB();
		String usbname = "";

		if (porttype == PORT_TYPE_USB) {
			usbname = getUSBPortName(m_logicalName);
		} else if (porttype == PORT_TYPE_COM || porttype == PORT_TYPE_LPT) {
			usbname = m_portName;
		}

		if (m_usb.openUSB(usbname) == 0) {
			m_usb = null;
			return ERROR;
		}
		return 1;
	}

	/**
	 * m_usb is cleared whether or not closeUSB succeeds, so the next claim starts from a fresh
	 * handle.
	 */
	private int closeDevicePort() {
		if (m_usb == null)
			return ERROR;
		else if (m_usb.closeUSB() == 0) {
			m_usb = null;
			return ERROR;
		}
		m_usb = null;
		return 1;
	}

	/**
	 * The device takes one linear position: row 1, column 5 on the 20-column display gives 25. All
	 * 40 positions fit in one byte.
	 */
	private void deviceCursorGoTo(int row, int col) {
		int pos = row * deviceColumns + col;
		lcLDCommand((byte) 15, (byte) pos);
	}

	/**
	 * Copies the window's size and cursor into the service fields, then resends its settings
	 * through the setters, which write the same values back to the window. A window whose marquee
	 * type is left or right starts a new marquee here if none runs.
	 */
	private void updateProperties(Window window) {
		columns = window.windowWidth;
		rows = window.windowHeight;
		cursorRow = window.cursorRow;
		cursorColumn = window.cursorColumn;
		cursorUpdate = window.cursorUpdate;

		// Any JposException ends the sequence silently and skips the setters after it; for
		// example, a left marquee type while another marquee runs stops the chain at
		// setMarqueeType.
		try {
			setCursorType(window.cursorType);
			// Resends the blink state so the device matches the window being switched to.
			if (window.m_blink)
				lcLDCommand((byte) 8);
			else
				lcLDCommand((byte) 18);

			setMarqueeFormat(window.marqueeFormat);
			setMarqueeType(window.marqueeType);
			setMarqueeUnitWait(window.marqueeUnitWait);
			setMarqueeRepeatWait(window.marqueeRepeatWait);
			setInterCharacterWait(window.interCharacterWait);

		} catch (JposException je) {
		}
	}

	/**
	 * Writes each viewport row at its device position. Example: a viewport at row 1, column 0, one
	 * row high draws getShowText(0) at position 20. The device cursor is then moved to the
	 * window's cursorRow and cursorColumn as stored.
	 */
	private void dumpWindowToDC(Window win) {
		for (int i = win.viewportRow; i < win.viewportRow
				+ win.viewportHeight; i++) {
			String s = win.getShowText(i - win.viewportRow);

			deviceCursorGoTo(i, win.viewportColumn);
			lcLDCommand(s);
		}

		deviceCursorGoTo(win.cursorRow, win.cursorColumn);
	}

	/**
	 * Object.wait needs this object's monitor, hence synchronized. A time of 0 or less returns at
	 * once, since Object.wait(0) would wait until notified. An interrupt ends the wait early.
	 */
	private synchronized void timeWait(int time) {
		try {
			if (time > 0)
				this.wait(time);
		} catch (InterruptedException | IllegalMonitorStateException ie) {
		}
	}

	/**
	 * Restores capability and property defaults so a reopened service starts clean;
	 * characterSetList depends on m_pdType, which open reads first.
	 */
	private void initAllVariableAfterOpen() {
		capBlink = DISP_CB_BLINKALL; // Capabilities
		capBitmap = false;
		capBlinkRate = false;
		capBrightness = true;
		capCharacterSet = DISP_CCS_ASCII;
		capCursorType = 4;
		capCustomGlyph = false;
		capDescriptors = false;
		capHMarquee = true;
		capICharWait = true;
		capMapCharacterSet = false;
		capReadBack = DISP_CRB_NONE;
		capReverse = DISP_CR_NONE;
		capScreenMode = false;
		capVMarquee = false;

		blinkRate = 0; // Properties

		characterSet = DISP_CS_ASCII;

		if (m_pdType == 0) {
			characterSetList = "998";
		} else {
			characterSetList = "998,437,850,858,863,865,852";
		}

		columns = 20;
		currentWindow = 0;
		cursorColumn = 0;
		cursorRow = 0;
		cursorType = DISP_CT_NONE;
		cursorUpdate = true;
		customGlyphList = "";
		deviceColumns = 20;
		deviceDescriptors = 0;
		deviceRows = 2;
		deviceWindows = 10;
		glyphHeight = 0;
		glyphWidth = 0;
		interCharacterWait = 0;
		mapCharacterSet = false;
		marqueeFormat = DISP_MF_WALK;
		marqueeRepeatWait = 0;
		marqueeType = DISP_MT_NONE;
		marqueeUnitWait = 0;
		maximumX = 0;
		maximumY = 0;
		rows = 2;
		screenModeList = "2x20";
	}

	/**
	 * Runs marquee passes on the window it was given until m_marqueeFlag is cleared. Each step
	 * scrolls or shifts the shared buffer, draws it, then copies the snapshot back into the
	 * buffer, since shifting discards text. Its waits go through the service's synchronized
	 * timeWait, which releases the monitor while waiting.
	 */
	private class MarqueeThread extends Thread {
		private int type = -1;
		private int direction = -1;
		private char[] txtbuf;
		private int curRow = 0;
		private int curCol = 0;
		private Window curWindow;

		public MarqueeThread(Window window) {
			txtbuf = new char[Window.BUFFER_SIZE];
			// Takes a snapshot of the whole buffer; text written after the marquee starts is not
			// shown, and displayText rejects writes while it runs anyway.
			System.arraycopy(window.m_text, 0, txtbuf, 0, Window.BUFFER_SIZE);
			type = window.marqueeType;
			direction = window.marqueeFormat;
			curWindow = window;
			curRow = window.cursorRow;
			curCol = window.cursorColumn;

		}

		public void run() {
			while (true) {
				// Each pass starts from a blank buffer with cursor and offsets at zero; the
				// snapshot is copied back after the first step.
				curWindow.clearText();

				switch (type) {
				// For right or left marquee only.
				case DISP_MT_LEFT:
					// Walk left, text entering from the right. With a 20-column viewport, step i =
					// 5 shifts the text right by 15, so its first five characters show in columns
					// 15 to 19.
					if (curWindow.marqueeFormat == DISP_MF_WALK) {
						for (int i = 0; i <= curWindow.viewportWidth; i++) {
							try {
								// Goes through the service's scrollText, which also redraws; its
								// JposException is ignored so the pass carries on.
								scrollText(DISP_ST_RIGHT, curWindow.viewportWidth
										- i);
							} catch (JposException je) {
							}
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);

							timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}

						// Runs only when the window is wider than its viewport; each step moves
						// the offset one column, which is kept while the buffer is restored,
						// showing the text beyond the viewport.
						for (int j = curWindow.viewportWidth; j < curWindow.windowWidth; j++) {
							try {
								scrollText(DISP_ST_LEFT, 1);
							} catch (JposException je) {
							}

							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);

							// No unit wait after the last step, since the repeat wait follows at
							// once.
							if (j < (curWindow.windowWidth - 1))
								timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
					} else if (curWindow.marqueeFormat == DISP_MF_PLACE) {
						// Place left, characters appearing from the left. For a 20-column window
						// and viewport, step i = 3 shifts right by 17 then left by 17, leaving
						// only the first three characters of each row, such as ABC.
						for (int i = 0; i <= curWindow.viewportWidth; i++) {
							curWindow.scrollText(DISP_ST_RIGHT,
									curWindow.windowWidth - i);
							curWindow.scrollText(DISP_ST_LEFT,
									curWindow.windowWidth - i);

							dumpWindowToDC(curWindow);

							// Recover all text for next step.
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);

							timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}

						// Restores the text and the offset before the scroll that reveals text
						// beyond the viewport.
						System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
								Window.BUFFER_SIZE);
						curWindow.m_currentFirstShowingCol = 0;

						for (int j = curWindow.viewportWidth; j < curWindow.windowWidth; j++) {
							curWindow.scrollText(DISP_ST_LEFT, 1);

							dumpWindowToDC(curWindow);

							if (j < (curWindow.windowWidth - 1))
								timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
					}
					System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
							Window.BUFFER_SIZE);
					// The pause between passes; an interrupt from setDeviceEnabled ends it early.
					timeWait(curWindow.marqueeRepeatWait);
					break;

				case DISP_MT_RIGHT:

					if (curWindow.marqueeFormat == DISP_MF_WALK) {
						// Walk right, text entering from the left. For a 20-column window, step i
						// = 5 shifts the text left by 15, so its last five characters show in
						// columns 0 to 4.
						for (int i = 0; i <= curWindow.windowWidth; i++) {
							curWindow.scrollText(DISP_ST_LEFT,
									curWindow.windowWidth - i);

							dumpWindowToDC(curWindow);

							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);
							// Reset each step because shifts of less than the viewport width are
							// made by moving this offset.
							curWindow.m_currentFirstShowingCol = 0;

							timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
					} else if (curWindow.marqueeFormat == DISP_MF_PLACE) {
						// Place right: step i shifts left by windowWidth - i and right by
						// viewportWidth - i. For a 20-column window and viewport, i = 5 leaves the
						// last five characters, such as PQRST, at the right end.
						for (int i = 0; i < curWindow.viewportWidth; i++) {
							curWindow.scrollText(DISP_ST_LEFT,
									curWindow.windowWidth - i);
							curWindow.scrollText(DISP_ST_RIGHT,
									curWindow.viewportWidth - i);
							dumpWindowToDC(curWindow);
							curWindow.m_currentFirstShowingCol = 0;

							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);
							timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}

						System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
								Window.BUFFER_SIZE);
						curWindow.m_currentFirstShowingCol = 0;

						// For equal window and viewport widths this runs once with a shift of 0,
						// drawing the full text.
						for (int j = curWindow.viewportWidth; j <= curWindow.windowWidth; j++) {
							curWindow.scrollText(DISP_ST_LEFT,
									curWindow.windowWidth - j);
							dumpWindowToDC(curWindow);
							curWindow.m_currentFirstShowingCol = 0;

							if (j < curWindow.windowWidth)
								timeWait(curWindow.marqueeUnitWait);

							if (!m_marqueeFlag) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
					}
					System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
							Window.BUFFER_SIZE);
					timeWait(curWindow.marqueeRepeatWait);
				default:
					break;
				}
				// Checked after every pass, including when the type matched neither case; offsets
				// go back to 0 so later redraws start from the window origin.
				if (!m_marqueeFlag) {
					curWindow.m_currentFirstShowingCol = 0;
					curWindow.m_currentFirstShowingRow = 0;
					return;
				}
			}
		}
	}

	/**
	 * Text is stored row by row in m_text, windowWidth cells per row and windowHeight rows. The
	 * viewport is a viewportHeight by viewportWidth slice beginning at the two
	 * m_currentFirstShowing offsets, drawn at device row viewportRow and column viewportColumn.
	 */
	public class Window {
		public int viewportRow; // Window paramaters
		public int viewportColumn;
		public int viewportHeight;
		public int viewportWidth;
		public int windowHeight;
		public int windowWidth;

		public int cursorRow; // cursor attribute value
		public int cursorColumn;
		public boolean cursorUpdate;
		public int cursorType;

		public int marqueeType;
		public int marqueeFormat;
		public int marqueeUnitWait;
		public int marqueeRepeatWait;

		public int interCharacterWait;

		/**
		 * Cell (r, c) sits at r * windowWidth + c; in a 40-column window, (1, 3) is cell 43. Only
		 * the first windowHeight * windowWidth cells are in use.
		 */
		public char[] m_text = new char[Window.BUFFER_SIZE];
		/**
		 * Whether the blink-on command was last sent for this window.
		 */
		public boolean m_blink;

		/**
		 * Start cell of the most recent windowDisplayText call, the base that getShowTeletypeText
		 * adds character indices to.
		 */
		private int m_lastUpdateTextArrayBeginPos; // when we writer a string
													// start pos in text[]
		private int m_lastUpdateTextArrayEndPos; // when we writer a string
													// end pos in text[]
		public int m_currentFirstShowingCol;
		/**
		 * Together with m_currentFirstShowingCol, the buffer cell shown at the viewport's
		 * top-left. scrollText moves them while hidden text exists; clearText and a stopping
		 * marquee reset them.
		 */
		public int m_currentFirstShowingRow;

		private static final int BUFFER_SIZE = 512;

		/**
		 * Defaults match the service property defaults; geometry stays 0 until createWindow fills
		 * it.
		 */
		public Window() {
			for (int i = 0; i < BUFFER_SIZE; i++) {
				m_text[i] = ' ';
			}

			cursorRow = 0;
			cursorColumn = 0;
			cursorType = DISP_CT_NONE;
			cursorUpdate = true;

			interCharacterWait = 0;
			marqueeFormat = DISP_MF_WALK;
			marqueeRepeatWait = 0;
			marqueeType = DISP_MT_NONE;
			marqueeUnitWait = 0;

			m_currentFirstShowingCol = 0;
			m_currentFirstShowingRow = 0;

			m_blink = false;

		}

		public void clearText() {
			for (int i = 0; i < BUFFER_SIZE; i++) {
				m_text[i] = ' ';
			}

			cursorRow = 0;
			cursorColumn = 0;
			m_currentFirstShowingCol = 0;
			m_currentFirstShowingRow = 0;
		}

		/**
		 * Walks the text from the cursor: carriage return goes to column 0, line feed moves down a
		 * row and scrolls up at the bottom, and other characters are stored and advance the
		 * cursor. Example in 2x20 with the cursor at (1, 18): "ABC" puts A in cell 38, B in 39,
		 * then wraps to row 0 so C lands in cell 0.
		 */
		public void windowDisplayText(String text) {
			int pos;
			int oldCursorCol = cursorColumn;
			int oldCursorRow = cursorRow;

			pos = cursorRow * windowWidth + cursorColumn;
			m_lastUpdateTextArrayBeginPos = pos;

			for (int i = 0; i < text.length(); i++) {
				// Recomputed per character because the cursor moves.
				pos = cursorRow * windowWidth + cursorColumn;

				char data = text.charAt(i);

				// Carriage return and line feed are not stored.
				if (data == '\r') {
					cursorColumn = 0;
				} else if (data == '\n') {
					cursorRow++;
					// A line feed past the bottom row scrolls up by one and leaves the cursor on
					// the last row at column 0; elsewhere a line feed keeps the column.
					if (cursorRow > (windowHeight - 1)) {
						scrollText(DISP_ST_UP, 1);
						cursorRow = windowHeight - 1;
						cursorColumn = 0;
					}
				} else {
					m_text[pos] = text.charAt(i);
					cursorColumn++;
					if (cursorColumn >= windowWidth) {
						cursorColumn = 0;
						cursorRow++;
					}
					// Ordinary text past the last cell wraps to row 0 instead of scrolling.
					if (cursorRow >= windowHeight) {
						cursorRow = 0;
					}
				}
			}

			m_lastUpdateTextArrayEndPos = pos;

			// Restores the cursor when the window does not track it; displayTextAt relies on this.
			if (!cursorUpdate) {
				cursorRow = oldCursorRow;
				cursorColumn = oldCursorCol;
			}
		}

		public String getShowText(int row) {
			// One char per viewport column, so nothing is drawn past the viewport.
			char[] buffer = new char[viewportWidth];
			// Example: a 40-column window scrolled to column 10, row 1 starts at cell 50 and
			// copies cells 50 to 69 for a 20-column viewport.
			int pos = (row + m_currentFirstShowingRow) * windowWidth
					+ m_currentFirstShowingCol;
			System.arraycopy(m_text, pos, buffer, 0, viewportWidth);
			return new String(buffer);

		}

		/**
		 * Maps one character of the last write to its buffer cell, wrapping once past the window
		 * area. Example: 2x20 window, write began at 35, index 10 gives 45, which becomes cell 5
		 * (row 0, column 5). Returns "" when the cell lies outside the shown viewport, so
		 * displayText skips it; otherwise row and col are turned into the cell's device position.
		 */
		public String getShowTeletypeText(int charIndex, int[] row, int[] col) {

			int pos = m_lastUpdateTextArrayBeginPos + charIndex;

			// Wraps back once; a write starting at cell 35 of a 40-cell window places index 10 at
			// cell 5.
			if (pos > ((windowWidth * windowHeight) - 1)) {
				pos -= (windowWidth * windowHeight);
			}

			row[0] = getRowFromArrayPos(pos);
			col[0] = getColFromArrayPos(pos);

			if (row[0] < (m_currentFirstShowingRow + viewportHeight)
					&& col[0] < (m_currentFirstShowingCol + viewportWidth)
					&& row[0] >= m_currentFirstShowingRow
					&& col[0] >= m_currentFirstShowingCol) {
				// Turns buffer coordinates into device coordinates: with viewportRow 1 and no row
				// offset, buffer row 0 is device row 1.
				row[0] += viewportRow - m_currentFirstShowingRow;
				col[0] += viewportColumn - m_currentFirstShowingCol;
				return String.valueOf(m_text[pos]);
			}
			return "";

		}

		/**
		 * Example: in a 20-column window, cell 45 is row 2.
		 */
		private int getRowFromArrayPos(int pos) {
			return pos / windowWidth;
		}

		/**
		 * Example: in a 20-column window, cell 45 is column 5.
		 */
		private int getColFromArrayPos(int pos) {
			return pos % windowWidth;
		}

		/**
		 * True when moving the offset by units keeps the viewport inside the window. Example:
		 * window width 40, viewport 20, offset 15: left by 5 gives 15 + 20 + 5 = 40 and is
		 * allowed; left by 6 is not, and scrollText shifts the buffer instead.
		 */
		private boolean windowExistDataBeyondViewport(int direction, int units) {
			switch (direction) {
			case DISP_ST_UP:
				return (m_currentFirstShowingRow + viewportHeight + units) <= windowHeight;

			case DISP_ST_DOWN:
				return (m_currentFirstShowingRow - units) >= 0;

			case DISP_ST_LEFT:
				return (m_currentFirstShowingCol + viewportWidth + units) <= windowWidth;

			case DISP_ST_RIGHT:
				return (m_currentFirstShowingCol - units) >= 0;

			default:
				return false;
			}
		}

		/**
		 * Both ends are inclusive.
		 */
		private void setBufferSpaceChar(int startPos, int endPos) {
			for (int i = startPos; i <= endPos; i++) {
				m_text[i] = ' ';
			}
		}

		/**
		 * Shifts the stored characters themselves, unlike scrollText's offset move, and blanks the
		 * cells left behind. DISP_ST_UP moves rows up, DISP_ST_DOWN rows down, DISP_ST_LEFT
		 * columns left and DISP_ST_RIGHT columns right. A step that covers the whole window blanks
		 * it all.
		 */
		private int scrollBuffer(int direction, int step) {
			char[] buffer = new char[BUFFER_SIZE];
			int pos;
			int textbufferlen = windowHeight * windowWidth;

			switch (direction) {
			case DISP_ST_UP:
				// Example for 2x20 with step 1: cells 20 to 39 move to 0 to 19, and 20 to 39 are
				// blanked. A step of the full height or more blanks everything.
				pos = step * windowWidth;
				int len = textbufferlen - pos;

				if (len > 0) {
					System.arraycopy(m_text, pos, buffer, 0, len);
					System.arraycopy(buffer, 0, m_text, 0, len);
					setBufferSpaceChar(textbufferlen - pos, textbufferlen - 1);
				} else {
					setBufferSpaceChar(0, textbufferlen - 1);
				}

				break;
			case DISP_ST_DOWN:
				// Example for 2x20 with step 1: cells 0 to 19 move to 20 to 39, and 0 to 19 are
				// blanked.
				pos = step * windowWidth;
				len = textbufferlen - pos;

				if (len > 0) {
					System.arraycopy(m_text, 0, buffer, 0, len);
					System.arraycopy(buffer, 0, m_text, pos, len);
					setBufferSpaceChar(0, pos - 1);
				} else {
					setBufferSpaceChar(0, textbufferlen - 1);
				}

				break;
			case DISP_ST_LEFT:
				// Shifts the flat buffer left by step, then blanks the last step cells of each
				// row, which received the start of the next row; for width 20 and step 2 that is
				// cells 18-19 and 38-39.
				pos = step;
				len = textbufferlen - pos;

				if (len > 0) {
					System.arraycopy(m_text, pos, buffer, 0, len);
					System.arraycopy(buffer, 0, m_text, 0, len);

					int beginpos;
					int endpos;

					for (int i = 0; i < windowHeight; i++) {
						beginpos = (windowWidth * (i + 1)) - step;
						endpos = (windowWidth * (i + 1)) - 1;
						setBufferSpaceChar(beginpos, endpos);
					}
				} else {
					setBufferSpaceChar(0, textbufferlen - 1);
				}
				break;
			case DISP_ST_RIGHT:
				pos = 0;
				len = textbufferlen - step;
				if (len > 0) {
					System.arraycopy(m_text, 0, buffer, 0, len);
					System.arraycopy(buffer, 0, m_text, step, len);

					int beginpos;
					int endpos;

					// The mirror of DISP_ST_LEFT: each row's last step characters spilled into the
					// start of the next row. For width 20 and step 2, cells 0-1, 20-21 and so on
					// are blanked.
					for (int i = 0; i < windowHeight; i++) {
						beginpos = windowWidth * i;
						endpos = (windowWidth * i) + step - 1;
						setBufferSpaceChar(beginpos, endpos);
					}
				} else {
					setBufferSpaceChar(0, textbufferlen - 1);
				}
				break;
			default:
				// An unknown direction leaves the buffer unchanged.
				return -1;
			}

			return 1;
		}

		/**
		 * Prefers moving the viewport offset, which keeps all text, when enough hidden text lies
		 * in that direction; otherwise shifts the buffer content, which discards what moves out.
		 * When window and viewport are the same size every scroll shifts the buffer.
		 */
		public void scrollText(int direction, int units) {

			switch (direction) {
			case DISP_ST_UP:
				if (windowExistDataBeyondViewport(direction, units)) {
					m_currentFirstShowingRow += units;
				} else {
					scrollBuffer(direction, units);
				}
				break;
			case DISP_ST_DOWN:
				if (windowExistDataBeyondViewport(direction, units)) {
					m_currentFirstShowingRow -= units;
				} else {
					scrollBuffer(direction, units);
				}
				break;
			case DISP_ST_LEFT:
				if (windowExistDataBeyondViewport(direction, units)) {
					m_currentFirstShowingCol += units;
				} else {
					scrollBuffer(direction, units);
				}
				break;
			case DISP_ST_RIGHT:
				if (windowExistDataBeyondViewport(direction, units)) {
					m_currentFirstShowingCol -= units;
				} else {
					scrollBuffer(direction, units);
				}
				break;
			default:
				return;
			}

		}
	}
}
