package com.tallarix.swingbean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;

/**
 * A line border that determines border thickness (pixels), border color, and border roundness
 * based on client properties on the JComponent. It can support all 4 sided thicknesses, or just 1 thickness 
 * if all 4 of the sizes are defined. 
 */
public class PropertyLineBorder extends AbstractBorder
{
	private static final long serialVersionUID = 2288019875633004668L;
	public static final String PROP_COLOR = "BorderColor";
	public static final String PROP_TOP = "BorderTop";
	public static final String PROP_LEFT = "BorderLeft";
	public static final String PROP_BOTTOM = "BorderBottom";
	public static final String PROP_RIGHT = "BorderRight";
	public static final String PROP_ROUNDNESS = "BorderRoundness";
	
	/**
	 * Shared by every component set up through install(). All per-component state lives in client
	 * properties, so one instance serves them all.
	 */
	private static PropertyLineBorder single;
	
	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static PropertyLineBorder getDefault()
	{
		if (single == null)
			single = new PropertyLineBorder();
		return single;
	}
	
	/** If you only need to set the border, color, and thickness, you can call with this method to ensure only
	 * a single PropertyLineBorder instance is installed.
	 * You could conceivably even set these same properties directly and install the single instance yourself.
	 * @param comp
	 * @param color
	 * @param thickness just a single integer thickness, but sets 4 different properties to the same value. 
	 */
	public static boolean install(Component comp, Color color, Integer thickness)
	{
		return install(comp, color, thickness, null);
	}
	
	/**
	 * Uses the same thickness for all four sides.
	 */
	public static boolean install(Component comp, Color color, Integer thickness, Integer roundness)
	{
		return install(comp, color, thickness, thickness, thickness, thickness, roundness);
	}
	
	/** Will call setBorder() on the JComponent if it's not already installed, and the client properties will be set
	 * with the border information. 
	 * @param comp
	 * @param color
	 * @param top 
	 * @param left
	 * @param bottom
	 * @param right
	 * @param roundness
	 * @return false if the object was not a JComponent, otherwise true
	 */
	public static boolean install(Component comp, Color color, Integer top, Integer left, Integer bottom, Integer right, Integer roundness)
	{
		// Client properties exist only on JComponent, so any other component is left untouched.
		if (!(comp instanceof JComponent))
			return false;
		boolean changed = false;
		JComponent jComp = (JComponent)comp;
		// Written on every call, even when nothing else changes. It is true only for a positive
		// roundness.
		jComp.putClientProperty("BorderToEdge", roundness != null && roundness > 0);
		// Each property is written only when it differs from the stored value, so repeating a call
		// with the same values causes no repaint. A null argument leaves the stored value as it
		// is.
		if (color != null && !color.equals(jComp.getClientProperty(PROP_COLOR)))
		{
			jComp.putClientProperty(PROP_COLOR, color);
			changed = true;
		}
		if (top != null && !top.equals(jComp.getClientProperty(PROP_TOP)))
		{
			jComp.putClientProperty(PROP_TOP, top);
			changed = true;
		}
		if (left != null && !left.equals(jComp.getClientProperty(PROP_LEFT)))
		{
			jComp.putClientProperty(PROP_LEFT, left);
			changed = true;
		}
		if (bottom != null && !bottom.equals(jComp.getClientProperty(PROP_BOTTOM)))
		{
			jComp.putClientProperty(PROP_BOTTOM, bottom);
			changed = true;
		}
		if (right != null && !right.equals(jComp.getClientProperty(PROP_RIGHT)))
		{
			jComp.putClientProperty(PROP_RIGHT, right);
			changed = true;
		}
		if (roundness != null && !roundness.equals(jComp.getClientProperty(PROP_ROUNDNESS)))
		{
			jComp.putClientProperty(PROP_ROUNDNESS, roundness);
			changed = true;
		}
		else if (roundness != null && roundness <= 0 && jComp.getClientProperty(PROP_ROUNDNESS) != null)
		{
			jComp.putClientProperty(PROP_ROUNDNESS, null);
			changed = true;
		}
		
		// Identity check against the shared instance; any other border is replaced.
		if (jComp.getBorder() != getDefault())
		{
			jComp.setBorder(getDefault());
			changed = true;
		}
		
		// Repaints only when a property or the border actually changed.
		if (changed)
			jComp.repaint();
		return true;
	}
	
	@Override
	public Insets getBorderInsets(Component c)
	{
		Insets insets = new Insets(0, 0, 0, 0);
		return getBorderInsets(c, insets);
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.top=getLineThickness(c, PROP_TOP);
		insets.left=getLineThickness(c, PROP_LEFT);
		insets.right=getLineThickness(c, PROP_RIGHT);
		insets.bottom=getLineThickness(c, PROP_BOTTOM);
		return insets;
	}
	
	/**
	 * Falls back to 1 pixel when the property is missing or not a Number, or when the component is
	 * not a JComponent.
	 */
	public int getLineThickness(Component comp, String property)
	{
		if (comp instanceof JComponent)
		{
			JComponent jComp = (JComponent)comp;
			Object obj = jComp.getClientProperty(property);
			if (obj instanceof Number)
				return ((Number)obj).intValue();
		}
		return 1; 
	}
	
	/**
	 * 0 means square corners.
	 */
	public int getLineRoundness(Component comp)
	{
		if (comp instanceof JComponent)
		{
			JComponent jComp = (JComponent)comp;
			Object obj = jComp.getClientProperty(PROP_ROUNDNESS);
			if (obj instanceof Number)
				return ((Number)obj).intValue();
		}
		return 0; 
	}
	
	public Color getLineColor(Component comp)
	{
		if (comp instanceof JComponent)
		{
			JComponent jComp = (JComponent)comp;
			Object obj = jComp.getClientProperty(PROP_COLOR);
			if (obj instanceof Color)
				return (Color)obj;
		}
		// Black when no color is set.
		return Color.black; 
	}
	
	/**
	 * Rounded corners leave the pixels outside the curve unpainted.
	 */
	@Override
	public boolean isBorderOpaque()
	{
	      return false;
	}
 
	/**
	 * Paints the border for the specified component 
	 * with the specified position and size.
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		final int roundness = getLineRoundness(c);
		// Insets order is top, left, bottom, right.
		final Insets i = new Insets(getLineThickness(c, PROP_TOP),  getLineThickness(c, PROP_LEFT), getLineThickness(c, PROP_BOTTOM), getLineThickness(c, PROP_RIGHT));
		// Only paint when at least one side has a thickness
		if ((i.top > 0 || i.left > 0 || i.bottom > 0 || i.right > 0) && g instanceof Graphics2D) {
			final Color lineColor = getLineColor(c);
			Graphics2D g2d = (Graphics2D)g;
			final Color oldColor = g2d.getColor();
			g2d.setColor(lineColor);
			final Shape outer;
			final Shape inner;
			final Object oldAA = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
 
			// Rounded corners take the top thickness for every side. For example, top 2 on a
			// 100x40 area gives an inner shape at (x+2, y+2) sized 96x36.
			if (roundness > 0) {
				int offs = i.top;
				int size = offs+offs;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				outer = new RoundRectangle2D.Float(x, y, width, height, roundness, roundness);
				inner = new RoundRectangle2D.Float (x+offs, y+offs, width-size, height-size, roundness, roundness);
			} else {
				outer = new Rectangle2D.Float(x, y, width, height);
				inner = new Rectangle2D.Float(x+i.left, y+i.top, width-i.left-i.right, height-i.top-i.bottom);
			}
 
			// Even-odd winding fills only the band between the outer and inner shapes, so the
			// interior is left unpainted.
			Path2D path = new Path2D.Float(Path2D.WIND_EVEN_ODD);
			path.append(outer, false);
			path.append(inner, false);
			g2d.fill(path);
			// Restores the color and antialiasing so later painting with the same Graphics is
			// unaffected.
			g2d.setColor(oldColor);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
		}
	}
}
