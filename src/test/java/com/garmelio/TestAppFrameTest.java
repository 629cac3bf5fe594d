package com.garmelio;

import static com.garmelio.Support.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;

import jpos.loader.JposServiceLoader;

import org.junit.Test;

public class TestAppFrameTest
{
    private TestAppFrame frame;

    private void start() throws Exception
    {
        onEdt(() -> frame = new TestAppFrame());
    }

    private JButton button(String name) throws Exception
    {
        return field(frame, name);
    }

    private String status() throws Exception
    {
        return ((JTextField) field(frame, "deviceStateTextField")).getText();
    }

    /** Types a device name and Enter, picks a port and a PD type, and saves. */
    private void saveEntry(String name, String port, int pdType) throws Exception
    {
        onEdt(() -> {
            frame.deviceNameComboBox.getEditor().setItem(name);
            ((JTextField) frame.deviceNameComboBox.getEditor().getEditorComponent()).postActionEvent();
            frame.portNameComboBox.setSelectedItem(port);
            frame.pdTypeComboBox.setSelectedIndex(pdType);
        });
        click(button("saveButton"));
    }

    private void type(String textField, String text) throws Exception
    {
        JTextField f = field(frame, textField);
        onEdt(() -> f.setText(text));
    }

    private void openAs(String name) throws Exception
    {
        type("deviceNameTextField", name);
        click(button("openButton"));
    }

    @Test
    public void savedEntryShowsAgainAfterRestart() throws Exception
    {
        forget("com.garmelio.LCPD", "saved.PD");
        start();
        saveEntry("saved.PD", "Linux USB PD", 1);
        onEdt(frame::dispose);
        reload();

        start();
        assertEquals("saved.PD", ((JTextField) field(frame, "deviceNameTextField")).getText());
        assertEquals("saved.PD", frame.deviceNameComboBox.getSelectedItem());
        assertEquals("Linux USB PD", frame.portNameComboBox.getSelectedItem());
        assertEquals(1, frame.pdTypeComboBox.getSelectedIndex());
        assertEquals("/dev/usb/lcpd", JposServiceLoader.getManager().getEntryRegistry()
                .getJposEntry("saved.PD").getPropertyValue("portName"));
        // A port typed in that is not in the list is saved as typed.
        saveEntry("saved.PD", "/dev/ttyUSB0", 0);
        assertEquals("/dev/ttyUSB0", JposServiceLoader.getManager().getEntryRegistry()
                .getJposEntry("saved.PD").getPropertyValue("portName"));
        onEdt(frame::dispose);
    }

    @Test
    public void displaySessionWritesToThePort() throws Exception
    {
        File com = port("COM1");
        start();
        saveEntry("session.PD", "COM1", 0);
        openAs("session.PD");
        assertEquals("Not Claimed. Not Enabled", status());
        click(button("claimButton"));
        assertEquals("Claimed. Not Enabled", status());
        click(button("enableDeviceButton"));
        assertEquals("Ready to use device", status());
        click(button("displayTextButton"));
        assertEquals("Display string", status());
        assertTrue(bytes(com).contains("\u001b\u0004\u0005\u000f\u0000PD JPOS Test        "));
        click(button("displayTextAtButton"));
        assertEquals("Display string at specified position", status());
        // Row 1 starts at device position 20; the text stands two columns in, the cursor after it.
        assertTrue(bytes(com).endsWith("\u001b\u0004\u0005\u000f\u0014  PD JPOS Test      \u001b\u0004\u0005\u000f\""));
        click(button("clearTextButton"));
        assertEquals("Clear text", status());
        click(button("directIOButton"));
        assertEquals("DirectIO", status());
        assertTrue(bytes(com).endsWith("abcd"));
        click(button("releaseButton"));
        assertEquals("Device released", status());
        click(button("closeButton"));
        assertEquals("Device closed", status());
        onEdt(frame::dispose);
    }

    @Test
    public void mistakesAreReportedInADialog() throws Exception
    {
        File com = port("COM3");
        start();
        assertTrue(dialogOf(button("claimButton")).contains("errorCode = 101"));

        saveEntry("mistake.PD", "COM3", 0);
        openAs("mistake.PD");
        click(button("claimButton"));
        click(button("enableDeviceButton"));
        type("rowTextField", "5");
        assertTrue(dialogOf(button("displayTextAtButton")).contains("Row is out"));
        click(button("closeButton"));

        com.delete();
        click(button("openButton"));
        assertTrue(dialogOf(button("claimButton")).contains("errorCode = 112"));
        assertEquals("Not Claimed. Not Enabled", status());
        click(button("closeButton"));
        onEdt(frame::dispose);
    }

    @Test
    public void exitAndClosingTheWindowEndTheProgram() throws Exception
    {
        int[] exits = new int[1];
        onEdt(() -> frame = new TestAppFrame()
        {
            void exit()
            {
                exits[0]++;
            }
        });
        click(button("exitButton"));
        assertEquals(1, exits[0]);
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals(2, exits[0]);
        onEdt(frame::dispose);
    }
}
