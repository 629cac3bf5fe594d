package com.garmelio;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * What the tests share: the device files in PORT_DIR, clicks on the event thread and the
 * message dialogs they raise.
 */
public class Support
{
    /** An empty device file, as a plugged-in device with nothing written to it yet. */
    public static File port(String name) throws Exception
    {
        File f = new File(System.getenv("PORT_DIR"), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[0]);
        return f;
    }

    /** What was written to the device, one char a byte. */
    public static String bytes(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Drops the saved entries of these names, so that a test starts from none. */
    public static void forget(String... names) throws Exception
    {
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        for (String name : names)
            registry.removeJposEntry(name);
        registry.save();
    }

    /** Reads the registry back from its file, as the next start of a program does. */
    public static void reload()
    {
        JposServiceLoader.getManager().getEntryRegistry().load();
    }

    public static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    public static void click(AbstractButton b) throws Exception
    {
        onEdt(b::doClick);
    }

    /** Clicks b and returns the message of the dialog that it shows, closing the dialog. */
    public static String dialogOf(AbstractButton b) throws Exception
    {
        SwingUtilities.invokeLater(b::doClick);
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    onEdt(w::dispose);
                    return String.valueOf(pane.getMessage());
                }
            Thread.sleep(50);
        }
        return null;
    }

    /** A field of o, private or not, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception
    {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            }
            catch (NoSuchFieldException e)
            {
                if (c.getSuperclass() == null)
                    throw e;
            }
    }
}
