/*
 * Wraps a component in a page scrolling viewport and attaches page scroll bars for the requested
 * axes. The bars are built once in init, but each is only added to the layout (east for vertical,
 * south for horizontal) while the viewport reports more than one page on its axis. With auto-hide,
 * a bar is removed again when its page count drops back to one. Every viewport change reruns this
 * check.
 */
package com.tallarix.swingbean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class PageScrollingViewer extends JPanel {
	
	private static final long serialVersionUID = 673410376985834903L;
	private boolean autoHide = false;
	private PageScrollBar horizontal = null;
	private PageScrollBar vertical = null;
	private IPageScrollingViewport grid;

	public PageScrollingViewer(Component viewer, boolean vertical, boolean horizontal, boolean hideWhenNotNecessary) {
		setLayout(new BorderLayout());
		if (viewer instanceof IPageScrollingViewport) {
			init((IPageScrollingViewport)viewer, vertical, horizontal, hideWhenNotNecessary);
		} else if (viewer instanceof JViewport) {
			add(viewer, BorderLayout.CENTER);
			init(new PageScrollingViewportHelper((JViewport)viewer), vertical, horizontal, hideWhenNotNecessary);
		} else {
			// Any other component becomes the view of a new transparent PageScrollingViewport that
			// gets the same axis flags.
			PageScrollingViewport viewPort = new PageScrollingViewport(vertical, horizontal);
			viewPort.setOpaque(false);
			viewPort.setView(viewer);
			add(viewPort, BorderLayout.CENTER);
			init(viewPort, vertical, horizontal, hideWhenNotNecessary);
		}
	}

	public PageScrollingViewer(IPageScrollingViewport viewer, boolean vertical, boolean horizontal, boolean hideWhenNotNecessary) {
		setLayout(new BorderLayout());
		init(viewer, vertical, horizontal, hideWhenNotNecessary);
	}

	protected void init(IPageScrollingViewport viewer, boolean vertical, boolean horizontal, boolean hideWhenNotNecessary) {
		this.autoHide = hideWhenNotNecessary;
		this.grid = viewer;

		if (viewer instanceof Component) add((Component)viewer, BorderLayout.CENTER);
		// The vertical bar is laid out vertically and the horizontal bar horizontally.
		if (vertical) this.vertical = new PageScrollBar(viewer, vertical, true);
		if (horizontal) this.horizontal = new PageScrollBar(viewer, false, false);

		updateScrollVisibility();
		viewer.addViewportChangeListener(changeEvent -> updateScrollVisibility());
	}


	public void updateScrollVisibility() {
		if (grid != null) {
			Component[] before = getComponents();
			// Hide the vertical scroller if asked to

			if (autoHide && vertical != null && grid.getNumPagesY() <= 1 && vertical.getParent() == this) {
				// Without auto-hide, a bar stays once it has been shown; either way, it is not
				// added while its axis has one page or fewer.
				remove(vertical);
			} else if (vertical != null && grid.getNumPagesY() > 1 && vertical.getParent() != this) {
				add(vertical, BorderLayout.EAST);
			}

			if (autoHide && horizontal != null && grid.getNumPagesX() <= 1 && horizontal.getParent() == this) {
				remove(horizontal);
			} else if (horizontal != null && grid.getNumPagesX() > 1 && horizontal.getParent() != this) {
				add(horizontal, BorderLayout.SOUTH);
			}

			// A change often comes inside a layout pass, so the viewer is laid out again after it.
			if (!Arrays.equals(before, getComponents())) {
				SwingUtilities.invokeLater(this::revalidate);
			}
		}
	}


}
