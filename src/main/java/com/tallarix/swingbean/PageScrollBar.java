/*
 * Builds a page-stepping bar for one axis of a page scrolling viewport: a previous button and a
 * next button around a PageScrollingIndicator. Each button asks the viewport to move one page from
 * its current page on that axis, and repaints when the viewport reports that the move happened.
 * The scroll axis picks the arrow icons, and together with the display flag it picks one of three
 * layouts.
 */
package com.tallarix.swingbean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A swing component that can be used to scroll a page scrolling viewer either
 * vertically and horizontally.
 */
public class PageScrollBar extends JPanel {

	private static final long serialVersionUID = 3331975441453337225L;

	/**
	 * These fields are set first in the constructor, because isVerticalScroll is read right after
	 * while the icons are picked.
	 */
	private IPageScrollingViewport vp;
	private boolean verticalScroll;
	private boolean verticalDisplay;

	/**
	 * Initialize a new scroll bar for a given page scrolling viewport.
	 * 
	 * @param vp the viewport to scroll
	 * @param verticalScroll true to scroll the viewport vertically
	 * @param verticalDisplay true to lay out the bar vertically
	 */
	public PageScrollBar(IPageScrollingViewport vp, boolean verticalScroll, boolean verticalDisplay) {
		this.vp = vp;
		this.verticalScroll = verticalScroll;
		this.verticalDisplay = verticalDisplay;
		JButton leftButton = null;
		Icon icon = isVerticalScroll() ? UIManager.getIcon("ArrowButton.images.up") : UIManager.getIcon("ArrowButton.images.left");
		if (icon != null) {
			leftButton = new JButton();
			leftButton.putClientProperty("bgImage", icon);
			// The arrow icon is kept as the "bgImage" client property rather than as the button's
			// icon, and the button is sized at least 30 pixels wide and exactly 30 pixels high.
			leftButton.setPreferredSize(new Dimension(Math.max(30, leftButton.getPreferredSize().width), 30));
		}
		else
			leftButton = new JButton("       Up       ");

		JButton rightButton = null;

		icon = isVerticalScroll() ? UIManager.getIcon("ArrowButton.images.down") : UIManager.getIcon("ArrowButton.images.right");
		if (icon != null) {
			rightButton = new JButton();
			rightButton.putClientProperty("bgImage", icon);
			// The width comes from the left button, so both buttons of the pair end up the same
			// size.
			rightButton.setPreferredSize(new Dimension(Math.max(30, leftButton.getPreferredSize().width), 30));
		}
		else
			rightButton = new JButton("       Down       ");

		leftButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// scrollToPage takes a horizontal flag, hence the negated scroll axis; for
				// example, on page 3 of a vertical bar this asks for page 2 vertically, with
				// snapping.
				if ( vp.scrollToPage(vp.getCurrentPage(!isVerticalScroll()) - 1, !isVerticalScroll(), true) )
					repaint();
			}
		});
		rightButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if ( vp.scrollToPage(vp.getCurrentPage(!isVerticalScroll()) + 1, !isVerticalScroll(), true) )
					repaint();
			}
		});

		setLayout(new BorderLayout());
		// A vertical scroll always gets an up/indicator/down column and ignores the display flag;
		// a horizontal scroll either stacks both buttons above a vertical indicator or puts them
		// at either end of a horizontal one.
		if (isVerticalScroll()) {
			add(leftButton, BorderLayout.NORTH);
			add(new PageScrollingIndicator(vp, isVerticalScroll(), true), BorderLayout.CENTER);
			add(rightButton, BorderLayout.SOUTH);
		} else if (isVerticalDisplay()) {
			JPanel jp2 = new JPanel(new GridLayout(0, 1, 0, 0));
			jp2.add(leftButton);
			jp2.add(rightButton);
			add(jp2, BorderLayout.NORTH);
			add(new PageScrollingIndicator(vp, isVerticalScroll(), true), BorderLayout.CENTER);
		} else {
			add(leftButton, BorderLayout.WEST);
			add(new PageScrollingIndicator(vp, false, false), BorderLayout.CENTER);
			add(rightButton, BorderLayout.EAST);
		}

		applyStyle(leftButton);
		applyStyle(rightButton);
		applyStyle(this);
		setOpaque(true);

	}

	/**
	 * Styles the buttons and the bar alike; the background changes only when the look-and-feel
	 * defines "JPanel.darkBackground", and only buttons lose their margin.
	 */
	protected void applyStyle(JComponent c) {
		c.putClientProperty("bgFill", "shrink");
		c.putClientProperty("look", "label");
		Color bg = UIManager.getColor("JPanel.darkBackground");
		if (bg != null)
			c.setBackground(bg);
		if (c instanceof AbstractButton)
			((AbstractButton)c).setMargin(new Insets(0, 0, 0, 0));
	}

	public boolean isVerticalScroll() {
		return verticalScroll;
	}

	public boolean isVerticalDisplay() {
		return verticalDisplay;
	}

}
