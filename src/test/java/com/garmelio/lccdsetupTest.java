package com.garmelio;

import static com.garmelio.Support.*;
import static com.garmelio.jpos.LCCashDrawerConst.*;
import static org.junit.Assert.*;

import java.io.File;

import com.garmelio.jpos.LogicUSB;

import org.junit.Test;

public class lccdsetupTest
{
    private lccdsetup frame;

    @Test
    public void openDrawerSendsTheCommandOfEachType() throws Exception
    {
        File com = port("COM4");
        File usb = port("USB001");
        onEdt(() -> frame = new lccdsetup());
        onEdt(() -> {
            frame.cmbLevel.setSelectedIndex(LCCD_TYPE_3000);
            frame.chkEnable.setSelected(true);
            frame.cmbPort.setSelectedItem("COM4");
        });
        click(frame.btnOpen);
        click(frame.btnOpenDrawer);
        click(frame.chkEnable);
        click(frame.btnOpenDrawer);
        onEdt(() -> frame.cmbLevel.setSelectedIndex(LCCD_TYPE_3001));
        click(frame.btnOpen);
        click(frame.btnOpenDrawer);
        assertEquals("\u001bp02d\u0007\u0007", bytes(com));

        onEdt(() -> {
            frame.cmbLevel.setSelectedIndex(LCCD_TYPE_3002);
            frame.cmbPort.setSelectedItem("USB001");
        });
        click(frame.btnOpen);
        click(frame.btnOpenDrawer);
        assertEquals("\u0007", bytes(usb));
        byte[] back = new byte[10];
        assertEquals(1, frame.m_usb.readUSB(back, back.length));
        assertEquals(7, back[0]);
        assertEquals(0, frame.m_usb.readUSB(back, back.length));
        assertEquals(1, frame.m_usb.ioControl(LogicUSB.IO_CMD_ISOPEN, new int[1], 1));
        click(frame.btnRelese);
        assertEquals(0, new LogicUSB().ioControl(LogicUSB.IO_CMD_ISOPEN, new int[1], 1));
        onEdt(frame::dispose);
    }

    @Test
    public void setupIsShownAgainAfterRestart() throws Exception
    {
        forget("com.garmelio.LCCD");
        onEdt(() -> frame = new lccdsetup());
        onEdt(() -> {
            frame.cmbLevel.setSelectedIndex(LCCD_TYPE_3000);
            frame.chkEnable.setSelected(false);
            frame.cmbLevel.setSelectedIndex(LCCD_TYPE_3002);
            frame.cmbPort.setSelectedItem("USB001");
        });
        click(frame.btnSetup);
        onEdt(frame::dispose);
        reload();

        onEdt(() -> frame = new lccdsetup());
        assertEquals(LCCD_TYPE_3002, frame.cmbLevel.getSelectedIndex());
        assertFalse(frame.chkEnable.isSelected());
        assertEquals("USB001", frame.cmbPort.getSelectedItem());
        assertEquals(LCCD_TYPE_3002, frame.m_drawerType);
        assertEquals(LCCD_PRINTER_NORMAL, frame.m_printerType);
        assertEquals("USB001", frame.m_portName);
        onEdt(frame::dispose);
    }
}
