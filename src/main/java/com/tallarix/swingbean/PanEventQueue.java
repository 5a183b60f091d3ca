/*
 * Pushes itself onto the system event queue so every event first passes through a
 * PanningEventQueueHelper; a mouse event the helper consumed stops there.
 */
package com.tallarix.swingbean;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class PanEventQueue extends EventQueue {

	private PanningEventQueueHelper helper = new PanningEventQueueHelper();
	
	public void install() {
		// The push is done on the event dispatch thread; a call from any other thread reschedules
		// itself there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						install();
				}
			});
			return;
		}
		
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
	}

	protected void dispatchEvent(AWTEvent e){
		
		helper.dispatchEvent(e);
		
		if (e instanceof MouseEvent) {
			if (((MouseEvent) e).isConsumed())
				return;
		}
		super.dispatchEvent(e);
	}
}
