/*
 * Forwards every action event it receives, unchanged, to btnRelese_actionPerformed on the
 * lccdsetup instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnRelese_actionAdapter implements ActionListener 
{
	 lccdsetup adaptee;

	    lccdsetup_btnRelese_actionAdapter(lccdsetup adaptee)
	    {
	        this.adaptee = adaptee;
	    }
	    public void actionPerformed(ActionEvent e)
	    {
	        adaptee.btnRelese_actionPerformed(e);
	    }
}
