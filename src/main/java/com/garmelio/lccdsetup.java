/*
 * Lets a user pick a cash drawer type, printer kind and port, save those choices, and test the
 * drawer by opening its port by hand and sending its open command. Listeners copy each widget's
 * choice into the m_ fields, and the buttons read only those fields. Open has to come before Open
 * Drawer, and at most one of m_serial and m_usb is non-null after it. Open, Release and Close all
 * go through closePort, which drops both handles.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

import com.garmelio.jpos.LCCashDrawerConst;
import com.garmelio.jpos.LogicSerial;
import com.garmelio.jpos.LogicUSB;

/**
 * Cash drawer setup and test window. The drawer type picks the port: types 3000 and 3001 write
 * through LogicSerial, type 3002 through LogicUSB. Setup saves the choices in the JavaPOS
 * registry under com.garmelio.LCCD, and the window restores them at start.
 */
public class lccdsetup extends JFrame implements LCCashDrawerConst
{
    JLabel lblLevel = new JLabel("Drawer type:");
    JComboBox cmbLevel = new JComboBox();
    JCheckBox chkEnable = new JCheckBox("EPSON printer");
    JLabel lblPort = new JLabel("Port name:");
    JComboBox cmbPort = new JComboBox();
    JButton btnSetup = new JButton("Setup");
    JButton btnOpen = new JButton("Open");
    JButton btnOpenDrawer = new JButton("Open Drawer");
    JButton btnRelese = new JButton("Release");
    JButton btnClose = new JButton("Close");
    JButton btnExit = new JButton("Exit");

    /**
     * These defaults have to match the widgets' starting state (first item of each combo box, box
     * ticked). The listeners are added after the items, so nothing copies that first selection
     * into the fields.
     */
    int m_drawerType = LCCD_TYPE_3000;
    int m_printerType = LCCD_PRINTER_EPSON;
    String m_portName = "COM1";
    LogicSerial m_serial = null;
    LogicUSB m_usb = null;

    public lccdsetup()
    {
        super("Sample Vendor Cash Drawer Setup");
        jbInit();
    }

    private void jbInit()
    {
        // With no layout manager, the setBounds calls below alone place each widget.
        getContentPane().setLayout(null);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The selected index is the LCCD_TYPE_* constant, so the item order matters.
        cmbLevel.addItem("3000 (printer port)");
        cmbLevel.addItem("3001 (MSR serial port)");
        cmbLevel.addItem("3002 (USB port)");
        // Editable, so the user can type a port that is not in the list; the action listener then
        // stores the typed text as m_portName.
        cmbPort.setEditable(true);
        String ports[] = {"COM1", "COM2", "COM3", "COM4", "LPT1", "USB001"};
        for (int i = 0; i < ports.length; i++)
            cmbPort.addItem(ports[i]);
        chkEnable.setSelected(true);

        lblLevel.setBounds(20, 20, 100, 25);
        cmbLevel.setBounds(120, 20, 200, 25);
        chkEnable.setBounds(120, 55, 200, 25);
        lblPort.setBounds(20, 90, 100, 25);
        cmbPort.setBounds(120, 90, 200, 25);
        btnSetup.setBounds(20, 140, 130, 30);
        btnOpen.setBounds(160, 140, 130, 30);
        btnOpenDrawer.setBounds(300, 140, 130, 30);
        btnRelese.setBounds(20, 180, 130, 30);
        btnClose.setBounds(160, 180, 130, 30);
        btnExit.setBounds(300, 180, 130, 30);
        getContentPane().add(lblLevel);
        getContentPane().add(cmbLevel);
        getContentPane().add(chkEnable);
        getContentPane().add(lblPort);
        getContentPane().add(cmbPort);
        getContentPane().add(btnSetup);
        getContentPane().add(btnOpen);
        getContentPane().add(btnOpenDrawer);
        getContentPane().add(btnRelese);
        getContentPane().add(btnClose);
        getContentPane().add(btnExit);

        cmbLevel.addActionListener(new lccdsetup_cmbLevel_actionAdapter(this));
        chkEnable.addItemListener(new lccdsetup_chkEnable_itemAdapter(this));
        // Both listeners set m_printerType. The item listener also catches setSelected calls, such
        // as the restore below: a saved NORMAL unticks the box and fires it. A saved EPSON leaves
        // the box ticked, and the field already holds EPSON.
        chkEnable.addActionListener(new lccdsetup_chkEnable_actionAdapter(this));
        cmbPort.addActionListener(new lccdsetup_cmbPort_actionAdapter(this));
        btnSetup.addActionListener(new lccdsetup_btnSetup_actionAdapter(this));
        btnOpen.addActionListener(new lccdsetup_btnOpen_actionAdapter(this));
        btnOpenDrawer.addActionListener(new lccdsetup_btnOpenDrawer_actionAdapter(this));
        btnRelese.addActionListener(new lccdsetup_btnRelese_actionAdapter(this));
        btnClose.addActionListener(new lccdsetup_btnClose_actionAdapter(this));
        btnExit.addActionListener(new lccdsetup_btnExit_actionAdapter(this));

        // The saved choices come back through the listeners registered above.
        JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCCD");
        if (entry != null)
        {
            // The cast holds because Setup stores drawerType as an Integer. Selecting the index
            // fires the action listener, which sets m_drawerType and enables or disables the check
            // box.
            cmbLevel.setSelectedIndex((Integer) entry.getPropertyValue("drawerType"));
            chkEnable.setSelected((Integer) entry.getPropertyValue("printerType") == LCCD_PRINTER_EPSON);
            // Because the combo box is editable, a saved port that is not in the list is still
            // selected, and the listener copies it into m_portName.
            cmbPort.setSelectedItem(entry.getPropertyValue("portName"));
        }
    }

    void cmbLevel_actionPerformed(ActionEvent e)
    {
        m_drawerType = cmbLevel.getSelectedIndex();
        // Only a drawer on a printer's port has a printer type.
        chkEnable.setEnabled(m_drawerType == LCCD_TYPE_3000);
    }

    void chkEnable_itemStateChanged(ItemEvent e)
    {
        m_printerType = chkEnable.isSelected() ? LCCD_PRINTER_EPSON : LCCD_PRINTER_NORMAL;
    }

    void chkEnable_actionPerformed(ActionEvent e)
    {
        m_printerType = chkEnable.isSelected() ? LCCD_PRINTER_EPSON : LCCD_PRINTER_NORMAL;
    }

    void cmbPort_actionPerformed(ActionEvent e)
    {
        m_portName = (String) cmbPort.getSelectedItem();
    }

    /**
     * The entry is built from the fields, not the widgets. It is added to the registry before the
     * save, so if the save fails it stays in memory for this run but is not there at the next
     * start.
     */
    void btnSetup_actionPerformed(ActionEvent e)
    {
        JposEntry entry = new SimpleEntry();
        entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, "com.garmelio.LCCD");
        entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME, "CashDrawer");
        entry.addProperty("drawerType", Integer.valueOf(m_drawerType));
        entry.addProperty("printerType", Integer.valueOf(m_printerType));
        entry.addProperty("portName", m_portName);
        JposEntryRegistry jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
        jposEntryRegistry.addJposEntry(entry);
        try
        {
            jposEntryRegistry.save();
        }
        catch(Exception ex)
        {
            System.out.println("Error when save entrys");
            JOptionPane.showMessageDialog(this, "Error when save entrys");
        }
    }

    void btnOpen_actionPerformed(ActionEvent e)
    {
        // Closing first lets Open run again, or switch between serial and USB, without keeping the
        // old handle.
        closePort();
        if (m_drawerType == LCCD_TYPE_3002)
        {
            m_usb = new LogicUSB();
            // Both open calls return 0 on failure; the handle is dropped so that Open Drawer
            // reports that no port is open.
            if (m_usb.openUSB(m_portName) == 0)
                m_usb = null;
        }
        else
        {
            m_serial = new LogicSerial();
            m_serial.setPortName(m_portName);
            if (m_serial.openPort() == 0)
                m_serial = null;
        }
        // closePort cleared both handles, so both being null means the chosen port failed to open.
        if (m_usb == null && m_serial == null)
            JOptionPane.showMessageDialog(this, "Can't open port " + m_portName);
    }

    void btnOpenDrawer_actionPerformed(ActionEvent e)
    {
        // The check uses the current drawer type, which can change after Open. A port opened as
        // 3001 and then switched to 3002 leaves m_usb null and shows this message. Switching
        // between 3000 and 3001 keeps the serial port and sends the new type's command.
        if (m_drawerType == LCCD_TYPE_3002 ? m_usb == null : m_serial == null)
        {
            JOptionPane.showMessageDialog(this, "No port is open for this drawer type");
            return;
        }
        // The printer kind matters only for type 3000. EPSON sends the whole multi-byte open
        // sequence; the other types send one byte.
        if (m_drawerType == LCCD_TYPE_3002)
            m_usb.writeUSB(new byte[] {LCCD_3002_OPEN}, 1);
        else if (m_drawerType == LCCD_TYPE_3001)
            m_serial.writeData(new byte[] {LCCD_3001_OPEN}, 1);
        else if (m_printerType == LCCD_PRINTER_EPSON)
            m_serial.writeData(LCCD_3000_EPSON_DEFAULT_OPEN, LCCD_3000_EPSON_DEFAULT_OPEN.length);
        else
            m_serial.writeData(new byte[] {LCCD_3000_NORMAL_DEFAULT_OPEN}, 1);
    }

    void btnRelese_actionPerformed(ActionEvent e)
    {
        closePort();
    }

    void btnClose_actionPerformed(ActionEvent e)
    {
        closePort();
        dispose();
    }

    void btnExit_actionPerformed(ActionEvent e)
    {
        System.exit(0);
    }

    /**
     * Closes the port this window holds, so another program can use it.
     */
    private void closePort()
    {
        // Safe to call with nothing open: each handle is closed only if present, then both are
        // cleared.
        if (m_serial != null)
            m_serial.closePort();
        if (m_usb != null)
            m_usb.closeUSB();
        m_serial = null;
        m_usb = null;
    }

    public static void main(String args[])
    {
        lccdsetup frame = new lccdsetup();
        // The size leaves room for the bounds set in jbInit, whose widgets reach x 430 and y 210.
        frame.setSize(460, 260);
        frame.setVisible(true);
    }
}
