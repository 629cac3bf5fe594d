/*
 * Hands each action event, unchanged, to cmbPort_actionPerformed on the lccdsetup instance that
 * was stored at construction.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_cmbPort_actionAdapter implements ActionListener
{
    lccdsetup adaptee;

    lccdsetup_cmbPort_actionAdapter(lccdsetup adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.cmbPort_actionPerformed(e);
    }
}
