package com.tallarix.swingbean;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A table in which a mouse drag neither changes the selection nor starts a drag, so that a drag
 * can pan the view instead. A press still selects the cell under it.
 */
public class JTableNoDrag extends JTable {

	private static final long serialVersionUID = 1L;

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() != MouseEvent.MOUSE_DRAGGED) {
			super.processMouseMotionEvent(e);
		}
	}
}
