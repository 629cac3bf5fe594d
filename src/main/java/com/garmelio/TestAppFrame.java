/*
 * Builds a Swing window with two panels placed by fixed coordinates. The left panel stores a
 * JavaPOS registry entry for a line display, and the right panel steps one LineDisplay control
 * through open, claim, enable, text output, release and close. At startup the constructor reads a
 * bookkeeping entry under the fixed name com.garmelio.LCPD and restores the chosen logical name,
 * port and PD type into the inputs from it. Combo box listeners keep myLogicalName and
 * portNameIndex current. Save writes the bookkeeping entry first, then an entry under
 * myLogicalName, and both carry the port string and the PD type index. All device buttons act on
 * the shared ld, so the user has to press them in JavaPOS order, and every JposException is shown
 * in a dialog.
 */
package com.garmelio;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

class TestAppFrame extends JFrame
{
	 /**
	  * Labels shown in the port box. The label at each index pairs with the string at the same
	  * index in m_arSavePorts, and both arrays hold 24 entries, so reordering one without the
	  * other saves the wrong port.
	  */
	 String m_arDisplayPorts[] = {"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "USB LD1000", "USB PD3", "USB PD6", "USB LD9", "Linux USB PD", "Linux /dev/ttyS0", "Linux /dev/ttyS1", "Linux /dev/ttyS2", "Linux /dev/ttyS3", "Linux /dev/ttyS4", "Linux /dev/ttyS5", "Linux LPT0", "Linux LPT1"};
	 /**
	  * Port strings written as the portName property. save maps a selected index into this array,
	  * and getPortName maps a stored string back to its label by the same index, e.g. index 16 is
	  * "/dev/ttyS0" for the label "Linux /dev/ttyS0".
	  */
	 String m_arSavePorts[] = {"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2" , "\\\\.\\lcld1\\", "\\\\.\\lcpd3\\", "\\\\.\\lcpd6\\", "\\\\.\\lcld9\\" , "/dev/usb/lcpd", "/dev/ttyS0" , "/dev/ttyS1" , "/dev/ttyS2" , "/dev/ttyS3" , "/dev/ttyS4" , "/dev/ttyS5" , "/dev/lp0" , "/dev/lp1" };

    /**
     * Lays out the controls at fixed coordinates and attaches the listeners, and only after that
     * loads the saved settings into the inputs.
     */
    public TestAppFrame() 
    {
    	super("Sample Vendor Pole Display JPOS Setup");
        Container c = getContentPane();
        // A null layout places nothing automatically, so every component added below needs its own
        // setBounds call or it stays at zero size.
        c.setLayout(null);
        
        // JPanels
        JPanel jp1 = new JPanel(null);

        // The box is editable, so the user may type a logical name that is not in the list; the
        // listener reads the editor text rather than the selected item.
        deviceNameComboBox.setEditable(true);
        deviceNameComboBox.addItem("com.garmelio.LCPD");
        portNameComboBox.setEditable(true);
        // Items are added in the order of m_arDisplayPorts, so a selected index is also the index
        // into m_arSavePorts that save uses.
        for(int i=0; i<m_arDisplayPorts.length ; i++)
        {
        	portNameComboBox.addItem(m_arDisplayPorts[i]);
        }
        // Index 0 is Regular and index 1 is Universal. save stores the selected index as pdtype,
        // not the text.
        pdTypeComboBox.setEditable(true);
        pdTypeComboBox.addItem("Regular");
        pdTypeComboBox.addItem("Universal");
        jp1.add(deviceNameLabel);
        jp1.add(portNameLabel);
        jp1.add(pdTypeLabel);
        jp1.add(deviceNameComboBox);
        jp1.add(portNameComboBox);
        jp1.add(pdTypeComboBox);
        jp1.add(saveButton);
        Insets jp1Insets = jp1.getInsets();
        // Labels sit at x 10 and their combo boxes at x 100, on rows 60, 150 and 240 pixels down,
        // all offset by the panel's insets.
        deviceNameLabel.setBounds(10 + jp1Insets.left, 60 + jp1Insets.top, 100, 30);
        deviceNameComboBox.setBounds(100 + jp1Insets.left, 60 + jp1Insets.top, 270, 30);
        portNameLabel.setBounds(10 + jp1Insets.left, 150 + jp1Insets.top, 100, 30);
        portNameComboBox.setBounds(100 + jp1Insets.left, 150 + jp1Insets.top, 270, 30);
        pdTypeLabel.setBounds(10 + jp1Insets.left, 240 + jp1Insets.top, 100, 30);
        pdTypeComboBox.setBounds(100 + jp1Insets.left, 240 + jp1Insets.top, 270, 30);
        saveButton.setBounds(130 + jp1Insets.left, 320 + jp1Insets.top, 120, 30);
        jp1.setBorder(new TitledBorder("Entry Registry"));
        // add jp1
        c.add(jp1);

        // Right panel. The device action buttons form a column at x 10, 40 pixels apart starting
        // at y 100, with the state and display string fields above them.
        JPanel jp2 = new JPanel(null);
        
        jp2.add(openButton);
        jp2.add(claimButton);
        jp2.add(enableDeviceButton);
        jp2.add(displayTextButton);
        jp2.add(displayTextAtButton);
        jp2.add(clearTextButton);
        jp2.add(releaseButton);
        jp2.add(closeButton);
        jp2.add(directIOButton);

        jp2.add(deviceStateLabel);
        jp2.add(displayStringLabel);
        jp2.add(rowLabel);
        jp2.add(colLabel);
        jp2.add(DNameLabel);
        jp2.add(deviceStateTextField);
        jp2.add(displayStringTextField);
        jp2.add(rowTextField);
        jp2.add(colTextField);
        jp2.add(deviceNameTextField);

        Insets jp2Insets = jp2.getInsets();
        openButton.setBounds(10 + jp2Insets.left, 100 + jp2Insets.top, 120, 30);
        claimButton.setBounds(10 + jp2Insets.left, 140 + jp2Insets.top, 120, 30);
        enableDeviceButton.setBounds(10 + jp2Insets.left, 180 + jp2Insets.top, 120, 30);
        displayTextButton.setBounds(10 + jp2Insets.left, 220 + jp2Insets.top, 120, 30);
        displayTextAtButton.setBounds(10 + jp2Insets.left, 260 + jp2Insets.top, 120, 30);
        clearTextButton.setBounds(10 + jp2Insets.left, 300 + jp2Insets.top, 120, 30);
        releaseButton.setBounds(10 + jp2Insets.left, 340 + jp2Insets.top, 120, 30);
        closeButton.setBounds(10 + jp2Insets.left, 380 + jp2Insets.top, 120, 30);
        // DirectIO sits to the right of Display Text, and the row and column fields sit to the
        // right of Display Text At, on the same rows.
        directIOButton.setBounds(180 + jp2Insets.left, 220 + jp2Insets.top, 120, 30);
        deviceStateLabel.setBounds(10 + jp2Insets.left, 20 + jp2Insets.top, 100, 30);
        deviceStateTextField.setBounds(110 + jp2Insets.left, 20 + jp2Insets.top, 210, 27);
        displayStringLabel.setBounds(10 + jp2Insets.left, 55 + jp2Insets.top, 100, 30);
        displayStringTextField.setBounds(110 + jp2Insets.left, 55 + jp2Insets.top, 210, 27);
        rowLabel.setBounds(160 + jp2Insets.left, 260 + jp2Insets.top, 30, 30);
        rowTextField.setBounds(200 + jp2Insets.left, 260 + jp2Insets.top, 30, 27);
        colLabel.setBounds(240 + jp2Insets.left, 260 + jp2Insets.top, 30, 30);
        colTextField.setBounds(270 + jp2Insets.left, 260 + jp2Insets.top, 30, 27);
        // The DN field beside Open holds the logical name that open passes to the device.
        DNameLabel.setBounds(140 + jp2Insets.left, 100 + jp2Insets.top, 60, 30);
        deviceNameTextField.setBounds(170 + jp2Insets.left, 103 + jp2Insets.top, 180, 27);
        jp2.setBorder(new TitledBorder("General Test"));
        // add jp2
        c.add(jp2);
        
        c.add(exitButton);
        
        // JPannels Bounds
        Insets contentPaneInsets = c.getInsets();
        // The two 380 by 450 panels sit side by side at x 10 and x 400, with Exit below them at y
        // 480.
        jp1.setBounds(10 + contentPaneInsets.left, 10 + contentPaneInsets.top, 380, 450);
        jp2.setBounds(400 + contentPaneInsets.left, 10 + contentPaneInsets.top, 380, 450);
        exitButton.setBounds(340 + contentPaneInsets.left, 480 + contentPaneInsets.top, 120, 30);

        // Event Handles
        // Close Window
        addWindowListener(
        new WindowAdapter() 
        {
            // Closing the window takes the same path as the Exit button.
            public void windowClosing(WindowEvent e) 
            {
               exit();
            }
        }
        );
	    // Device Name
	    deviceNameComboBox.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent ae) 
	        {
	        	// Kept for save, which passes it on; it is -1 when the typed text matches no item.
	        	deviceNameIndex = ((JComboBox)ae.getSource()).getSelectedIndex();
	        	// The editor text is used so that a typed name counts even when it is not a list
	        	// item.
	        	myLogicalName = (String) ((JComboBox)ae.getSource()).getEditor().getItem();
	        }
	    });
	    // Port Name
	    portNameComboBox.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent ae) 
	        {
	        	// portNameIndex indexes m_arSavePorts on save; text that matches no item gives -1,
	        	// and save then stores that text as the port name.
	        	portNameIndex = ((JComboBox)ae.getSource()).getSelectedIndex();
	        }
	    });

	    // Buttons
        saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    save();
                }
            }
        );
        
        // Each handler below only calls the method of the same name, and that method reports its
        // own errors in a dialog.
        openButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    open();
                }
            }
        );
        
        claimButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    claim();
                }
            }
        );
        
        enableDeviceButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableDevice();
                }
            }
        );
        
        displayTextButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    displayText();
                }
            }
        );
        
        displayTextAtButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    displayTextAt();
                }
            }
        );
        
        clearTextButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    clearText();
                }
            }
        );
        
        releaseButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    release();
                }
            }
        );
        
        closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    close();
                }
            }
        );
        
        directIOButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    directIO();
                }
            }
        );
        
        exitButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    exit();
                }
            }
        );
        
        // pack runs before the defaults are filled in. main sets the final 800 by 570 size after
        // construction, which replaces the size pack chose.
        pack();
        centerFrame();
        // Default test text, plus row 1 and column 2 as the position for Display Text At.
        displayStringTextField.setText("PD JPOS Test");
        rowTextField.setText("1");
        colTextField.setText("2");
        
        // getLogicalName reads the bookkeeping entry under the fixed name; when nothing is saved,
        // it returns that fixed name itself.
        myLogicalName = getLogicalName("com.garmelio.LCPD");
        // Seeds the DN field that open uses. Later edits to the device name box do not update this
        // field.
        deviceNameTextField.setText(myLogicalName);
        // device name ....
        deviceNameComboBox.addItem(myLogicalName);
        deviceNameComboBox.removeItemAt(0);
        deviceNameComboBox.setSelectedIndex(0);
        // port name ...
        portNameComboBox.setSelectedItem(getPortName("com.garmelio.LCPD"));
        // The value must be 0 or 1, the two item indexes. getPdType returns 0 when no entry or no
        // pdtype is stored.
        pdTypeComboBox.setSelectedIndex(getPdType("com.garmelio.LCPD"));
    }
    /**
     * Builds a full entry under myLogicalName that names the service factory and the service
     * class. It adds the entry to the loader's registry and then saves the registry.
     */
    private void createJposEntry(int deviceNameIndex, int portNameIndex, int pdTypeIndex) 
    { 
		JposEntry entry = new SimpleEntry();
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, myLogicalName);
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, "com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, "com.garmelio.jpos.LCLineDisplayService");
		entry.addProperty(JposEntry.VENDOR_NAME_PROP_NAME, "Sample Vendor, Inc.");
		entry.addProperty(JposEntry.VENDOR_URL_PROP_NAME, "http://www.samplevendor.example");
		entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME, "LineDisplay");
		entry.addProperty(JposEntry.JPOS_VERSION_PROP_NAME, "1.7a");
		entry.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, "Sample Vendor LineDisplay JavaPOS Service");
		entry.addProperty(JposEntry.PRODUCT_DESCRIPTION_PROP_NAME, "Sample Vendor LineDisplay JavaPOS Service ");
		entry.addProperty(JposEntry.PRODUCT_URL_PROP_NAME, "http://www.samplevendor.example");
		// -- Port Name --
		entry.addProperty("portName", portNameIndex < 0 ? (String) portNameComboBox.getSelectedItem() : m_arSavePorts[portNameIndex] );
		// --- PD Type ---
		entry.addProperty("pdtype", Integer.valueOf(pdTypeIndex));
		JposEntryRegistry jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
		jposEntryRegistry.addJposEntry(entry);
		try
		{
			jposEntryRegistry.save();
		}
		catch(Exception e)
		{
			// The entry stays registered in memory for this run. This save comes last and writes
			// the bookkeeping entry too, so it alone reports a failure.
			System.out.println("Error when save entrys");
			JOptionPane.showMessageDialog(TestAppFrame.this, "Error when save entrys",
				"Save failed", JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * Shows the exception's message and its JavaPOS error code in a modal dialog. Every device
     * action sends its JposException here.
     */
    private void handleJposException(JposException e)
    {
        JOptionPane.showMessageDialog(TestAppFrame.this,
            "JposException with message = " +e.getMessage()+ 
            " and errorCode = " + e.getErrorCode(),
            "JposException occurred", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Writes the bookkeeping entry under the fixed name "com.garmelio.LCPD"; its
     * "myLogicName" holds the chosen name so the next start can restore it.
     */
    private void saveLogicalName(int deviceNameIndex, int portNameIndex, int pdTypeIndex) 
    { 
		JposEntry entry = new SimpleEntry();
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, "com.garmelio.LCPD");
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, "com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, "com.garmelio.jpos.LCLineDisplayService");
		entry.addProperty(JposEntry.VENDOR_NAME_PROP_NAME, "Sample Vendor, Inc.");
		entry.addProperty(JposEntry.VENDOR_URL_PROP_NAME, "http://www.samplevendor.example");
		entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME, "LineDisplay");
		entry.addProperty(JposEntry.JPOS_VERSION_PROP_NAME, "1.7a");
		entry.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, "Sample Vendor LineDisplay JavaPOS Service");
		entry.addProperty(JposEntry.PRODUCT_DESCRIPTION_PROP_NAME, "Sample Vendor LineDisplay JavaPOS Service ");
		entry.addProperty(JposEntry.PRODUCT_URL_PROP_NAME, "http://www.samplevendor.example");
		// -- Lca Name ---
		entry.addProperty("myLogicName", myLogicalName );
		// -- Port Name --		
		entry.addProperty("portName", portNameIndex < 0 ? (String) portNameComboBox.getSelectedItem() : m_arSavePorts[portNameIndex] );
		// --- PD Type ---
		entry.addProperty("pdtype", Integer.valueOf(pdTypeIndex));
		JposEntryRegistry jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
		jposEntryRegistry.addJposEntry(entry);
		try
		{
			jposEntryRegistry.save();
		}
		catch(Exception e)
		{
			System.out.println("Error when save entrys");
		}
    }
    
    private void centerFrame() 
    {
        Toolkit kit = Toolkit.getDefaultToolkit();
        kit.getScreenSize();
    }
    
    /**
     * Ends the JVM at once with status 0. Both the Exit button and closing the window call this.
     */
    void exit()
    {
        System.exit(0);
    }
    // buttons method
    void open()
    {
    	try
    	{
    		System.out.println("open_TestApp");
    		ld.open(deviceNameTextField.getText());
    		deviceStateTextField.setText("Not Claimed. Not Enabled");
    	}catch(JposException e)
    	{
    		handleJposException(e);
    	}
    	
    }

    void claim()
    {
    	try
    	{
    		// Waits up to 1000 milliseconds for exclusive access. Claiming needs a successful open
    		// first.
    		ld.claim(1000);
    		deviceStateTextField.setText("Claimed. Not Enabled");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    void enableDevice()
    {
    	try
    	{
    		// Enabling needs the device to be claimed. The state text follows this button sequence
    		// and is not read from the device.
    		ld.setDeviceEnabled(true);
    		deviceStateTextField.setText("Ready to use device");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    void displayText()
    {
    	try
    	{
    		// Clears first so the new text starts on a blank display instead of after what was
    		// shown before.
    		ld.clearText();
    		ld.displayText(displayStringTextField.getText(), LineDisplayConst.DISP_DT_NORMAL);
    		deviceStateTextField.setText("Display string");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    void displayTextAt()
    {
    	try
    	{
    		// Parsed before clearText, so non-numeric input leaves the display as it is.
    		int row = Integer.parseInt(rowTextField.getText());
    		int col = Integer.parseInt(colTextField.getText());
    		ld.clearText();
    		// Row and column are passed as typed, with defaults of 1 and 2. The service decides
    		// whether they are in range and throws a JposException when they are not.
    		ld.displayTextAt(row, col, displayStringTextField.getText(), LineDisplayConst.DISP_DT_NORMAL);

    		deviceStateTextField.setText("Display string at specified position");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    	catch(NumberFormatException e)
    	{
    		// Reached when either field fails to parse, including when it is empty.
    		JOptionPane.showMessageDialog(TestAppFrame.this, "Row and Col must be numbers",
    			"Display Text At", JOptionPane.ERROR_MESSAGE);
    	}

    }

    void clearText()
    {
    	try
    	{
    		ld.clearText();
    		deviceStateTextField.setText("Clear text");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    void release()
    {
    	try
    	{
    		// Gives up the claim but leaves the control open, so claim can be pressed again
    		// without reopening.
    		ld.release();
    		deviceStateTextField.setText("Device released");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    void close()
    {
    	try
    	{
    		// Closes the control, so it has to be opened again before any other action.
    		ld.close();
    		deviceStateTextField.setText("Device closed");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    void directIO()
    {
		// Receives any integer data the service writes back for the command.
		int[] result = new int[1];
    	try
    	{
    		// Sends command 0 with the object "abcd". What the command does is defined by the
    		// device service.
    		ld.directIO(0, result, "abcd");
    		deviceStateTextField.setText("DirectIO");
    	}
    	catch(JposException e)
    	{
    		handleJposException(e);
    	}
    }

    /**
     * Reads the PD type index at click time. The port index and the logical name come from the
     * combo listeners.
     */
    void save()
    {
    	pdTypeIndex = pdTypeComboBox.getSelectedIndex();
    	// The bookkeeping entry is written first, then the device entry; when myLogicalName
    	// equals the fixed name, both calls target the same logical name.
    	saveLogicalName(deviceNameIndex, portNameIndex, pdTypeIndex);
    	createJposEntry(deviceNameIndex, portNameIndex, pdTypeIndex);
    }

    /**
     * Looks up the stored entry and converts its portName back to a list label through the shared
     * index of the two port tables. A string found in neither table is returned unchanged.
     */
    private String getPortName(String logicalName) 
	{ 
    	String portname;
    	JposEntryRegistry jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
    	JposEntry entry = jposEntryRegistry.getJposEntry(logicalName);
    	// saved ?
    	if(entry == null)
    	{
    		// With no saved entry it returns COM1, which is both the first label and the first
    		// save string.
    		return "COM1";
    	}
    	// -- Port Name -- 
		portname = (String) entry.getPropertyValue("portName");
		for(int i=0;i<m_arSavePorts.length;i++)
		{
			// The match is exact and case-sensitive; the first match wins and the loop stops.
			if(portname.compareTo(m_arSavePorts[i]) == 0)
			{
				portname = m_arDisplayPorts[i];
				break;
			}
		}
		return portname;
    }
	/**
	 * Reads the saved PD type index and falls back to 0, which selects Regular.
	 */
	private int getPdType(String logicalName) 
	{ 
    	JposEntryRegistry jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
    	JposEntry entry = jposEntryRegistry.getJposEntry(logicalName);
    	// saved ?
    	if(entry == null)
    	{
    		return 0;
    	}
		Integer integer = (Integer)entry.getPropertyValue("pdtype");
		if(integer == null)
			return 0;
		return integer;
	}
    /**
     * Takes the fixed bookkeeping name and returns the user's logical name stored in that entry.
     * It falls back to the fixed name when the entry or its myLogicName is missing.
     */
    private String getLogicalName(String logicalName) 
    { 
    	String mylogicalname;
    	JposEntryRegistry jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
    	JposEntry entry = jposEntryRegistry.getJposEntry(logicalName);
    	// saved ?
    	if(entry == null)
    	{
    		return "com.garmelio.LCPD";
    	}
    	// -- Logic Name -- 
		mylogicalname = (String) entry.getPropertyValue("myLogicName");
		if(mylogicalname == null)
			return "com.garmelio.LCPD";
		else
			return mylogicalname;
    } 
    /**
     * The single control that all device buttons act on. Its state carries over between clicks, so
     * each button relies on the steps pressed before it.
     */
    private LineDisplay ld = new LineDisplay();
    
    // Labels
    JLabel deviceNameLabel = new JLabel("Device  name:");
    JLabel portNameLabel = new JLabel("Port  name:");
    JLabel pdTypeLabel = new JLabel("PD Type:");
    JLabel deviceStateLabel = new JLabel("Device  State:");
    JLabel displayStringLabel = new JLabel("Display String:");
    JLabel rowLabel = new JLabel("Row:");
    JLabel colLabel = new JLabel("Col:");
    JLabel returnCodeLabel = new JLabel("Return Code:");
    JLabel DNameLabel = new JLabel("DN:");

    // Combo
    JComboBox deviceNameComboBox = new JComboBox();
    JComboBox portNameComboBox = new JComboBox();
    JComboBox pdTypeComboBox = new JComboBox();
    
    // Text Fields
    private JTextField deviceStateTextField = new JTextField(20);
    private JTextField displayStringTextField = new JTextField(20);
    private JTextField rowTextField = new JTextField(10);
    private JTextField colTextField = new JTextField(10);
    private JTextField returnCodeTextField = new JTextField(20);
    private JTextField deviceNameTextField = new JTextField(20);

    // Buttons
    private JButton saveButton = new JButton("Save");
    private JButton openButton = new JButton("Open");
    private JButton claimButton = new JButton("Claim");
    private JButton enableDeviceButton = new JButton("Enable Device");
    private JButton displayTextButton = new JButton("Display Text");
    private JButton displayTextAtButton = new JButton("Display Text At");
    private JButton clearTextButton = new JButton("Clear Text");
    private JButton releaseButton = new JButton("Release");
    private JButton closeButton = new JButton("Close");
    private JButton directIOButton = new JButton("DirectIO");
    private JButton exitButton = new JButton("Exit");
    
    /**
     * Starts as the fixed name, is replaced at startup by the restored name, and then by the
     * device name box's editor text. Both save methods write it.
     */
    public String myLogicalName = "com.garmelio.LCPD";
    /**
     * Updated by the device name listener; save passes it along.
     */
    int deviceNameIndex = 0;
	/**
	 * Starts at 0, the COM1 entry, which save uses when the port box never fired its listener.
	 */
	int portNameIndex = 0;
	/**
	 * Set from the PD type box each time save runs.
	 */
	int pdTypeIndex = 0;
}
