package com.tallarix.swingbean;

import javax.swing.JLayeredPane;

/**
 * A JLayeredPane used like a JPanel: opaque, with no layout of its own. Children are placed with
 * setBounds or by a layout manager that is set on it; constraints other than an Integer layer reach
 * that layout manager.
 */
public class LayeredJPanel extends JLayeredPane {

	private static final long serialVersionUID = 1L;

	public LayeredJPanel() {
		setOpaque(true);
	}
}
