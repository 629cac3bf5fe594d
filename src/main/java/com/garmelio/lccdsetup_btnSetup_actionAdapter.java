/*
 * Hands each action event, unchanged, to btnSetup_actionPerformed on the lccdsetup instance that
 * was stored at construction.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnSetup_actionAdapter implements ActionListener
{
    lccdsetup adaptee;

    lccdsetup_btnSetup_actionAdapter(lccdsetup adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnSetup_actionPerformed(e);
    }
}
