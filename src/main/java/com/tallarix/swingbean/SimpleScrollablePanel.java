/*
 * Panel that implements Scrollable so a JScrollPane can move it by fixed steps and by whole
 * screens. It reports its preferred size as the viewport size, scrolls 16 pixels per unit and one
 * visible extent per block, and stretches to the viewport on an axis only when the viewport's size
 * fits its own minimum and maximum, or when the scroll pane never shows a bar on that axis.
 */
package com.tallarix.swingbean;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A simple scrollable panel - not very flexible but will do the trick.
 */
public class SimpleScrollablePanel extends JPanel implements Scrollable {

	private static final long serialVersionUID = 1267442488154780669L;

	public SimpleScrollablePanel() {
		super();
	}

	public SimpleScrollablePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public SimpleScrollablePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public SimpleScrollablePanel(LayoutManager layout) {
		super(layout);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			// A block is one visible page.
			return visibleRect.height;
		} else {
			return visibleRect.width;
		}
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// getUnwrappedParent skips any JLayer wrapper, so the viewport is still found when the
		// panel is decorated.
		Container parent = SwingUtilities.getUnwrappedParent(this);
		if (parent instanceof JViewport) {
			int w = ((JViewport) parent).getWidth();
			Dimension min = getMinimumSize();
			Dimension max = getMaximumSize();
			// Inside the panel's size range the panel takes the viewport width and needs no
			// horizontal scrolling. Outside it, width is tracked only if the horizontal bar is
			// never shown, since the overflow could not be reached.
			if (w >= min.width && w <= max.width) {
				return true;
			} else {
				parent = parent.getParent();
				if (parent instanceof JScrollPane) {
					if (((JScrollPane) parent).getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) return true;
					else return false;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// Same rule as for width, applied to the height and the vertical bar policy.
		Container parent = SwingUtilities.getUnwrappedParent(this);
		if (parent instanceof JViewport) {
			int h = ((JViewport) parent).getHeight();
			Dimension min = getMinimumSize();
			Dimension max = getMaximumSize();
			if (h >= min.height && h <= max.height) {
				return true;
			} else {
				parent = parent.getParent();
				if (parent instanceof JScrollPane) {
					if (((JScrollPane) parent).getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_NEVER) return true;
					else return false;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
