/*
 * RSyntaxTextArea preconfigured for anti-aliasing, no wrapping and tabs emulated as three spaces,
 * with one font shared across every instance.
 */
package com.tallarix.swingbean;

import java.awt.Font;

import javax.swing.UIManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class RossSyntaxTextArea extends RSyntaxTextArea
{
	private static final long serialVersionUID = 1467223484396565116L;
	/**
	 * Set by the first instance built: its default font, resized to the look-and-feel mono font
	 * size when that differs.
	 */
	private static Font myFont = null;
	
	public RossSyntaxTextArea()
	{
		super();
		setAntiAliasingEnabled(true);
		setLineWrap(false);
		setTabsEmulated(true);
		convertTabsToSpaces();
		setTabSize(3);
		if (myFont == null)
		{
			myFont = getFont();
			final Font monoFont = UIManager.getFont("Fonts.mono"); // Get it from Swing L&F property
			if (monoFont != null && monoFont.getSize2D() != myFont.getSize2D())
				myFont = myFont.deriveFont(monoFont.getSize2D());
		}
		if (myFont != null && getFont() != myFont)
			setFont(myFont);
	}
	
	@Override
	public void setText(String t)
	{
		super.setText(t);
		// Clearing the undo history keeps undo from reverting past the newly set text.
		discardAllEdits();
	}

}
