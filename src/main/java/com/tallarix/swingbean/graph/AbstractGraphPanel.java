/*
 * Draws a titled graph with axis labels, one or more curves and draggable point components on a
 * panel with no layout manager. The constructor fixes four margins from the font and point sizes.
 * The plot area (graphWidth, graphHeight) is recomputed from those margins and the current panel
 * size on each resize and paint. paintComponent draws the title, the axis labels and the curves.
 * paintChildren then draws each point in graphPoints on top. Subclasses supply the points, the
 * interpolation of stored data and the reference height that anchors the sequential curve.
 */
package com.tallarix.swingbean.graph;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * Abstract class for drawing a graph panel using Point Objects.
 */
public abstract class AbstractGraphPanel extends JPanel implements PropertyChangeListener {
	private static final long serialVersionUID = 5622918524111745451L;
	protected abstract void createGraphPoints();
	public abstract void updatePoint(int index, int parameterIndex, double parameterValue);
	
	/**
	 * Margins between the panel edge and the plot area; they are set once in the constructor, so a
	 * later font or point-size change does not move them.
	 */
	private final int graphLeftOffset, graphRightOffset, graphBottomOffset, graphTopOffset;
	protected int graphWidth, graphHeight;
	protected int maxYAxisWidth;

	/**
	 * Must be non-null before the panel is resized or painted, because the resize listener and
	 * paintChildren both iterate over it.
	 */
	protected AbstractGraphPoint[] graphPoints;
	
	protected boolean mouseOnScreen;	

	protected enum GRAPH_TYPE {SEQUENTIAL, NON_SEQUENTIAL};
	
	protected GraphPanelConfig graphPanelConfig;
	
	/**
	 * Must be set before the first paint, because paintComponent switches on it.
	 */
	protected GRAPH_TYPE graphType;
	protected Font font;
	protected FontMetrics fontMetrics;
	protected Font titleFont;
	protected FontMetrics titleFontMetrics;
	/**
	 * One row per curve; row 0 is the only row the sequential graph reads.
	 */
	protected double[][] xData, yData;

	public LineEquation[] lineEquations;

	
	
	public AbstractGraphPanel(GraphPanelConfig graphPanelConfig) {
		this.setLayout(null);
		setOpaque(false);

		// A 1x1 start lets update(double[]) write row 0 before any line equations exist.
		xData = new double[1][1];
		yData = new double[1][1];
		
		this.graphPanelConfig = graphPanelConfig;
		this.font = new Font(getFont().getFontName(), Font.PLAIN, graphPanelConfig.getGraphFontSize());
		this.titleFont = new Font(getFont().getFontName(), Font.PLAIN, graphPanelConfig.getGraphFontSize() + 4);
		this.fontMetrics = getFontMetrics(font);
		this.titleFontMetrics = getFontMetrics(titleFont);
				 
		//The widest y-axis label determines the left offset
		for (int  axisEntry : graphPanelConfig.getyAxisEntries()) {
			if (fontMetrics.stringWidth(Integer.toString(axisEntry)) > maxYAxisWidth) {
				maxYAxisWidth = fontMetrics.stringWidth(Integer.toString(axisEntry));
			}
		}
		
		int pointXOffSet = (graphPanelConfig.getPointWidth() / 2) + 1;
		int pointYOffSet = (graphPanelConfig.getPointHeight() / 2) + 1;
		
		int fontLeftOffSet = (fontMetrics.getHeight() * 2) + (maxYAxisWidth * 2);
		// Each margin takes the larger of half a point plus one pixel and the text it must hold.
		// For example, a point width of 10 gives 6, and a font height of 15 with maxYAxisWidth 20
		// gives 70, so the left margin is 70.
		this.graphLeftOffset = (pointXOffSet > fontLeftOffSet) ? pointXOffSet : fontLeftOffSet;
		
		int fontRightOffSett = (fontMetrics.stringWidth("000") * 2);
		this.graphRightOffset = (pointXOffSet > fontRightOffSett) ? pointXOffSet : fontRightOffSett;
		
		int fontOffSet = (fontMetrics.getAscent() * 2);
		this.graphBottomOffset = (pointYOffSet > fontOffSet) ? pointYOffSet : fontOffSet;
		
		int titleFontOffsset = (titleFontMetrics.getAscent() * 3);
		this.graphTopOffset = (pointYOffSet > titleFontOffsset) ? pointYOffSet : titleFontOffsset;
	
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
					// After the size is reapplied, the plot area is recomputed before each point
					// is told the new plot width and height.
					AbstractGraphPanel.this.setSize(AbstractGraphPanel.this.getWidth(), AbstractGraphPanel.this.getHeight());
					setGraphOffset();
					for (AbstractGraphPoint graphPoint : graphPoints) {
						graphPoint.update(graphWidth, graphHeight);
					}
			}

		});
		
		addMouseListener(new MouseInputAdapter() {
		
			@Override
			public void mouseEntered(MouseEvent event) {
				mouseOnScreen = true;
			}

			@Override
			public void mouseExited(MouseEvent event) {
				mouseOnScreen = false;
			}
			
			@Override
			public void mouseMoved(MouseEvent event) {
				System.out.println(event.getY());
			}
			
		});
		
		// Gives graphWidth and graphHeight values from the initial size before the first paint or
		// resize.
		setGraphOffset();
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		// Called before the plot area is recomputed, so an override sees the width and height from
		// the previous layout.
		drawGridLines(graphics);
		setGraphOffset();	
		
		Graphics2D graphics2D = (Graphics2D) graphics;
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		graphics2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		
		graphics2D.setColor(graphPanelConfig.getFontColor());
		graphics2D.setFont(titleFont);
		// The title is centered over the plot area, not the whole panel, at x = left +
		// graphWidth/2 - textWidth/2. It sits vertically in the middle of the top margin.
		graphics2D.drawString(graphPanelConfig.getTitle(), 
				(graphWidth / 2 + getLeft()) - (titleFontMetrics.stringWidth(graphPanelConfig.getTitle()) / 2) ,
				(graphTopOffset / 2) + (titleFontMetrics.getHeight()/2));
		
		graphics2D.setFont(font);
		graphics2D.drawString(graphPanelConfig.getxAxis(), 
				(graphWidth / 2 + getLeft()) - (fontMetrics.stringWidth(graphPanelConfig.getxAxis()) / 2) ,
				(getHeight() - graphBottomOffset / 2) + (fontMetrics.getHeight()/2));
		// After a -90 degree rotation, a user point (x, y) lands at device (y, -x). The negated x
		// therefore places the label's start at device y = top + graphHeight/2 + width/2, and the
		// text runs upward, centered on the plot. The rotation back must follow, or everything
		// drawn after it would be turned too.
		graphics2D.rotate(-Math.PI/2);
		graphics2D.drawString(graphPanelConfig.getyAxis(), 
				-(graphHeight / 2 + getTop() + (fontMetrics.stringWidth(graphPanelConfig.getyAxis()) / 2)),
				(int)(fontMetrics.getHeight()* 1.5));
		graphics2D.rotate(Math.PI/2);
		
		graphics2D.setStroke(new BasicStroke(graphPanelConfig.getLineThickness()));
		graphics2D.setColor(graphPanelConfig.getLineColor());
	    
	    if (graphWidth > 0 && graphHeight > 0) {

		    switch(graphType){
		    case SEQUENTIAL:    
				// Each interpolated sample takes one pixel column, starting at the left margin.
				double[] interpolatedY = interpolate(yData[0]);
			    Path2D path = new Path2D.Double();
			    for (int i = 0; i < interpolatedY.length - 1; i++) {
			    	int x1 = i + getLeft();
			    	int x2 = i+1 + getLeft();
			    	
			    	// The value is scaled by graphHeight / (4π²) below the reference height. For
			    	// example, with graphHeight 400 and a value of π², y = reference - 100. The
			    	// result is then clamped between the top and bottom of the plot.
			    	Double y1 = getReferenceHeight() - ((interpolatedY[i] * graphHeight) / (Math.PI)) / (Math.PI) / 4;
			    	if (y1 > getBottom()){
			    		y1 = (double) getBottom();
			    	} else if (y1 < getTop()){
				    	y1 = (double) getTop();
				    }
			    	Double y2 = getReferenceHeight() - ((interpolatedY[i+1]  * graphHeight) / (Math.PI)) / (Math.PI) / 4;
			    	if (y2 > getBottom()){
			    		y2 = (double) getBottom();
			    	} else if (y2 < getTop()){
				    	y2 = (double) getTop();
				    }
			    	
			    	// The path starts only once, so the segments join into one stroke. With fewer
			    	// than two samples the path stays empty.
			    	if (i == 0) {
			    		path.moveTo(x1, y1);
			    	}
			    	// The control point equals the start point, so each segment bends very little
			    	// between neighboring pixels.
			    	path.quadTo(x1, y1, x2, y2);
			    }
			    graphics2D.draw(path);
			    break;
		    case NON_SEQUENTIAL:
		    	
		    	for (int i = 0; i < xData.length; i++) {
		    		
		    		// Here the interpolated values are used directly as pixel coordinates, without
		    		// clamping. Each line equation gets its own path.
		    		double[] interpolatedX = interpolate(xData[i]);
		    		interpolatedY = interpolate(yData[i]);
		    		
		    		path = new Path2D.Double();
				    for (int j = 0; j < interpolatedY.length - 1; j++) {
				    	int x1 = (int)interpolatedX[j];
				    	int x2 = (int)interpolatedX[j+1];

				    	Double y1 = interpolatedY[j];
				    	Double y2 = interpolatedY[j+1];
				    	
				    	if (j == 0) {
				    		path.moveTo(x1, y1);
				    	}
				    	path.quadTo(x1, y1, x2, y2);
				    }
				    graphics2D.draw(path);
		    	}
		    	break;
		    	
		    }
	    }
	}

	public void drawGridLines(Graphics g) {
	}

	@Override
	public void paintChildren(Graphics graphics) {
		Graphics2D graphics2D = (Graphics2D) graphics;
		graphics2D.setStroke(new BasicStroke(1f));
		for (AbstractGraphPoint graphPoint : graphPoints) {
			graphPoint.paintComponent(graphics2D);
		}
	}
	
	/**
	 * Replaces only row 0, the curve read by the SEQUENTIAL mode.
	 */
	public void update(double[] yData) {
		this.yData[0] = yData;
		repaint();
	}

	/**
	 * Swaps in whole arrays. Row i of xData pairs with row i of yData, and both arrays need the
	 * same number of rows.
	 */
	public void update(double[][] xLineData, double[][] yLineData) {
		this.xData = xLineData;
		this.yData = yLineData;
		repaint();
	}
	
	/**
	 * The plot width is the panel width minus the left and right margins, and the plot height is
	 * the panel height minus the top and bottom margins.
	 */
	protected void setGraphOffset(){
		graphWidth = getRight() - getLeft();
		graphHeight = getBottom() - getTop();
	}
	
	protected int getLeft(){
		return graphLeftOffset;
	}
	
	protected int getRight(){
		return getWidth() - graphRightOffset;
	}
	
	protected int getBottom(){
		return getHeight() - graphBottomOffset;
	}
	
	protected int getTop(){
		return graphTopOffset;
	}
	
	protected abstract int getReferenceHeight();
	protected abstract double[] interpolate(double[] data);
	
	/**
	 * Each entry has the form "name,token,token...". The first field names the equation. Each
	 * later token selects every point whose name starts with the token's first character, so
	 * "low,A,B" collects the A-points and then the B-points. Tokens must be non-empty, and
	 * graphPoints must already exist.
	 */
	public void createLineEquations(String[] lineEquationTypes) {
		lineEquations = new LineEquation[lineEquationTypes.length];
		for (int i = 0; i < lineEquationTypes.length; i++){
			String[] lineEquationString = lineEquationTypes[i].split(",");
			
			ArrayList<AbstractGraphPoint> tempGraphPoints = new ArrayList<AbstractGraphPoint>();
			for (int j = 1; j < lineEquationString.length; j++) {
				char firstChar = lineEquationString[j].charAt(0);
				for (AbstractGraphPoint graphPoint : graphPoints) {
					if (graphPoint.getName().charAt(0) == firstChar) {
						tempGraphPoints.add(graphPoint);
					}
				}
			}
			lineEquations[i] = new LineEquation(lineEquationString[0], tempGraphPoints);
		}
		// Resizes the data to one single-element row per equation, so NON_SEQUENTIAL paints one
		// path per equation.
		xData = new double[lineEquations.length][1];
		yData = new double[lineEquations.length][1];
    }
}
