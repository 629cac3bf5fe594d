/*
 * Forwards every action event it receives, unchanged, to btnClose_actionPerformed on the lccdsetup
 * instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnClose_actionAdapter implements ActionListener
{
    lccdsetup adaptee;

    lccdsetup_btnClose_actionAdapter(lccdsetup adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnClose_actionPerformed(e);
    }
}
