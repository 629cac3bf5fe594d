/*
 * Forwards every action event it receives, unchanged, to btnOpenDrawer_actionPerformed on the
 * lccdsetup instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnOpenDrawer_actionAdapter implements ActionListener
{
    lccdsetup adaptee;

    lccdsetup_btnOpenDrawer_actionAdapter(lccdsetup adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnOpenDrawer_actionPerformed(e);
    }
}
