package com.tallarix.swingbean;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class ScrollingGridViewer extends JPanel {
	private static final long serialVersionUID = 673410376985834903L;
	private JPanel toolbarPanel;
	private ScrollingGrid grid;

	public ScrollingGridViewer(ScrollingGrid g) {
		setLayout(new BorderLayout());
		this.grid = g;
		this.add(g, BorderLayout.CENTER);

		// Starts empty and sits in the north pane, for callers to fill through getToolbarPanel().
		this.toolbarPanel = new JPanel();

		final JPanel topPane = new JPanel(new BorderLayout());
		// The scroll bar drives the grid's own viewport. Its orientation is read once here, so a
		// later setVertical() on the grid does not reach the bar.
		final JPanel jp = new PageScrollBar(g.getViewport(), g.isVertical(), true);
		add(jp, BorderLayout.EAST);
		topPane.add(toolbarPanel, BorderLayout.CENTER);

		add(topPane, BorderLayout.NORTH);
	}

	/**
	 * Scroll to the page containing the specified component, if one exists in comp
	 * 
	 * @param comp The component to scroll to
	 * @param animate true if you wish the motion to be animated
	 * @return true if successful
	 */
	public boolean scrollToComponent(Component comp, boolean animate) {
		return grid.scrollToComponent(comp, animate);
	}

	public ScrollingGrid getScrollingGrid() {
		return grid;
	}

	public JPanel getToolbarPanel() {
		return toolbarPanel;
	}
}
