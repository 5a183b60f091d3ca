/*
 * Computes page counts and current page numbers for a JViewport, where one page is the viewport's
 * extent along an axis. It also moves the view to a page start, either at once or in halving
 * animation steps. getNumPages and getCurrentPage read the view size, extent size and view
 * position afresh on each call, so their results follow the viewport's current layout.
 * scrollToNearestPage and scrollToPage build on those two. The pan-by-page flag is only stored and
 * reported here, for callers that read it.
 */
package com.tallarix.swingbean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

public class PageScrollingViewportHelper implements IPageScrollingViewport {

	/**
	 * The wrapped viewport; every query and scroll reads or moves this one, and getViewport hands
	 * it out.
	 */
	private JViewport	viewport;
	private boolean		panByPage;

	public PageScrollingViewportHelper(JViewport jvp) {
		viewport = jvp;
	}

	public void setPanByPage(boolean panByPage) {
		this.panByPage = panByPage;
	}

	public boolean isPanByPage() {
		return panByPage;
	}

	/**
	 * Counts pages along x (true) or y as view size divided by extent size, rounded up: a
	 * 1000-wide view in a 300-wide extent gives ceil(3.33) = 4. With no view, or a zero size on
	 * either side, the result is 1.
	 */
	public int getNumPages(boolean x) {
		Component view = viewport.getView();
		if (view == null)
			return 1;
		Dimension d = view.getSize();
		Dimension exD = viewport.getExtentSize();

		if (x) {
			if (exD != null && exD.getWidth() > 0 && d != null && d.getWidth() > 0)
				return (int) Math.ceil(d.getWidth() / exD.getWidth());
		} else {
			if (exD != null && exD.getHeight() > 0 && d != null && d.getHeight() > 0)
				return (int) Math.ceil(d.getHeight() / exD.getHeight());
		}

		return 1;
	}

	public int getNumPagesX() {
		return getNumPages(true);
	}

	public int getNumPagesY() {
		return getNumPages(false);
	}

	public int getCurrentPageX() {
		return getCurrentPage(true);
	}

	public int getCurrentPageY() {
		return getCurrentPage(false);
	}

	public int getCurrentPage(boolean x) {
		Component view = viewport.getView();
		if (view == null)
			return 1;

		Point p = viewport.getViewPosition();
		Dimension exD = viewport.getExtentSize();

		double pos = 0, size = 0;
		int totalSize = 0;
		if (x) {
			pos = p.getX();
			size = exD.getWidth();
			totalSize = view.getWidth();
		} else {
			pos = p.getY();
			size = exD.getHeight();
			totalSize = view.getHeight();
		}

		// A negative position or an empty extent counts as page 1. Once the extent reaches the far
		// edge, the last page is reported, so a partial final page still counts. Otherwise
		// position 650 with extent 300 gives 1 + floor(2.16) = 3.
		if (pos < 0 || size <= 0)
			return 1;
		else if (pos + size >= totalSize) {
			return getNumPages(x);
		} else
			return (int) (1 + Math.floor(pos / size));
	}

	public void scrollToNearestPage(boolean animate) {

		int currentPage = getCurrentPageX();
		int extentSize = (int) viewport.getExtentSize().getWidth();
		if (extentSize <= 0)
			return;

		int pageStart = (currentPage - 1) * extentSize;
		int pageEnd = currentPage * extentSize;

		int currentLocation = viewport.getViewPosition().x;
		int startDelta = currentLocation - pageStart;
		int stopDelta = pageEnd - currentLocation;
		// Ties go to the next page: at x 150 with extent 300 on page 1, both deltas are 150 and
		// page 2 is chosen.
		if (startDelta < stopDelta) {
			scrollToPage(currentPage, true, animate);
		} else {
			scrollToPage(currentPage + 1, true, animate);
		}

		currentPage = getCurrentPageY();
		extentSize = (int) viewport.getExtentSize().getHeight();
		if (extentSize <= 0)
			return;

		pageStart = (currentPage - 1) * extentSize;
		pageEnd = currentPage * extentSize;

		currentLocation = viewport.getViewPosition().y;
		startDelta = currentLocation - pageStart;
		stopDelta = pageEnd - currentLocation;
		if (startDelta < stopDelta) {
			scrollToPage(currentPage, false, animate);
		} else {
			scrollToPage(currentPage + 1, false, animate);
		}
	}

	public boolean scrollToPage(int page, boolean horizontal, boolean animate) {
		if (page < 1) {
			page = 1;
		}
		double extentSize = 0;
		double viewSize = 0;

		Dimension exD = viewport.getExtentSize();
		Dimension viewD = viewport.getViewSize();
		Point p = viewport.getViewPosition();

		if (viewD == null)
			return false;

		if (horizontal) {
			extentSize = exD.getWidth();
			viewSize = viewD.getWidth();

			// With a single page on this axis there is nothing to scroll, so false is returned
			// without moving.
			if (getNumPagesX() == 1)
				return false;
		} else {
			extentSize = exD.getHeight();
			viewSize = viewD.getHeight();

			if (getNumPagesY() == 1)
				return false;
		}

		if (extentSize == 0 || viewSize == 0)
			return false;
		
		if (viewSize < extentSize)
			viewSize = extentSize;

		int newPosition = 0;

		if (page < 0) {
			newPosition = 0;
		} else if (page >= getNumPages(horizontal)) {
			newPosition = (int) (viewSize - extentSize);
		} else
			newPosition = (int) (extentSize * (page - 1));

		if (animate) {
			int position = (horizontal) ? p.x : p.y;
			while (position != newPosition) {

				// Each frame covers half the remaining distance, with at least one pixel, so from
				// 0 to 300 the positions run 150, 225, 262, 281 and so on, ending exactly on the
				// target.
				double step = (newPosition - position) / 2.0;

				if (step < 0 && step > -1)
					step = -1;
				else if (step > 0 && step < 1)
					step = 1;

				position += (int) step;

				if (horizontal)
					viewport.setViewPosition(new Point(position, p.y));
				else
					viewport.setViewPosition(new Point(p.x, position));

				// Painting synchronously and sleeping 25 ms per step makes each intermediate
				// position visible while this call holds the calling thread.
				viewport.paintImmediately(viewport.getBounds());
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {

			if (horizontal)
				viewport.setViewPosition(new Point(newPosition, p.y));
			else
				viewport.setViewPosition(new Point(p.x, newPosition));
		}

		return true;
	}

	/**
	 * Listeners go straight onto the viewport, so they hear each view position change, including
	 * every animation step.
	 */
	public void addViewportChangeListener(ChangeListener l) {
		viewport.addChangeListener(l);
	}

	public void removeViewportChangeListener(ChangeListener l) {
		viewport.removeChangeListener(l);
	}

	public JViewport getViewport() {
		return viewport;
	}
}
