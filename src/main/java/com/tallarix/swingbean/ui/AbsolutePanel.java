package com.tallarix.swingbean.ui;

import com.tallarix.swingbean.LayeredJPanel;
import com.tallarix.swingbean.PageScrollingViewport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Layered panel using an {@link AbsoluteLayoutManager} that supports
 * scrolling in either the horizontal or vertical axis when placed inside a
 * scroll pane.
 */
public class AbsolutePanel extends LayeredJPanel implements Scrollable {

	private static final long serialVersionUID = -7700355307345235730L;
	private static final int SCROLLABLE_UNIT_INCREMENT = 16;
	
	/**
	 * Holds the press-absorbing listener so that the first later addMouseListener can remove it.
	 */
	private MouseListener firstListener = null;


	public AbsolutePanel() {
		super();
		AbsoluteLayoutManager layout = new AbsoluteLayoutManager(this);
		
		this.setLayout(layout);
		

		// Set up a mouse listener to absorb mouse press events so that
		// upper-most panels block events for lower z-order panels. This
		// prevents controls on underlying components from also receiving
		// mouse presses, unless this panel's background is fully transparent.
		MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {

				// A null or non-transparent background consumes the press. Only a fully
				// transparent background lets it reach lower panels.
				if (AbsolutePanel.this.getBackground() == null || 
					AbsolutePanel.this.getBackground().getAlpha() > 0) {

					mouseEvent.consume();
				}
			}
		};
		
		this.addMouseListener(mouseListener);
		// This is assigned after the add so the constructor's own addMouseListener call does not
		// remove the listener it has just added.
		firstListener = mouseListener;
		
	}
	
	@Override
	public boolean isOptimizedDrawingEnabled() {
		// Overlapping children turn optimized drawing off so Swing paints siblings in Z order.
		boolean hasOverlap = false;
		LayoutManager layoutManager = this.getLayout();
		if (layoutManager instanceof AbsoluteLayoutManager) {
			hasOverlap = ((AbsoluteLayoutManager) layoutManager).hasOverlap();
		}
		if (!hasOverlap && super.isOptimizedDrawingEnabled()) {
			return true;
		}
		return false;
	}
	
	@Override
	public synchronized void addMouseListener(MouseListener mouseListener) {
		// Remove the first listener (absorbs mouse events that would otherwise
		// be sent underneath the panel)
		if (firstListener != null) { 
			// Any listener added later replaces the absorber, and presses are then no longer
			// consumed by it.
			removeMouseListener(firstListener);
		}
		super.addMouseListener(mouseListener);
	}

	/**
	 * This method returns the absolute layout manager being used on this panel.
	 * 
	 * @return Absolute layout being used.
	 */
	public AbsoluteLayoutManager getAbsoluteLayout() {
		return getAbsoluteLayout(false);
	}

	/**
	 * This method returns the absolute layout manager being used on this panel,
	 * or null if the current layout is not an {@link AbsoluteLayoutManager}.
	 * 
	 * @param reset
	 *            If set to true then a new absolute layout is set on this panel
	 *            before it is returned.
	 * 
	 * @return Absolute layout being used.
	 */
	public AbsoluteLayoutManager getAbsoluteLayout(boolean reset) {

		/* Reset the layout manager if we're expecting. */
		if (reset) {
			// The new layout starts with no virtual size, no anchor and no registered constraints,
			// so existing children are not laid out by it.
			AbsoluteLayoutManager layout = new AbsoluteLayoutManager(this);
			this.setLayout(layout);
		}

		LayoutManager layoutManager = this.getLayout();
		if (layoutManager instanceof AbsoluteLayoutManager) {
			return (AbsoluteLayoutManager) layoutManager;
		}
		
		return null;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {

		if (orientation == SwingConstants.VERTICAL) {
			// A block is one visible page.
			return visibleRect.height;
		} else {
			return visibleRect.width;
		}
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		
		Container parent = SwingUtilities.getUnwrappedParent(this);
		if(parent instanceof JViewport) {
			int parentHeight = ((JViewport)parent).getHeight();			
			Dimension minSize = this.getMinimumSize();
			Dimension maxSize = this.getMaximumSize();
			// The panel tracks the viewport height while that height lies within the panel's
			// minimum and maximum. Otherwise it tracks only when vertical scrolling is NEVER.
			if (parentHeight >= minSize.height && parentHeight <= maxSize.height) {
				return true;
			} else {
				parent = parent.getParent();
				if (parent instanceof JScrollPane) {
					if (((JScrollPane) parent).getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_NEVER) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		
		Container parent = SwingUtilities.getUnwrappedParent(this);
		if(parent instanceof JViewport) {
			int parentWidth = ((JViewport)parent).getWidth();
			Dimension minSize = this.getMinimumSize();
			Dimension maxSize = this.getMaximumSize();
			
			// Disable horizontal scrolling if the scrollingViewport has
			// disabled it
			if (parent instanceof PageScrollingViewport) {
				PageScrollingViewport scrollingViewport = (PageScrollingViewport)parent;
				if (!scrollingViewport.isHorizontalScrollEnabled()) {
					return true;
				}
			} 
			
			if (parentWidth >= minSize.width && parentWidth <= maxSize.width) {
				return true;
			} else {
				parent = parent.getParent();
				if (parent instanceof JScrollPane) {
					if (((JScrollPane) parent).getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		
		return SCROLLABLE_UNIT_INCREMENT;
	}

}
