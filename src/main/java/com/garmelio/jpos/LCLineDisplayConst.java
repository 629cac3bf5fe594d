package com.garmelio.jpos;

import jpos.JposConst;
import jpos.LineDisplayConst;

/**
 * The JavaPOS constants that LCLineDisplayService uses unqualified.
 */
public interface LCLineDisplayConst extends JposConst, LineDisplayConst {
}
