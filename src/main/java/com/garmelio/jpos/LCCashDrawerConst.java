package com.garmelio.jpos;

/**
 * The drawer type picks the port; for type 3000 the printer type picks between the Epson byte
 * sequence and the single 0x07 byte.
 */
public interface LCCashDrawerConst {

	/* Cash Drawer types */
	final static int LCCD_TYPE_3000		= 0; /* Drawer connected to EPSON printer */
	final static int LCCD_TYPE_3001		= 1; /* Drawer connected to MSR port */
	final static int LCCD_TYPE_3002		= 2; /* Drawer connected to USB port */

	/* Printer types */
	final static int LCCD_PRINTER_EPSON		= 0;
	final static int LCCD_PRINTER_NORMAL	= 1;

	/* Epson default open drawer command */
	final static byte[] LCCD_3000_EPSON_DEFAULT_OPEN = { 0x1B, (byte) 'p',
			0x30, 0x32, 0x64 };
	/* Non-epson default open drawer command */
	final static byte LCCD_3000_NORMAL_DEFAULT_OPEN = 0x07;
	/* MSR cash drawer open default command */
	final static byte LCCD_3001_OPEN = 0x07;
	/* USB cash drawer open default command */
	final static byte LCCD_3002_OPEN = 0x07;
}
