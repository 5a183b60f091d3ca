/*
 * A JViewport that answers each page query, page scroll and change-listener call by forwarding it
 * to a PageScrollingViewportHelper built around itself. It also holds separate vertical and
 * horizontal scroll-enabled flags, which are set at construction or through the setters.
 */
package com.tallarix.swingbean;

import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

public class PageScrollingViewport extends JViewport implements IPageScrollingViewport {
	
	private static final long serialVersionUID = 2160949817328966309L;
	/**
	 * Created in the field initializer, so the helper exists before any constructor body runs and
	 * is bound to this viewport.
	 */
	private PageScrollingViewportHelper helper = new PageScrollingViewportHelper(this);
	private boolean verticalScrollEnabled;
	private boolean horizontalScrollEnabled;

	public PageScrollingViewport(boolean vertical, boolean horizontal) {
		verticalScrollEnabled = vertical;
		horizontalScrollEnabled = horizontal;
	}

	/**
	 * Both scroll axes start disabled.
	 */
	public PageScrollingViewport() {
		this(false, false);
	}

	/**
	 * Pan mode, page counts, current pages and scrolling all come from the helper; this class
	 * keeps no page state of its own.
	 */
	@Override
	public void setPanByPage(boolean setByPage) {
		helper.setPanByPage (setByPage);
	}

	@Override
	public boolean isPanByPage() {
		return helper.isPanByPage();
	}

	@Override
	public int getNumPages(boolean horizontal) {
		return helper.getNumPages(horizontal);
	}

	@Override
	public int getNumPagesX() {
		return helper.getNumPagesX();
	}

	@Override
	public int getNumPagesY() {
		return helper.getNumPagesY();
	}

	@Override
	public int getCurrentPageX() {
		return helper.getCurrentPageX();
	}

	@Override
	public int getCurrentPageY() {
		return helper.getCurrentPageY();
	}

	@Override
	public int getCurrentPage(boolean horizontal) {
		return helper.getCurrentPage(horizontal);
	}

	@Override
	public void scrollToNearestPage(boolean snap) {
		helper.scrollToNearestPage(snap);
	}

	@Override
	public boolean scrollToPage(int page, boolean horizontal, boolean snap) {
		// Returns the helper's result, which PageScrollBar and PageScrollingIndicator use to
		// decide whether to repaint.
		return helper.scrollToPage(page, horizontal, snap);
	}

	@Override
	public void addViewportChangeListener(ChangeListener l) {
		helper.addViewportChangeListener(l);
	}

	@Override
	public void removeViewportChangeListener(ChangeListener l) {
		helper.removeViewportChangeListener(l);
	}

	@Override
	public JViewport getViewport() {
		return helper.getViewport();
	}

	/**
	 * Determines when scrolling of this element is enabled/disabled.
	 */
	public void setScrollEnabled(boolean vertical, boolean horizontal) {
		// Vertical is set before horizontal, and each setter only stores its own flag.
		setVerticalScrollEnabled(vertical);
		setHorizontalScrollEnabled(horizontal);
	}

	/**
	 * Enable/disable horizontal scrolling.
	 */
	public void setHorizontalScrollEnabled(boolean horizontal) {
		horizontalScrollEnabled = horizontal;
	}

	/**
	 * Check if horizontal scrolling is enabled
	 */
	public boolean isHorizontalScrollEnabled() {
		return horizontalScrollEnabled;
	}

	/**
	 * Enable/disable vertical scrolling.
	 */
	public void setVerticalScrollEnabled(boolean vertical) {
		verticalScrollEnabled = vertical;
	}

	/**
	 * Check if vertical scrolling is enabled
	 */
	public boolean isVerticalScrollEnabled() {
		return verticalScrollEnabled;
	}

}
