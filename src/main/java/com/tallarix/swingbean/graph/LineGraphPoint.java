package com.tallarix.swingbean.graph;

import java.awt.Graphics;

/**
 * This is a variation of the AbstractGraphPoint
 * class for basic points, incorporating transformation methods
 * for graph point based representation.
 * 
 *
 */
public class LineGraphPoint extends AbstractGraphPoint{

	private static final long serialVersionUID = 5233999389541559875L;

/**
 * This is a constructor for a basic graph point.
 * @param graphPanelConfig This is the configuration of the panel that the point is drawn on.
 * @param panelWidthOffset This is the amount of offset from the left side of the display panel.
 * @param panelTopOffset This is the amount of offset from the top side of the display panel.
 * @param index This is the index of the associated point in relation
 * to the other GraphPoint objects of the DisplayPanel.
 */
	public LineGraphPoint(GraphPanelConfig graphPanelConfig,int panelWidthOffset,int panelTopOffset, int index){
		super(graphPanelConfig, panelWidthOffset, panelTopOffset, index);
		controlPressed = false;
		// This holds x at index 0 and y at index 1. An index above 1 in updatePoint throws
		// ArrayIndexOutOfBoundsException at the store, before the switch's default is reached.
		paramValues = new double[2];
	}
	/**
	 * This is the updating function which calls the updatePoint function based on the point's current values. 
	 * This method should be called after the point has been added to the appropriate panel.
	 * It is most often required for any parameter that (internally)relies on the representation in pixel.
	 * @param panelWidth This is the new width of the parent display panel.
	 * @param panelHeight This is the new height of the parent display panel.
	 */
	@Override
	public void update(int panelWidth, int panelHeight){
		// The sizes are stored for consistency with other points, but the conversions in this
		// class use only the point dimensions.
		this.panelWidth = panelWidth;
		this.panelHeight = panelHeight;
		updatePoint(X_INDEX, paramValues[X_INDEX]);
		updatePoint(Y_INDEX, paramValues[Y_INDEX]);
		repaint();
	}
	/**
	 * This is a method used to update either the x or the y of the 
	 * LineGraphPoint.
	 * @param parameterIndex This is the index of the parameter that needs to be updated as part of
	 * the drawing that is done in this method.
	 * @param parameterVal This is the value of the parameter that needs to be updated to be drawn
	 * if necessary.
	 */
	@Override
	public void updatePoint(int parameterIndex, double parameterVal){
		paramValues[parameterIndex] = parameterVal;
		switch(parameterIndex){
		case X_INDEX:
			updateLocationX(parameterVal);
			break;
		case Y_INDEX:
			updateLocationY(parameterVal);
			break;
		default:
			break;
		}
	}

	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
	}
	/**
	 * This method is used to convert the input X (in real numbers) into a location X (in pixels).
	 * @param x This is the X (in real numbers) that is to be converted into a location X (in pixels).
	 * @return The number representation of the X (in pixels).
	 */
	@Override
	protected int convertXToLocation(Number x) {
		// This treats x as the centre pixel and subtracts half the configured point width to get
		// the left edge. Fractions are truncated by intValue.
		return x.intValue()-graphPanelConfig.getPointWidth()/2;
	}
	/**
	 * This method is used to convert the input Y (in real numbers) into a location Y (in pixels).
	 * @param y This is the Y (in real numbers) that is to be converted into a location Y (in pixels).
	 * @return The number representation of the Y (in pixels).
	 */
	@Override
	protected int convertYToLocation(Number y) {
		return y.intValue()-graphPanelConfig.getPointHeight()/2;
	}
	/**
	 * This method is used to convert a location X (in pixels) into an X (in real numbers).
	 * @param locationX This is the location X (in pixels) that is to be converted an X (in real numbers).
	 * @return The real number representation of the X (in real numbers).
	 */
	@Override
	protected double convertLocationToX(int locationX) {
		// This adds back what convertXToLocation subtracted, so integer values round-trip exactly.
		return locationX+graphPanelConfig.getPointWidth()/2;
	}
	/**
	 * This method is used to convert a location Y (in pixels) into a Y (in real numbers).
	 * @param locationY This is the location Y (in pixels) that is to be converted a Y (in real numbers).
	 * @return The real number representation of the Y (in real numbers).
	 */
	@Override
	protected double convertLocationToY(int locationY) {
		return locationY+graphPanelConfig.getPointHeight()/2;
	}
	
}
