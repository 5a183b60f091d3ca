/*
 * A transparent panel laid over another component takes all mouse input and either pans the
 * nearest enclosing JViewport or forwards the event to the component beneath. A press records the
 * viewport above the deepest component under the pointer, and also the start point. Each drag then
 * shifts that viewport's view by the pointer movement, and a drag that moves no viewport goes
 * through to the component that took the press. Release clears the drag state and sends the
 * release to that same component.
 */
package com.tallarix.swingbean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class PanGlassDRAFT extends JPanel {

	private static final long	serialVersionUID	= 2795911157052458996L;
	/**
	 * The covered component; glass coordinates are converted into its space to find targets.
	 */
	private Component			glassOver;
	/**
	 * Set on press and cleared on release, so only the first press of a gesture picks the
	 * viewport.
	 */
	private boolean				dragging;
	private Point				lastPoint				= null;
	private JViewport			panComponent;
	/**
	 * The component that took the press; drags and the release go to it rather than to whatever is
	 * under the pointer now.
	 */
	private Component			dragComponent;

	public PanGlassDRAFT(Component glassOver) {
		setOpaque(false);
		this.glassOver = glassOver;
		MouseAdapter ma = new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				if (!checkDragStart(e)) {
					dragComponent = dispatchThroughGlass(e, null);
				}

			};

			public void mouseReleased(MouseEvent e) {
				dragging = false;
				lastPoint = null;
				panComponent = null;
				dispatchThroughGlass(e, dragComponent);
				dragComponent = null;
			};

			public void mouseWheelMoved(MouseWheelEvent e) {
				dispatchThroughGlass(e, null);
			};

			public void mouseDragged(MouseEvent e) {
				if (!checkDrag(e))
					dragComponent = dispatchThroughGlass(e, dragComponent);
			};
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
		addMouseWheelListener(ma);
	}

	/**
	 * With no component given, the event goes to the deepest component under the point. The event
	 * is rebuilt in the target's coordinates, a wheel event as a wheel event. The result is null
	 * when nothing lies under the point.
	 */
	public Component dispatchThroughGlass(MouseEvent e, Component component) {
		Point containerPoint = SwingUtilities.convertPoint(this, e.getPoint(), glassOver);
		if (component == null)
			component = SwingUtilities.getDeepestComponentAt(glassOver, containerPoint.x, containerPoint.y);
		if (component != null) {
			Point componentPoint = SwingUtilities.convertPoint(this, e.getPoint(), component);
			if (e instanceof MouseWheelEvent) {
				MouseWheelEvent w = (MouseWheelEvent) e;
				component.dispatchEvent(new MouseWheelEvent(component, e.getID(), e.getWhen(), e.getModifiers(), componentPoint.x, componentPoint.y, e.getClickCount(),
						e.isPopupTrigger(), w.getScrollType(), w.getScrollAmount(), w.getWheelRotation()));
				return component;
			}
			component.dispatchEvent(new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), componentPoint.x, componentPoint.y, e.getClickCount(),
					e.isPopupTrigger()));
		}
		return component;
	}

	/**
	 * Walks up the parent chain to the first JViewport that holds a component as its view. A
	 * scrollbar met on the way ends the search with null, so scrollbar drags never pan.
	 */
	private JViewport findPanComponent(Component c) {
		if (c == null)
			return null;

		if (c instanceof JScrollBar)
			return null;

		if (c.getParent() instanceof JViewport)
			return (JViewport) c.getParent();

		return findPanComponent(c.getParent());
	}

	private boolean checkDragStart(MouseEvent e) {

		if (!dragging) {
			dragging = true;

			Point relativePoint = SwingUtilities.convertPoint(this, e.getPoint(), glassOver);
			Component deepest = SwingUtilities.getDeepestComponentAt(glassOver, relativePoint.x, relativePoint.y);
			// Sliders keep their own drag: no viewport is chosen and dragging stays false, so the
			// next press checks again.
			if (deepest instanceof JSlider) {
				dragging = false;
				return false;
			}
			this.panComponent = findPanComponent(deepest);
			lastPoint = e.getPoint();
		}
		// Returns false in every case, so the press is always forwarded too.
		return false;
	}

	private boolean checkDrag(MouseEvent e) {

		if (panComponent != null && lastPoint != null) {
			// The view moves opposite to the pointer: dragging 10 pixels right gives deltaX -10
			// and moves the view left.
			int deltaX = lastPoint.x - e.getPoint().x;
			int deltaY = lastPoint.y - e.getPoint().y;
			lastPoint = e.getPoint();

			return doDrag(panComponent, deltaX, deltaY);
		}
		return false;
	}

	/**
	 * Returns true when some viewport moved. When this one can't move on either axis, the original
	 * deltas pass to the next enclosing viewport, so an inner pane at its edge hands the drag
	 * outward.
	 */
	private boolean doDrag(JViewport panComponent, int deltaX, int deltaY) {
		if (panComponent == null)
			return false;

		int originalDeltaX = deltaX;
		int originalDeltaY = deltaY;

		Point currentLocation = panComponent.getViewPosition();
		Dimension viewSize = panComponent.getViewSize();
		Dimension visibleSize = panComponent.getExtentSize();

		// dont allow pan off left/right edge
		// dont allow pan off top/bottom edge

		// A view smaller than its extent has no room to move on that axis.
		int maxX = Math.max(0, viewSize.width - visibleSize.width);
		int maxY = Math.max(0, viewSize.height - visibleSize.height);

		// Deltas are trimmed to keep the view within 0..max: at x 95 with maxX 100, a delta of 20
		// becomes 5. Past the near edge the delta drops to 0 instead.
		if (currentLocation.x + deltaX > maxX) {

			deltaX = maxX - currentLocation.x;
		} else if (currentLocation.x + deltaX < 0) {

			deltaX = 0;
		}

		if (currentLocation.y + deltaY > maxY) {

			deltaY = maxY - currentLocation.y;

		} else if (currentLocation.y + deltaY < 0) {
			deltaY = 0;
		}

		// nested
		if (deltaX == 0 && deltaY == 0)
			return doDrag(findPanComponent(panComponent), originalDeltaX, originalDeltaY);

		panComponent.setViewPosition(new Point(currentLocation.x + deltaX, currentLocation.y + deltaY));
		return true;
	}

	/**
	 * Left empty so the glass draws nothing over the component beneath.
	 */
	protected void paintComponent(Graphics g) {

	}
}
