/*
 * Creates the setup window, sizes it to 800 by 570 pixels and shows it.
 */
package com.garmelio;

public class TestApp 
{
    public static void main(String args[])
    {
        TestAppFrame frame = new TestAppFrame();
        frame.getInsets();
        frame.setSize(800, 570);
        frame.setVisible(true);
    }
}
