package com.tallarix.swingbean.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.event.MouseInputAdapter;

/**
 * This is a variation of the AbstractGraphPoint
 * class for EQ bands, showing specialized properties and behaviour.
 */
public class EQBand extends AbstractGraphPoint{

	private static final long serialVersionUID = 5233999389541559875L;

	public static final int FREQUENCY_INDEX = 0;
	public static final int GAIN_INDEX = 1;
	public static final int Q_INDEX = 2;
	
	public static final String Q_PROPERTY = "Q";
	
	private static final int HORIZONTAL_OFFSET = 4;
	private static final int Q_DOT_SCALE_FACTOR = 2;
	private static final int Q_DOT_OFFSET_SCALE_FACTOR = 3;
	private static final int LABEL_PADDING = 5;

	private Color qColor = Color.black;
	private int referenceQPoint;
	private double tempQ = 0.1;
	private int bandwidth;
	private int dbRange;
	private int frequencyShift;
	private boolean isQSwapped = false;

	/**
	 * This is a constructor for an EQ graph point.
	 * @param graphPanelConfig This is the configuration of the panel that the point is drawn on.
	 * @param panelWidthOffset This is the amount of offset from the left side of the display panel 
	 * that the point has to be drawn at.
	 * @param panelTopOffset This is the amount of offset from the top side of the display panel 
	 * that the point has to be drawn at.
	 * @param index	This is the index of the point in relation to the rest of the points contained 
	 * within the DisplayPanel object.
	 * @param bandwidth This is the bandwidth of the panel that the 
	 * EQBand point is going to be drawn on.
	 * @param dbRange This is the db range of the panel that 
	 * the EQBand point is going to be drawn on. 
	 * @param frequencyShift This is the frequency shift of the panel that 
	 * the EQBand point is going to be drawn on. 
	 */
	public EQBand(GraphPanelConfig graphPanelConfig, int panelWidthOffset, int panelTopOffset, int index, int bandwidth, int dbRange, int frequencyShift){
		super(graphPanelConfig, panelWidthOffset, panelTopOffset, index);
		controlPressed = false;
		this.bandwidth = bandwidth;
		this.dbRange = dbRange;
		this.frequencyShift = frequencyShift;
		// Slot Q_INDEX holds -1 as a "no Q" marker. While it is -1 no Q dot is drawn, and presses
		// and drags never adjust Q.
		paramValues = new double[3];
		paramValues[Q_INDEX] = -1;
		/*
		 * This is the mouse event listener that reacts to when the user clicks the mouse (presses down)
		 * and decides whether the Q dot or the point itself is being adjusted.
		 */
		addMouseListener(new MouseInputAdapter() {

			@Override
			public void mousePressed(MouseEvent m) {

				// isQSwapped is set in drawQDot, so this relies on where the dot was drawn at the
				// last paint.
				if(!isQSwapped){

					/* this is the y value of the point where the mouse has actually
					 * clicked the Q dot. Below this point the user is actually adjusting the 
					 * Q value of the EQBand point.
					 */
					int outsidePointH = getHeight() / 2 + graphPanelConfig.getPointHeight() / 2;

					if (m.getY() > outsidePointH && paramValues[Q_INDEX] != -1) {
						tempQ = paramValues[Q_INDEX];

						// This is the anchor that handleMouseDrag subtracts from x. It stays set
						// until mouseReleased puts it back to -1.
						referenceQPoint = m.getComponent().getLocation().x;

						qColor = Color.lightGray;
						// false sends handleMouseDrag into its Q branch. true makes the press a
						// drag of the point itself.
						controlPressed = false;
					}
					else {
						controlPressed = true;
					}
				}
				else{
					/* the Q dot is drawn above the point; above this y value the user 
					 * is adjusting the Q value of the EQBand point.
					 */
					int outsidePointH = getHeight() * 3 /8;

					if (m.getY() < outsidePointH && paramValues[Q_INDEX] != -1) {
						tempQ = paramValues[Q_INDEX];

						referenceQPoint = m.getComponent().getLocation().x;

						qColor = Color.lightGray;
						controlPressed = false;
					}
					else {
						controlPressed = true;
					}
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent m) {
				// -1 disables the Q branch of handleMouseDrag until the next press on the dot.
				referenceQPoint = -1;
				qColor = Color.black;
				repaint();
			}
		});

	}
	/**
	 * This method is used to handle a mouse dragging action that occurs in x,y coordinates.
	 * @param x This is the x location of the mouse.
	 * @param y This is the y location of the mouse.
	 * 
	 */
	@Override
	public void handleMouseDrag(int x, int y) {
		super.handleMouseDrag(x,y);
		if (!controlPressed && paramValues[Q_INDEX] != -1) {
			if(referenceQPoint != -1){
				// Every 25 px of horizontal drag changes Q by 1, starting from its value at press
				// time. For example, 50 px to the right from Q 1.0 gives 3.0.
				paramValues[Q_INDEX] = (x - referenceQPoint)/25.0 + tempQ;
				// Q is kept positive, which also stops it from landing on the -1 "no Q" marker.
				if(paramValues[Q_INDEX] <= 0 ) paramValues[Q_INDEX] = 0.1;
				// The old value reported is Q at press time, not the value from the previous drag
				// event.
				fireStateChanged(this, Q_PROPERTY, tempQ, paramValues[Q_INDEX]);

			}
		}
	}
	/**
	 * This is the updating function which calls the updatePoint function based on the point's current values. 
	 * This method should be called after the point has been added to the appropriate panel.
	 * It is most often required for any parameter that (internally)relies on the representation in pixel.
	 * @param width This is the new width of the parent display panel.
	 * @param height This is the new height of the parent display panel.
	 */
	@Override
	public void update(int width, int height){
		// Panel size must be stored before updatePoint, because the log conversions scale by
		// panelWidth and panelHeight.
		panelWidth = width;
		panelHeight = height;
		// Only frequency and gain have a position. Q is left as it is.
		updatePoint(FREQUENCY_INDEX, paramValues[FREQUENCY_INDEX]);
		updatePoint(GAIN_INDEX, paramValues[GAIN_INDEX]);
		repaint();
	}
	/**
	 * This is a method used to update either the frequency or the gain of the 
	 * EQBand point.
	 * @param parameterIndex This is the index of the parameter that needs to be updated as part of
	 * the drawing that is done in this method.
	 * @param parameterVal This is the value of the parameter that needs to be updated to be drawn
	 * if necessary.
	 */
	@Override
	public void updatePoint(int parameterIndex, double parameterVal){

			// Q_INDEX is stored without moving the point. An index above 2 throws
			// ArrayIndexOutOfBoundsException here.
			paramValues[parameterIndex] = parameterVal;
			switch (parameterIndex) {
			case FREQUENCY_INDEX:
				updateLocationX(parameterVal);
				break;
			case GAIN_INDEX:
				updateLocationY(parameterVal);
				break;
				
			}
		
	}
	/**
	 * This method is used in the re-drawing process of the graphics.
	 * @param graphics This is the Graphics object that is used to perform the drawing.
	 */
	@Override
	public void paintComponent(Graphics graphics) {

		Graphics2D graphics2D = (Graphics2D) graphics;
		// The order sets the stacking: the Q dot is painted over the point, and the label over
		// both.
		drawGraphPoint(graphics2D);
		drawQDot(graphics2D);
		drawGraphPointLabel(graphics2D);

	}
	/**
	 * This method is used to draw the actual EQBand point.
	 * @param graphics2D This is the Graphics2D object that is used to perform the drawing.
	 */
	private void drawGraphPoint(Graphics2D graphics2D) {
		// Like the Q dot and the label, this offsets by getX() and getY(), so all three share one
		// coordinate frame.
		int y = getHeight()/2 - graphPanelConfig.getPointHeight()/2+getY();
		// sets the font size according to the instance variable pointFontSize
		graphics2D.setFont(new Font(getFont().getFontName(), Font.PLAIN, graphPanelConfig.getPointFontSize()));
		// fills up the oval with the appropriate innerColor
		graphics2D.setColor(innerColor);
		graphics2D.fillOval(getX(), y, graphPanelConfig.getPointWidth(), graphPanelConfig.getPointHeight());
		// draws up the oval with the appropriate outerColor
		graphics2D.setColor(outerColor);
		graphics2D.drawOval(getX(), y, graphPanelConfig.getPointWidth(), graphPanelConfig.getPointHeight());
		// finds the appropriate FontMetrics of the string, to find the dimensions of the string
		FontMetrics fontMetrics = graphics2D.getFontMetrics();
		// draws the string based on the string dimensions and pointWidth to center the text
		graphics2D.drawString(getName(),getX() + graphPanelConfig.getPointWidth() / 2 - fontMetrics.stringWidth(getName()) / 2, y + graphPanelConfig.getPointHeight() / 2 + fontMetrics.getAscent() / 2);
	}
	/**
	 * This method is used to draw the point's Q dot.
	 * @param graphics2D This is the Graphics2D object that is used to perform the drawing.
	 */
	private void drawQDot(Graphics2D graphics2D) {
		if (paramValues[Q_INDEX] != -1) {

			int dotHeight = getDotHeight();
			int dotWidth = getDotWidth();
			int dotUpperLeft;
			// The dot goes below the point while the component's bottom is above the panel's
			// bottom edge. Otherwise it moves to the top and isQSwapped tells mousePressed to
			// hit-test the top instead.
			if(getY()+getHeight()<panelHeight+panelTopOffset){
			dotUpperLeft = getY() + getHeight() - dotHeight;
			isQSwapped = false;
			}
			else{
				dotUpperLeft = getY();
				isQSwapped = true;
				}

			graphics2D.setColor(qColor);
			graphics2D.fillOval(getX() + getWidth() / 2 - dotWidth / 2, dotUpperLeft, dotWidth, dotHeight);
		}
	}
	/**
	 * This method is used to calculate the dot height of the Q dot.
	 * @return The actual dot height of the Q dot.
	 */
	private int getDotHeight(){
		return graphPanelConfig.getPointHeight() / Q_DOT_SCALE_FACTOR;
	}
	/**
	 * This method is used to calculate the dot width of the Q dot.
	 * @return The actual dot width of the Q dot.
	 */
	private int getDotWidth(){
		// The dot is round at half the point height, unless the point is narrower than that.
		return graphPanelConfig.getPointWidth() < getDotHeight() ? graphPanelConfig.getPointWidth() : getDotHeight();
	}
	private int getDotOffSet(){
		return graphPanelConfig.getPointHeight()/ Q_DOT_OFFSET_SCALE_FACTOR;
	}
	/**
	 * Draws the associated parameter values (frequency + gain) next to the point
	 * @param graphics2D This is the Graphics2D object that is used to perform the drawing.
	 */
	private void drawGraphPointLabel(Graphics2D graphics2D) {
		graphics2D.setColor(Color.white);
		graphics2D.setFont(new Font(getFont().getFontName(), Font.PLAIN, 12));
		// Using a decimal format to format the gain
		DecimalFormat df = new DecimalFormat("#.##");	 
		String db = df.format(paramValues[GAIN_INDEX]) + " dB";
		// The frequency is shown truncated to whole hertz.
		String hz = (int) paramValues[FREQUENCY_INDEX] + " Hz";
		int panelSize = panelLeftOffset + panelWidth;
		int labelXPos = getX() + getWidth() + HORIZONTAL_OFFSET;
		/* widthDb holds the width of the string gain display
		 * widthHz holds the width of the frequency display
		 * textwidth is the width of the longest of the two (db vs hz)
		 */
		int widthDb = graphics2D.getFontMetrics().stringWidth(db);
		int widthHz = graphics2D.getFontMetrics().stringWidth(hz);
		int textwidth = widthDb > widthHz ? widthDb : widthHz;
		// If it is about to go outside the graph panel, the label is moved to the left of the point
		if (panelSize < labelXPos + textwidth) {
			// This mirrors the right-hand placement. It works out to getX() - 4 - textwidth, a 4
			// px gap to the left of the point.
			labelXPos = labelXPos - 8 - getWidth() - textwidth;
		}

		int pointCentre = getY() + getHeight() / 2;
		int fontH = graphics2D.getFontMetrics().getHeight();
		int pointHeight = graphPanelConfig.getPointHeight();

		// A point shorter than two text lines is spread to 2 * fontH + 5, so the dB and Hz lines
		// do not overlap.
		if (graphPanelConfig.getPointHeight() < fontH*2) {
			pointHeight = fontH*2 + LABEL_PADDING;
		}

		int labelYPos = pointCentre - pointHeight / 2 + fontH / 2;
		graphics2D.drawString(db, labelXPos, labelYPos);
		labelYPos = pointCentre + pointHeight / 2 - fontH / 2;
		graphics2D.drawString(hz, labelXPos, labelYPos);
	}
	/**
	 * This method is used to convert the input X (in real numbers) into a location X (in pixels).
	 * @param x This is the X (in real numbers) that is to be converted into a location X (in pixels).
	 * @return The number representation of the X (in pixels).
	 */
	@Override
	protected int convertXToLocation(Number x) {
		// Subtracting half the width makes the component's centre, not its left edge, fall on the
		// frequency.
		return logXToLocation(x,frequencyShift,bandwidth, panelWidth,panelLeftOffset) - getWidth()/2;
	}
	/**
	 * This method is used to convert the input Y (in real numbers) into a location Y (in pixels).
	 * @param y This is the Y (in real numbers) that is to be converted into a location Y (in pixels).
	 * @return The number representation of the Y (in pixels).
	 */
	@Override
	protected int convertYToLocation(Number y) {
		// The sign picks which half of the log scale is used. Zero maps to the vertical centre.
		return logYToLocation(y, dbRange, panelHeight, panelTopOffset, y.doubleValue()>=0) - getHeight()/2;
	}
	/**
	 * This method is used to convert a location X (in pixels) into an X (in real numbers).
	 * @param locationX This is the location X (in pixels) that is to be converted an X (in real numbers).
	 * @return The real number representation of the X (in real numbers).
	 */
	@Override
	protected double convertLocationToX(int locationX) {
		// The half width is added back before conversion, matching the subtraction in
		// convertXToLocation.
		return logLocationToX(locationX,frequencyShift,bandwidth, panelWidth,panelLeftOffset,getWidth()/2);
	}
	/**
	 * This method is used to convert a location Y (in pixels) into a Y (in real numbers).
	 * @param locationY This is the location Y (in pixels) that is to be converted a Y (in real numbers).
	 * @return The real number representation of the Y (in real numbers).
	 */
	@Override
	protected double convertLocationToY(int locationY) {
		return logLocationToY(locationY, dbRange, panelHeight, panelTopOffset,getHeight()/2);
	}

	/** 
	 * Gets the preferred size of the panel.
	 * @return The preferred Dimension of the panel.
	 */
	@Override
	public Dimension getPreferredSize() {
		int dotHeightWithOffset = getDotHeight() + getDotOffSet();
		// There is room for the dot plus its offset both above and below the point, so the swapped
		// dot still fits. For a point height of 24: 24 + 2 * (12 + 8) = 64.
		return new Dimension(graphPanelConfig.getPointWidth(), graphPanelConfig.getPointHeight() + (dotHeightWithOffset)*2);
	}
	/**
	 * This method is used to determine if the mouse is detected to be within the vertical bounds
	 * of the point.
	 * @param mouseY This y location of the mouse.
	 * @return True or false depending on if the mouse is within bounds of the point.
	 */
	@Override
	protected boolean isMouseWithinPoint(int mouseY){
		int centre = getHeight() / 2;
		int halfH = graphPanelConfig.getPointHeight() / 2;
		// The bounds are strict, so a press exactly on the oval's top or bottom row counts as
		// outside.
		if((mouseY > centre - halfH && mouseY < centre + halfH)){
			return true;
		}
		else return false;

	}


	/**
	 * This is a static method is used for converting x coordinate from a real number to pixel, based in a logarithmic scale. 
	 * @param valueX This is the x value to be converted to pixel
	 * @param shift This is the frequencyShift of the scale
	 * @param base This is the base of the log scale used. 
	 * @param totalPixelWidth This is the total pixel width to be used to represent/scale the range of values in the log scale.
	 * @param startPixel This is the starting pixel.
	 * @return The number representation of the x (in pixels).
	 */
	public static int  logXToLocation(Number valueX, int shift, int base, int totalPixelWidth, int startPixel){
		// Pixel = start + log_base((base-1)/base * (v - shift) + 1) * width. With base 10, shift 0
		// and width 900, v = 0 gives start and v = 10 gives start + 900.
		return startPixel + (int) ((Math.log10(( base  - 1) / (double) base * (valueX.doubleValue() - shift) + 1))/(Math.log10(base))*totalPixelWidth);
	}
	/**
	 * This is a static method is used for converting y coordinate from a real number to pixel, based in a logarithmic scale. 
	 * This specific method is useful for when you would like to convert values between -1 and 1.
	 * @param valueY This is the y value to be converted to pixel
	 * @param base This is the base of the log scale used. 
	 * @param totalPixelHeight This is the total pixel height to be used to represent/scale the range of values in the log scale.
	 * @param startPixel This is the starting pixel.
	 * @param positive This describes the location of the y value to be converted, positive or negative.
	 * @return The number representation of the y (in pixels).
	 */
	public static int  logYToLocation(Number valueY, int base, int totalPixelHeight, int startPixel, boolean positive){
		double dY = valueY.doubleValue();
		double dBase = base;
		// Zero returns the centre directly and skips the log.
		if (dY == 0)	return totalPixelHeight/2 + startPixel;

		if (positive){
			// ±base maps to the top and bottom edges. With base 10, height 200 and start 0, y = 10
			// gives 0 and y = -10 gives 200.
			return (int) (-Math.log10((base -1 ) / dBase * dY + 1) *totalPixelHeight/2/ (Math.log10(base)) + totalPixelHeight/2 + startPixel);

		}

		else if(!positive)	return (int) (Math.log10(Math.abs((base -1 ) / dBase * dY - 1)) *totalPixelHeight/2/ (Math.log10(base)) + totalPixelHeight/2 + startPixel);
		else return 0;
	}

	/**
	 * This is a static method is used for converting x coordinate from pixel to a real number, based in a logarithmic scale. 
	 * @param locationX This is the x location (in pixels) to be converted to a real number
	 * @param shift This is the frequencyShift of the scale
	 * @param base This is the base of the log scale used. 
	 * @param totalPixelWidth This is the total pixel width to be used to represent/scale the range of values in the log scale.
	 * @param startPixel This is the starting pixel.
	 * @param width This is the distance to offset from the point's location.
	 * @return The real number representation of the x.
	 */
	public static double logLocationToX(int locationX, int shift, int base, int totalPixelWidth,int startPixel,int width){
		double expPixel = Math.pow(base, ((double) (locationX - startPixel + width)/totalPixelWidth));
		// Inverse of logXToLocation: v = (base^fraction - 1) * base / (base - 1) + shift.
		return  (expPixel - 1) / (base - 1) * base + shift;
	}
	/**
	 * This is a static method is used for converting y coordinate from pixel to a real number, based in a logarithmic scale. 
	 * This specific method is useful for when you would like to convert a y value back to the range -1 and 1.
	 * @param locationY This is the y location (in pixels) to be converted to a real number
	 * @param base This is the base of the log scale used. 
	 * @param totalPixelHeight This is the total pixel height to be used to represent/scale the range of values in the log scale.
	 * @param startPixel This is the starting pixel.
	 * @param height This is the distance to offset from the point's location.
	 * @return The real number representation of the y.
	 */
	public static double logLocationToY(int locationY, int base, int totalPixelHeight,int startPixel,int height){
		// This matches the centre used by logYToLocation, shifted by the same height offset
		// subtracted in convertYToLocation.
		float centre = totalPixelHeight/2 + startPixel - height;
		if(locationY > centre){
			// This inverts the negative branch of logYToLocation. The other branch inverts the
			// positive one, so with base 10, height 200 and location 0 (start 0, offset 0) it
			// gives 10.
			return (-Math.pow(base, (2*( double ) (locationY + height- startPixel)/(totalPixelHeight)) - 1) + 1) /(base-1)*base;
		}
		else{
			return (Math.pow(base, (-2*( double ) (locationY + height - startPixel)/(totalPixelHeight) + 1)) - 1) /(base-1)*base;
		}
	}
}
