/*
 * Draws a draggable, labelled circle on a graph and reports dragging as changes to its x and y
 * parameter values. Its mouse adapter tracks hover and press, which set the outline and fill
 * colors and the controlPressed flag. While a press is active, a drag is turned into a new
 * location, converted to parameter values by the subclass, and announced as X and then Y
 * PropertyChangeEvents to the listeners kept in listenerList. Afterwards an enclosing viewport is
 * scrolled to keep the point in view. Subclasses supply the value-to-pixel conversions and the
 * response to panel resizes.
 */
package com.tallarix.swingbean.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;

/**
 * Abstract class for drawing and graphing points.
 */

public abstract class AbstractGraphPoint extends JComponent {
	private static final long serialVersionUID = 5233999389541559875L;
	
	/**
	 * Positions in paramValues: 0 holds the x value and 1 the y value.
	 */
	public static final int X_INDEX = 0;
	public static final int Y_INDEX = 1;
	public static final String X_PROPERTY = "X";
	public static final String Y_PROPERTY = "Y";
	public enum GraphPointType{LINE_GRAPH_POINT, EQ_BAND};

	public abstract void update(int panelWidth, int panelHeight);
	public abstract void updatePoint(int selectedParameterIndex, double parameterValue);
	
	protected abstract int convertXToLocation(Number x);
	protected abstract int convertYToLocation(Number y);
	protected abstract double convertLocationToX(int x);
	protected abstract double convertLocationToY(int y);

	protected double[] paramValues;

	protected Color outerColor;
	protected Color innerColor;

	protected GraphPanelConfig graphPanelConfig;
	
	private int index;

	protected boolean controlPressed;

	protected int panelWidth, panelHeight, panelLeftOffset, panelTopOffset;

	/**
	 * Constructs a new Point.
	 * 
	 */
	public AbstractGraphPoint(GraphPanelConfig graphPanelConfig, final int panelWidthOffset, final int panelTopOffset, int index) {
		this.graphPanelConfig = graphPanelConfig;
		this.index = index;

		// The index must be valid for the unselected and selected point color arrays and for the
		// point names.
		outerColor = graphPanelConfig.getPointColorsUnselected()[index];
		innerColor = Color.black;
		
		controlPressed = false;
		
		panelLeftOffset = panelWidthOffset;
		this.panelTopOffset = panelTopOffset;

		putClientProperty("DragComponent", Boolean.TRUE);
		setSize(getPreferredSize());
		setName(graphPanelConfig.getPointNames()[index]);
		
		final MouseInputAdapter mouse = new MouseInputAdapter() {
		    Point location;
		    MouseEvent tempMouseEvent;
		    boolean mouseEntered;

			@Override
			public void mouseDragged(MouseEvent event) {
				Component component = event.getComponent();
				
		        // Reuses the stored Point object to read the component's current location.
		        location = component.getLocation(location);

		        // Ignores a drag that has no recorded press.
		        if (tempMouseEvent == null) {
		        	return;
		        }

				// Keeps the grab offset. A point at (100, 50) pressed at (4, 6) inside it and
				// dragged to (9, 6) yields (105, 50).
				int x = location.x - tempMouseEvent.getX() + event.getX();
				int y = location.y - tempMouseEvent.getY() + event.getY();
		        
		        handleMouseDrag(x, y);
			}
			
			@Override
		    public void mousePressed(MouseEvent event) {
		    	tempMouseEvent = event;
		        if(isMouseWithinPoint(event.getY())) {
		        	controlPressed = true;
		        	innerColor = Color.darkGray;
		        }
		     
		        repaint();
			}
			
			@Override
		    public void mouseMoved(MouseEvent event) {
		        if(isMouseWithinPoint(event.getY())) {
		        	outerColor = graphPanelConfig.getPointColorsSelected()[index];
		        }
		        else if(!controlPressed) outerColor = graphPanelConfig.getPointColorsUnselected()[index];

		        getParent().repaint();
		    }
			
			@Override
		    public void mouseReleased(MouseEvent event) {
		    	controlPressed = false;
		    	innerColor = Color.black;
		    	// The outline keeps its highlight while the pointer is still over the point.
		    	if(!mouseEntered) outerColor = graphPanelConfig.getPointColorsUnselected()[index];
		    	repaint();
		    }

			@Override
		    public void mouseEntered(MouseEvent event) {
		    	mouseEntered = true;
		    }
			
			@Override
			public void mouseExited(MouseEvent event) {
				mouseEntered = false;
		        if(!controlPressed) {
		        	outerColor = graphPanelConfig.getPointColorsUnselected()[index];
		        	getParent().repaint();
		        }
		    }
		};
		addMouseMotionListener(mouse);
		addMouseListener(mouse);
	}
	
	@Override
	public void addPropertyChangeListener(
		      java.beans.PropertyChangeListener l) {
		      // Listeners are stored in listenerList, where fireStateChanged looks them up.
		      listenerList.add(java.beans.PropertyChangeListener.class, l);
	}
	
	public double[] getParamValues() {
		return paramValues;
	}
	
	public int getIndex() {
		return this.index;
	}

	@Override
	public Dimension getPreferredSize(){
		return new Dimension(graphPanelConfig.getPointWidth(), graphPanelConfig.getPointHeight()); 
	}

	@Override
	public void paintComponent(Graphics graphics) {
		Graphics2D graphics2D = (Graphics2D) graphics;
		// A new font is built on each paint from the configured point font size.
		graphics2D.setFont(new Font(getFont().getFontName(), Font.PLAIN, graphPanelConfig.getPointFontSize()));
		graphics2D.setColor(innerColor);
		// The circle is drawn at the component's own location, which fits painting through the
		// parent's Graphics.
		graphics2D.fillOval(getX(), getY(), graphPanelConfig.getPointWidth(), graphPanelConfig.getPointHeight());
		graphics2D.setColor(outerColor);
		graphics2D.drawOval(getX(), getY(), graphPanelConfig.getPointWidth(), graphPanelConfig.getPointHeight());
		FontMetrics fontMetrics = graphics2D.getFontMetrics();
		// The label is centered in the circle: x = X + width/2 - textWidth/2, y = Y + height/2 +
		// ascent/2.
		graphics2D.drawString(getName(),
				getX() + graphPanelConfig.getPointWidth() / 2 - fontMetrics.stringWidth(getName()) / 2,
				getY() + graphPanelConfig.getPointHeight() / 2 + fontMetrics.getAscent() / 2);
   }

	public void handleMouseDrag(int x, int y) {
		if(controlPressed) {
			// Each old value is saved before it is overwritten, so every event carries the before
			// and after values. X is always reported before Y.
			double tempX = paramValues[X_INDEX];
			paramValues[X_INDEX] = convertLocationToX(x);
			fireStateChanged(this, X_PROPERTY, tempX, paramValues[X_INDEX]);
			double tempY = paramValues[Y_INDEX];
			paramValues[Y_INDEX] = convertLocationToY(y);
			fireStateChanged(this, Y_PROPERTY, tempY, paramValues[Y_INDEX]);
			updateViewPort(x, y);
		}
	}

	/**
	 * Climbs three parents: the graph, then its parent, then a possible viewport. It stops quietly
	 * if any of them is missing or is not a JComponent.
	 */
	private void updateViewPort(int x, int y){
		JComponent graph=null;

		if((getParent() == null) || !(getParent() instanceof JComponent)){
			return;
		}
		else graph = (JComponent) getParent();
		
		JComponent paramview=null;
		if((graph.getParent() == null) || !(graph.getParent() instanceof JComponent)){
			return;
		}
		else paramview = (JComponent) graph.getParent();
		
		JComponent parentContainer=null;
		if((paramview.getParent() == null) || !(paramview.getParent() instanceof JComponent)){
			return;
		}
		else parentContainer = (JComponent)paramview.getParent();
		
		//  modify viewport if parentContainer is JViewport

		if(parentContainer instanceof JViewport){
			Rectangle rect = ((JViewport)parentContainer).getViewRect();
			int minx = rect.x;
			int maxx = rect.x+rect.width;
			int miny = rect.y;
			int maxy = rect.y+rect.height;
			// center of the point, checked against the view rect
			int currentY = y + (graphPanelConfig.getPointHeight() / 2);
			// The center of the point, not its corner, is tested against the visible rectangle.
			int currentX = x + (graphPanelConfig.getPointWidth() / 2);
			
			int deltaX = 0;
			int deltaY = 0;
			// Each delta is the distance needed to bring the center back inside. For example, a
			// view spanning x 0 to 200 with the center at 230 gives deltaX = -30.
			if ( currentX < minx){
				deltaX = minx - currentX;
			}
			if ( currentX > maxx){
				deltaX = maxx - currentX;
			}
			if ( currentY < miny ){
				deltaY = miny - currentY;
			}
			if ( currentY > maxy ){
				deltaY = maxy - currentY;
			}
			if ( deltaX!=0 || deltaY!=0){
				// x,y is outside of viewport
				int newX = Math.min(Math.max(rect.x - deltaX, 0), graph.getWidth());
				int newY = Math.min(Math.max(rect.y - deltaY, 0), graph.getHeight());
				((JViewport)parentContainer).setViewPosition(new Point(newX, newY));
			}
		}
	}

	protected void updateLocationX(Number x) {
		// Moves along one axis only and keeps the other coordinate.
		setLocation(convertXToLocation(x), getY());
	}

	protected void updateLocationY(Number y) {
		setLocation(getX(), convertYToLocation(y));
	}

	// Notify registered property change listeners
	protected void fireStateChanged(Object source, String propertyName, Object oldValue, Object newValue) {	 
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==java.beans.PropertyChangeListener.class) {
				((java.beans.PropertyChangeListener)listeners[i+1]).propertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
			}
		}
	}

	protected boolean isMouseWithinPoint(int mouseY) {
		// Only the vertical coordinate is tested. With a point height of 12, y values from 0 to 11
		// count as inside and 12 does not, and negative values also count as inside.
		if(mouseY < graphPanelConfig.getPointHeight()) {
			return true;
		}
		return false;
	}
}
