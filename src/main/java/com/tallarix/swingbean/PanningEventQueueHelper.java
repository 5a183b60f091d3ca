/*
 * Routes raw mouse presses, drags and releases to a pan delegate that scrolls a viewport when the
 * user drags its content. A press picks the delegate from the deepest component under the pointer,
 * walking up to a viewport marked for panning or to a container that supplies its own delegate.
 * Drags then go to that delegate, and the release ends the gesture and drops it. PanToScroll, the
 * built-in delegate, moves the view with the pointer and passes movement outward when a viewport
 * can't move. After release it can snap a page-scrolling viewport to a page boundary.
 */
package com.tallarix.swingbean;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class PanningEventQueueHelper {

	/**
	 * Delegate for the gesture in progress; null between gestures, and a press while it is set
	 * reuses it.
	 */
	private IPanDelegate delegate;

	public boolean dispatchEvent(AWTEvent e) {
		if (e instanceof MouseEvent) {
			switch (e.getID()) {
			case MouseEvent.MOUSE_DRAGGED:
				if (delegate != null)
					return delegate.checkDrag((MouseEvent) e);
				break;
			case MouseEvent.MOUSE_PRESSED:
				return checkDragStart((MouseEvent) e);
			case MouseEvent.MOUSE_RELEASED:
				// The delegate is dropped after each release, so the next press chooses afresh.
				if (delegate != null) {
					boolean state = delegate.dragComplete((MouseEvent) e);
					delegate = null;
					return state;
				}
				break;
			}
		}

		return false;
	}

	private boolean checkDragStart(MouseEvent e) {
		Component c = e.getComponent();

		c = SwingUtilities.getDeepestComponentAt(c, e.getX(), e.getY());

		// delegate exists. use that one
		if (delegate == null) {
			delegate = createPanningHelper(c);
			if (delegate == null)
				return false;
		} 

		return delegate.checkDragStart(e, c);
	}

	/**
	 * A viewport parent qualifies only as a page-scrolling viewport or with client property
	 * DragToPan set to TRUE; any other viewport ends the search with null rather than looking
	 * further out. Scrollbars give null, so their own dragging is left alone. An IPannable parent
	 * supplies the delegate directly, and a null from it still means no panning.
	 */
	private IPanDelegate createPanningHelper(Component c) {
		if (c == null || c instanceof JScrollBar)
			return null;

		if (c.getParent() instanceof JViewport) {
			JViewport jvp = (JViewport) c.getParent();
			if (jvp instanceof IPageScrollingViewport || Boolean.TRUE.equals(jvp.getClientProperty("DragToPan"))) {
				return new PanToScroll();
			} else
				return null;
		}

		if (c.getParent() instanceof IPannable) {
			return ((IPannable) c.getParent()).getPanDelegate();
		}

		return createPanningHelper(c.getParent());
	}

	public interface IPannable {
		IPanDelegate getPanDelegate();
	}

	public interface IPanDelegate {

		public boolean checkDragStart(MouseEvent e, Component c);

		public boolean dragComplete(MouseEvent e);

		public boolean checkDrag(MouseEvent e);

	}

	public static class PanToScroll implements IPanDelegate {

		/**
		 * Pixel slack: a page-scrolling viewport may be dragged this far past either edge, and on
		 * release a pointer movement beyond it consumes the release.
		 */
		private static final int	DRAG_BUFFER		= 25;
		private boolean				panning;
		private Point				mouseStartLocation	= null;
		private Point				lastPoint			= null;
		private JViewport			panComponent;

		/**
		 * Page seen on the last drag step; when either page changes, startLocation is reset to the
		 * current view position, so the snap direction is measured from the page just entered.
		 */
		private int					mostRecentPageX		= 0;
		private int					mostRecentPageY		= 0;
		private Point				startLocation;

		public boolean dragComplete(MouseEvent e) {

			// startLocation is first set on a drag step, so a press and release with no drag snaps
			// nothing.
			if (panning && startLocation != null) {
				if (panComponent instanceof IPageScrollingViewport && ((IPageScrollingViewport) panComponent).isPanByPage()) {
					int dragDiffX = (lastPoint.x - mouseStartLocation.x);
					int dragDiffY = (lastPoint.y - mouseStartLocation.y);

					// A consumed release is dropped by PanEventQueue before normal dispatch; a
					// 30-pixel horizontal drag is consumed, a 20-pixel one is not.
					if (dragDiffX < -DRAG_BUFFER || dragDiffX > DRAG_BUFFER || dragDiffY < -DRAG_BUFFER || dragDiffY > DRAG_BUFFER)
						e.consume();

					final IPageScrollingViewport vp = (IPageScrollingViewport) panComponent;

					JViewport viewPort = vp.getViewport();
					if (viewPort == null)
						return false;

					// Positions are captured now because the snap runs later on the event queue,
					// after this release has finished dispatching.
					final Point startLocation = this.startLocation;
					final Point currentLocation = viewPort.getViewPosition();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							doPanToPage(vp, startLocation, currentLocation);
						}
					});

				} else if (panComponent instanceof IPageScrollingViewport) {
					final IPageScrollingViewport vp = (IPageScrollingViewport) panComponent;

					JViewport viewPort = vp.getViewport();
					if (viewPort == null)
						return false;

					// Without pan-by-page, a snap happens only when the view was dragged past an
					// edge.
					Point p = viewPort.getViewPosition();
					Dimension view = viewPort.getViewSize(), extent = viewPort.getExtentSize();
					if (p.x < 0 || p.y < 0 || p.x > Math.max(0, view.width - extent.width) || p.y > Math.max(0, view.height - extent.height)) {
						final Point startLocation = this.startLocation;
						final Point currentLocation = viewPort.getViewPosition();

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								doPanToPage(vp, startLocation, currentLocation);
							}
						});
					}
				}
			}

			panning = false;
			lastPoint = null;
			mouseStartLocation = null;
			panComponent = null;
			return false;
		}

		/**
		 * Each axis snaps by the same rule. With a negative delta, the next page is taken only
		 * when fewer than pageSize/5 pixels remain before the page end; otherwise it is taken when
		 * the position lies more than pageSize/5 past the page start. In every other case the
		 * current page is restored. With a 500-wide page, page 1 and position 120 after a positive
		 * delta, 120 > 100 selects page 2.
		 */
		final void doPanToPage(IPageScrollingViewport vp, Point startLocation, Point currentLocation) {

			JViewport viewPort = vp.getViewport();
			if (viewPort == null)
				return;

			int currentPage = vp.getCurrentPage(true);
			int pageSize = viewPort.getExtentSize().width;
			int pageStart = (currentPage - 1) * pageSize;
			int pageEnd = pageStart + pageSize;

			int delta = currentLocation.x - startLocation.x;

			if (delta < 0) {
				if ((pageEnd - currentLocation.x) < (pageSize / 5)) {
					vp.scrollToPage(++currentPage, true, true);
				} else {
					vp.scrollToPage(currentPage, true, true);
				}
			} else {

				if ((currentLocation.x - pageStart) > (pageSize / 5)) {
					vp.scrollToPage(++currentPage, true, true);
				} else {
					vp.scrollToPage(currentPage, true, true);
				}
			}

			currentPage = vp.getCurrentPage(false);
			pageSize = viewPort.getExtentSize().height;
			pageStart = (currentPage - 1) * pageSize;
			pageEnd = pageStart + pageSize;

			delta = currentLocation.y - startLocation.y;

			if (delta < 0) {
				if ((pageEnd - currentLocation.y) < (pageSize / 5)) {
					vp.scrollToPage(++currentPage, false, true);
				} else {
					vp.scrollToPage(currentPage, false, true);
				}
			} else {

				if ((currentLocation.y - pageStart) > (pageSize / 5)) {
					vp.scrollToPage(++currentPage, false, true);
				} else {
					vp.scrollToPage(currentPage, false, true);
				}
			}
		}

		/**
		 * Returns the first viewport above c, or null if that viewport is neither page-scrolling
		 * nor marked DragToPan, or if a scrollbar comes first.
		 */
		private JViewport findPanComponent(Component c) {
			if (c == null)
				return null;

			if (c instanceof JScrollBar)
				return null;

			if (c.getParent() instanceof JViewport) {
				JViewport jvp = (JViewport) c.getParent();
				if (jvp instanceof IPageScrollingViewport) {
					return jvp;
				} else if (Boolean.TRUE.equals(jvp.getClientProperty("DragToPan"))) {
					return jvp;
				} else
					return null;
			}

			return findPanComponent(c.getParent());
		}

		public boolean checkDragStart(MouseEvent e, Component c) {

			// Only the first press of a gesture is handled. Sliders, split panes and components
			// whose DragComponent client property is TRUE keep their own drag and leave no pan
			// target.
			if (!panning && c != null) {
				panning = true;
				startLocation = null;

				if (c instanceof JSlider) {
					panning = false;
					return false;
				}
				if (c instanceof JSplitPane) {
					panning = false;
					return false;
				}
				if (c instanceof JComponent && Boolean.TRUE.equals(((JComponent) c).getClientProperty("DragComponent"))) {
					panning = false;
					return false;
				}
				// Text fields and areas pan only with the middle button; other buttons return
				// before a pan target is chosen.
				if ((c instanceof JTextField || c instanceof JTextArea) && e.getButton() != MouseEvent.BUTTON2)
				    return false;

				this.panComponent = findPanComponent(c);
				mouseStartLocation = e.getPoint();
				lastPoint = mouseStartLocation;
			}
			// Always false; the press is never consumed here, so it still reaches the component.
			return false;
		}

		public boolean checkDrag(MouseEvent e) {

			if (panComponent != null && lastPoint != null) {
				int deltaX = lastPoint.x - e.getPoint().x;
				int deltaY = lastPoint.y - e.getPoint().y;
				lastPoint = e.getPoint();

				return doDrag(panComponent, deltaX, deltaY);
			}
			return false;
		}

		/**
		 * Returns true when some viewport moved. When neither axis can move, the untrimmed deltas
		 * go to the next enclosing pan target, ending with false once none remains.
		 */
		public boolean doDrag(JViewport panComponent, int deltaX, int deltaY) {
			if (panComponent == null)
				return false;

			// Page-scrolling viewports allow DRAG_BUFFER pixels of overscroll past each edge;
			// other viewports are held to their edges.
			int buffer = 0;
			if (panComponent instanceof IPageScrollingViewport)
				buffer = DRAG_BUFFER;

			int originalDeltaX = deltaX;
			int originalDeltaY = deltaY;

			Point currentLocation = panComponent.getViewPosition();
			Dimension viewSize = panComponent.getViewSize();
			Dimension visibleSize = panComponent.getExtentSize();

			// dont allow pan off left/right edge
			// dont allow pan off top/bottom edge

			int maxX = viewSize.width - visibleSize.width + buffer;
			int maxY = viewSize.height - visibleSize.height + buffer;

			if (panComponent instanceof IPageScrollingViewport) {
				int currentPageX = ((IPageScrollingViewport) panComponent).getCurrentPageX();
				int currentPageY = ((IPageScrollingViewport) panComponent).getCurrentPageY();

				if (currentPageX != mostRecentPageX || currentPageY != mostRecentPageY) {
					mostRecentPageX = currentPageX;
					mostRecentPageY = currentPageY;
					startLocation = currentLocation;
				}
			}

			// On the first step of a gesture, startLocation is still null from the press and is
			// taken from the view position.
			if (startLocation == null)
				startLocation = currentLocation;

			if (maxY < 0)
				maxY = 0;
			if (maxX < 0)
				maxX = 0;

			// An axis whose view fits inside its extent does not move. Otherwise the delta is
			// trimmed so the position stays at most maxX, and a move past -buffer is cancelled.
			// With view 1000, extent 300 and buffer 25, maxX is 725, so at 710 a delta of 40 is
			// cut to 15.
			if (viewSize.width > visibleSize.width) {
				if (currentLocation.x + deltaX > maxX) {

					deltaX = maxX - currentLocation.x;
				} else if (currentLocation.x + deltaX < -buffer) {

					deltaX = 0;
				}
			} else {
				deltaX = 0;
			}

			if (viewSize.height > visibleSize.height) {
				if (currentLocation.y + deltaY > maxY) {

					deltaY = maxY - currentLocation.y;

				} else if (currentLocation.y + deltaY < -buffer) {

					deltaY = 0;
				}
			} else {
				deltaY = 0;
			}

			// nested
			if (deltaX == 0 && deltaY == 0)
				return doDrag(findPanComponent(panComponent), originalDeltaX, originalDeltaY);

			panComponent.setViewPosition(new Point(currentLocation.x + deltaX, currentLocation.y + deltaY));
			return true;
		}
	}
}
