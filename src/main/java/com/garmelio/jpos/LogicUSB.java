package com.garmelio.jpos;

/**
 * 
 * This class is used for USB port operation through the native LCUSB library.
 * 
 * Usage:
 * 	LogicUSB usbCom = new LogicUSB();
 * 	byte UpdosePrinter[] = new byte[ 100 ];
 *	usbCom.writeUSB( UpdosePrinter, 50 );
 *	try{ for( ; ; ) Thread.sleep( 1000 ); }
 * 	catch( Exception e ){}
 *	usbCom.closeUSB();
 * 
 */
public class LogicUSB {

	// IOCTL Commands, must be same as LCUSB
	static public int IO_CMD_ISOPEN			= 0;
	static public int IO_CMD_SETBAUDRATE		= 1;
	static public int IO_CMD_SETCTSRTS		= 2;
	static public int IO_CMD_SETNOFC			= 3;
	static public int IO_CMD_GETVIRTUALDRV	= 4;
	static public int IO_CMD_GETCDC			= 5;
	static public int IO_CMD_GETALLSERIAL		= 6;
	static public int IO_CMD_GETALLPARALLEL	= 7;
	static public int IO_CMD_LOADVIRTUAL		= 8;
	static public int IO_CMD_SAVEVIRTUAL		= 9;
	static public int IO_CMD_GETPRNMODEL		= 10;
	static public int IO_CMD_GETVIRTUALPARALLELNAME = 11;
	static public int IO_CMD_GETVIRTUALIP			= 12;
	static public int IO_CMD_GETVIRTUALIPPORT		= 13;
	static public int IO_CMD_GETPORTTYPE			= 14;
	static public int IO_CMD_SETPRNMODEL			= 15;
	static public int IO_CMD_SETPPORTTYPE			= 16;
	static public int IO_CMD_SETIP				= 17;
	static public int IO_CMD_SETIPPORT			= 18;
	static public int IO_CMD_SETVIRTUALPARALLEL	= 19;
	static public int IO_CMD_SETDTRDSR			= 20;
	
	// PortType, must be same as LCUSB
	public static final int PORTTYPE_SERIAL		= 0;
	public static final int PORTTYPE_PARALLEL	= 1;
	public static final int PORTTYPE_USB		= 2;
	public static final int PORTTYPE_ETHERNET	= 3;
	
	// Printer, must be same as LCUSB
	static public int PRN_ATENAS = 0;
	static public int PRN_PIREUS = 1;

	// Load USB library
	static{
		// Loaded once when the class initializes; if LCUSB cannot be found, an
		// UnsatisfiedLinkError is thrown at that point.
		System.loadLibrary( "LCUSB" );
	}

	private native int openNativeUSBPort( String PrinterName );

	private native int closeNativeUSBPort();

	private native int readNativeUSBPort( byte[] lpBuffer, int dwNumberOfBytesToRead );

	private native int writeNativeUSBPort( byte[] lpBuffer, int dwNumberOfBytesToWrite );

	private native int ioControlNative( int dwIOCode, int[] lpBuffer, int dwNumberOfBytesToWrite );

	/**
	 * Set only after a native open returns nonzero; read, write and close check it, ioControl does
	 * not.
	 */
	boolean bOpened = false;

	/**
	 * Closes the port when the object is collected, if it is still open.
	 */
	public void finalize() throws Throwable{
		closeUSB();
		super.finalize();
	}

	// -----------------------------------------------------------------------------

	/**
	 *  Open USB port.
	 * 
	 *  @param PrinterName Printer name, like "USB001".
	 *  @result int 1: Open succes; 0: FAIL
	 * 
	 */
	public int openUSB( String PrinterName ){
		// An open object returns 1 without opening PrinterName, even when it names another device.
		if( bOpened )
			return 1;

		if( openNativeUSBPort( PrinterName ) == 0 )
			return 0;

		bOpened = true;
		return 1;
	}

	/**
	 *  Close USB port.
	 * 
	 *  @result int 1: Close succes; 0: FAIL
	 * 
	 */
	public int closeUSB(){
		if( bOpened == false )
			return 1;

		// The flag is cleared only when the native close returns 1, so a failed close can be
		// retried.
		if( closeNativeUSBPort() == 1 ){
			bOpened = false;
			return 1;
		}

		return 0;
	}

	/**
	 * Read data from USB device.
	 * 
	 * @param readBuff
	 * @param readLen, buffer len
	 * @return int >0: read len; other: error.
	 */
	public int readUSB( byte readBuff[], int readLen ){
		// A closed port reads as 0, the same value as a read of nothing.
		if( bOpened == false )
			return 0;

		return readNativeUSBPort( readBuff, readLen );
	}

	/**
	 *  Write data to USB device.
	 * 
	 *  @param writeBuff
	 *  @param writeLen, write length
	 *  @result int :Writed len
	 * 
	 */
	public int writeUSB( byte writeBuff[], int writeLen ){
		if( bOpened == false )
			return 0;

		return writeNativeUSBPort( writeBuff, writeLen );
	}

	/**
	 * IOControlGeneral: Do extra IO controls.
	 * 
	 * @param command, IO control command. must use LogicUSB.IO_CMD_xxxxxx define above.
	 * @param lpbuffer, buffer transfers between Java and lpbuffer.
	 * @param len, lpbuffer len.
	 * 
	 * @return native result
	 */
	public int ioControl( int command, int lpbuffer[], int len ){
		// Goes straight to native code whether or not a port is open.
		return ioControlNative( command, lpbuffer, len );
	}
}
