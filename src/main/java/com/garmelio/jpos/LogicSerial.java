package com.garmelio.jpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.ParallelPort;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/*
 *  This class is used for serial and parallel port operation.
 *
 *  Usage:
 *  	LogicSerial serialCom=new LogicSerial( "COM2", 9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE );
 *		byte UpdosePrinter[]=new byte[ 100 ];
 *		serialCom.writeData( UpdosePrinter, 100 );
 *		try{ for( ; ; ) Thread.sleep( 1000 ); }
 *		catch( Exception e ){}
 *		serialCom.closePort();
 *
 */
public class LogicSerial {

	private boolean m_dataAvailable;
	private boolean m_connected;
	private String m_portName;
	
	//Baudrates: 1200/2400/4800/9600/19200/38400/57600/115200/230400
	//Data bits: DATABITS_5/DATABITS_6/DATABITS_7/DATABITS_8
	//Stop bits:STOPBITS_1/STOPBITS_2
	//Parity bits:PARITY_NONE/PARITY_ODD/PARITY_EVEN/PARITY_MARK/PARITY_SPACE
	private int m_baudRate = 9600;
	private int m_dataBits = SerialPort.DATABITS_8;
	private int m_stopBits = SerialPort.STOPBITS_1;
	private int m_parity = SerialPort.PARITY_NONE;
	
	private SerialPort m_serialPort = null; // Serial communication
	private ParallelPort m_parallelPort = null; // Parallel communication
	private InputStream m_inputStream; // Data from port
	private OutputStream m_outputStream; // Data to port

	/**
	 * Clears port state only; baud, data, stop and parity settings survive, so closePort followed
	 * by openPort() reuses them.
	 */
	private int initPrivateData(){
		m_dataAvailable = false;
		m_connected = false;
		m_portName="";
		m_serialPort = null;
		m_parallelPort = null ;
		m_inputStream = null;
		m_outputStream = null;
		return 1;
	}
	
	
	// Set serial communication baudrate
	public void setBaudrate(int baudrate){
		this.m_baudRate = baudrate;
	}
	
	// Default constructor
	public LogicSerial(){
		initPrivateData();
	}
	
	/*
	 * LogicSerial
	 *   
	 *  @param portName COM port name
	 *  @param baudrate
	 *  @param databits
	 *  @param stopbits
	 *  @param parity
	 */
	public LogicSerial( String portName, int baudrate, int databits, int stopbits, int parity ){
		initPrivateData();
		openPort(portName,baudrate,databits,stopbits,parity);
	}
	
	/**
	 * LogicSerial
	 * 
	 *  @param portName COM port name
	 */
	public LogicSerial( String portName ){
		initPrivateData();
		openPort(portName, m_baudRate, m_dataBits, m_stopBits, m_parity);
	}


	/**
	 * setPortName: set serial communication port name
	 * 
	 *  @param portName PortName
	 *  @return int 1 Succeed
	 */
	public int setPortName( String portName ){
		this.m_portName =  portName ;
		return 1;
	}

	/**
	 * getPortName: get serial communication portname
	 * 
	 *  @return String portName
	 */
	public String getPortName(){
		return m_portName ;
	}

	/**
	 * openComPort: Open serial communication port
	 * 
	 *  @return int 1 Succeed
	 */
	private int openComPort( CommPortIdentifier portId ){
		try{
			// Waits up to 2000 ms for another owner to release the port; a port still in use
			// returns 0.
			if( portId.getPortType() == CommPortIdentifier.PORT_SERIAL )
				m_serialPort  = (SerialPort) portId.open("GarmeLioJPOS", 2000 );
			else if( portId.getPortType() == CommPortIdentifier.PORT_PARALLEL )
				m_parallelPort  = (ParallelPort) portId.open("GarmeLioJPOS", 2000 );
		}catch( PortInUseException e ){
			System.out.println( "open com port error: " + e );
			return 0;
		}

		try{
			if( portId.getPortType() == CommPortIdentifier.PORT_SERIAL ){
				m_inputStream = m_serialPort.getInputStream();
				m_outputStream = m_serialPort.getOutputStream();
			}else if( portId.getPortType() == CommPortIdentifier.PORT_PARALLEL ){
				// A parallel port without an input stream is still opened for writing.
				try{
					m_inputStream = m_parallelPort.getInputStream();
				}catch( IOException e ){
					System.out.println( "Can't open input stream" );
				}
				m_outputStream = m_parallelPort.getOutputStream();
			}
		}catch( IOException e ){
			System.out.println( "open com port error: " + e );
			closePort();
			setPortName( portId.getName() );
			return 0;
		}
		try{
			// Port parameters are applied only after both streams are obtained; unsupported values
			// close the port again and return 0.
			if( portId.getPortType() == CommPortIdentifier.PORT_SERIAL )
				m_serialPort.setSerialPortParams( m_baudRate, m_dataBits, m_stopBits, m_parity );
			if( portId.getPortType() == CommPortIdentifier.PORT_PARALLEL )
				m_parallelPort.setMode(1);
			
		}catch( UnsupportedCommOperationException e ){
			System.out.println( "open com port error: " + e );
			closePort();
			setPortName( portId.getName() );
			return 0;
		}

		return 1;
	}

	/**
	 *  openPort: open serial communication port 
	 *   
	 *  @return int 1 Succeed
	 */
	public int openPort(){
		if( m_portName == "" ){
			System.out.println( "open Port Error: port name is null" );
			return 0;
		}
		
		Enumeration <?> portList = CommPortIdentifier.getPortIdentifiers();
				
		while( portList.hasMoreElements() ){
			CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();

			// Only serial and parallel ids are compared, and every id matching the name is tried.
			if( portId.getPortType() == CommPortIdentifier.PORT_SERIAL ||
			    portId.getPortType() == CommPortIdentifier.PORT_PARALLEL	){
				if( portId.getName().equals( m_portName ) ){
					// Open failures are skipped; the search goes on
					if( openComPort( portId ) == 1 )
						m_connected = true;
				}
			}
		}
		
		// Succeeds once any matching port has opened.
		return m_connected ? 1 : 0;
	}

	/**
	 * 
	 * existComPort: check if com port exists
	 * 
	 *  @param portName
	 *  @return boolean  true:exist false:not exist.
	 */
	public boolean existComPort(String portName){
		if( portName == "" ){
			return false;
		}

		Enumeration <?> portList = CommPortIdentifier.getPortIdentifiers();
		while( portList.hasMoreElements() ){
			CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
			// Only serial ports are counted, so the name of a parallel port gives false.
			if( portId.getPortType() == CommPortIdentifier.PORT_SERIAL ){
				if( portId.getName().equals( portName ) ){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * openPort: serial communication open com port
	 * 
	 *  @param portName : COM port name
	 *  @param baudRate
	 *  @param dataBits
	 *  @param stopBit
	 *  @param parity
	 * 
	 *  @return int 1: Succeed
	 * 
	 */
	public int openPort( String portName, int baudRate, int dataBits, int stopBit, int parity ){
		// Settings are stored in fields first because openComPort reads them from there.
		this.m_baudRate = baudRate;
		this.m_dataBits = dataBits;
		this.m_stopBits = stopBit;
		this.m_parity = parity;
		setPortName( portName );
		return openPort();
	}


	/**
	 *  closePort: close serial communication port
	 *  
	 *  @return int 1 Succeed
	 */
	public int closePort(){
		// Event delivery is stopped before the streams and the port are closed.
		if( m_serialPort != null ){
			m_serialPort.notifyOnDataAvailable( false );
			m_serialPort.removeEventListener();
		}
		if( m_inputStream != null )
			try{
				m_inputStream.close();
			}catch( IOException e ){
				System.out.println( "close port error: " + e );
			}
		if( m_outputStream != null )
			try{
				m_outputStream.close();
			}catch( IOException e ){
				System.out.println( "close port error: " + e );
			}

		// The port is closed only after its streams.
		if( m_serialPort != null )
			m_serialPort.close();
		if( m_parallelPort != null )
			m_parallelPort.close();
		// Returns the object to its constructed state so it can be opened again.
		initPrivateData();
		return 1;
	}

	
	/**
	 *  readData: read data from serial communication port.
	 *  
	 *  @param recvBuff
	 *  @param bufLen
	 * 
	 *  @return int State. -1:read data error, 0:no data, other:data len.
	 */
	public int readData( byte recvBuff[], int bufLen ){
		int ret = 0;

		if( m_inputStream == null )
			return -1;

		try{
			// Reads at most bufLen bytes; a bufLen beyond the array length throws
			// IndexOutOfBoundsException, which is not caught here.
			ret = m_inputStream.read( recvBuff, 0, bufLen );
		}catch( IOException e ){
			System.out.println( "read data error: " + e );
			return -1;
		}

		// End of stream is reported as 0, like no data, leaving -1 for an IOException.
		if( ret == -1 )
			return 0;
			
		return ret;
	}

	/**
	 * writeData: write data to serial communication port
	 * 
	 *  @param writeBuffer
	 *  @param bufLen
	 * 
	 *  @return int 1 Succeed ; 0 Failed
	 */
	public int writeData( byte writeBuffer[], int bufLen ){
		if( m_outputStream == null )
			return 0;
		try{
			m_outputStream.write( writeBuffer, 0, bufLen );
			// Flushing after each write pushes the bytes out before returning.
			m_outputStream.flush();
		}catch( IOException e1 ){
			System.out.println( "write data error: " + e1 );
			return 0;
		}

		return 1;
	}

	
	/**
	 *  Simple serial test
	 * 
	 */
	public static void main( String args[] ){
		// Opens COM1 with the defaults: 9600 baud, 8 data bits, 1 stop bit, no parity.
		LogicSerial serialCom = new LogicSerial( "COM1" );

		byte UpdosePrinter[] = new byte[ 100 ];
		UpdosePrinter[ 0 ] = 0x02;
		UpdosePrinter[ 1 ] = 0x01;
		UpdosePrinter[ 2 ] = 0x10;
		UpdosePrinter[ 3 ] = 0x02;
		UpdosePrinter[ 4 ] = 0x03;
		serialCom.writeData( UpdosePrinter, 5 );

		UpdosePrinter[ 0 ] = 0x02;
		UpdosePrinter[ 1 ] = (byte) 0x8a;
		UpdosePrinter[ 2 ] = 0x30;
		UpdosePrinter[ 3 ] = 0x03;
		serialCom.writeData( UpdosePrinter, 4 );

		// Runs until the process is stopped; the port is never closed here.
		while( true ){
			int len = serialCom.readData( UpdosePrinter, 50 );
			System.out.println( "len = " + len );
			for( int i = 0; i < len; i++ )
				System.out.println( UpdosePrinter[ i ] );
		}

	}
}
