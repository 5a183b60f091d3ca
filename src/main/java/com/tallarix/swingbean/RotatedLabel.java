package com.tallarix.swingbean;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label whose text is turned a quarter turn, reading from bottom to top. Its size is the turned
 * size of the text.
 */
public class RotatedLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public RotatedLabel(String text) {
		super(text);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(d.height, d.width);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(0, getHeight());
		g2.rotate(-Math.PI / 2);
		g2.setFont(getFont());
		g2.setColor(getForeground());
		FontMetrics fm = g2.getFontMetrics();
		g2.drawString(getText(), (getHeight() - fm.stringWidth(getText())) / 2, (getWidth() - fm.getHeight()) / 2 + fm.getAscent());
		g2.dispose();
	}
}
