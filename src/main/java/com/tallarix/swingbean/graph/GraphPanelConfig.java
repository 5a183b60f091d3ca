package com.tallarix.swingbean.graph;

import java.awt.Color;

/**
 * This class contains all the configurable settings for a graph panel.
 *
 */
public class GraphPanelConfig {

	/**
	 * This is a plain settings holder. Setters only assign and notify nothing, so users see a
	 * change only when they next read the value.
	 */
	private Color lineColor;
	private Color axisColor;
	private Color gridColor;
	private Color fontColor;
	private int lineThickness;
	private String[] pointNames;
	private Color[] pointColorsSelected;
	private Color[] pointColorsUnselected;
	private int graphFontSize;
	private int pointFontSize;
	private int pointWidth;
	private int pointHeight;
	private int numGraphPoints;
	private String title;
	private String xAxis;
	private String yAxis;
	private int[] xAxisEntries;
	private int[] yAxisEntries;
	
	/**
	 * This is the constructor for the GraphPanelConfig class.
	 * @param lineColor This is the color of the lines.
	 * @param axisColor This is the color of the axes.
	 * @param gridColor This is the color of the grid.
	 * @param fontColor This is the color of the font used for some of the labels
	 * in the drawing panel.
	 * @param lineThickness This is the thickness of the lines.
	 * @param pointNames This is the name assigned to each point.
	 * @param pointColorsSelected This is the color assigned to each point's border
	 * when selected.
	 * @param pointColorsUnselected This is the color assigned to each point's border 
	 * when points are unselected.
	 * @param graphFontSize This is the font size of the graph.
	 * @param pointFontSize This is the font size of the each point's label.
	 * @param pointWidth This is the width of each point.
	 * @param pointHeight This is the height of each point.
	 * @param numGraphPoints This is the number of expected points on the panel.
	 * @param title This is the title of the drawing panel.
	 * @param xAxis This is the name of the x-axis.
	 * @param yAxis This is the name of the y-axis
	 * @param xAxisEntries This is the values being place on the x-axis.
	 * @param yAxisEntries This is the values being placed on the y-axis.
	 */
	public GraphPanelConfig(Color lineColor, Color axisColor, Color gridColor,
			Color fontColor, int lineThickness, String[] pointNames,
			Color[] pointColorsSelected, Color[] pointColorsUnselected, int graphFontSize, int pointFontSize,
			int pointWidth, int pointHeight, int numGraphPoints,
			String title, String xAxis, String yAxis, int[] xAxisEntries,
			int[] yAxisEntries) {
		// Arrays are kept as the passed references, not copies, so later changes by the caller are
		// seen here.
		this.lineColor = lineColor;
		this.axisColor = axisColor;
		this.gridColor = gridColor;
		this.fontColor = fontColor;
		this.lineThickness = lineThickness;
		this.pointNames = pointNames;
		this.pointColorsSelected = pointColorsSelected;
		this.pointColorsUnselected = pointColorsUnselected;
		this.graphFontSize = graphFontSize;
		this.pointFontSize = pointFontSize;
		this.pointWidth = pointWidth;
		// EQBand derives the Q dot size (half of this), its offset (a third of it), its preferred
		// height and its hit test from this value on every use.
		this.pointHeight = pointHeight;
		this.numGraphPoints = numGraphPoints;
		this.title = title;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.xAxisEntries = xAxisEntries;
		this.yAxisEntries = yAxisEntries;
	}
	public Color getLineColor() {
		return lineColor;
	}
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
	public Color getAxisColor() {
		return axisColor;
	}
	public void setAxisColor(Color axisColor) {
		this.axisColor = axisColor;
	}
	public Color getGridColor() {
		return gridColor;
	}
	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}
	public Color getFontColor() {
		return fontColor;
	}
	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}
	public int getLineThickness() {
		return lineThickness;
	}
	public void setLineThickness(int lineThickness) {
		this.lineThickness = lineThickness;
	}
	/**
	 * This returns the stored array itself, so writing into it changes the configuration.
	 */
	public String[] getPointNames() {
		return pointNames;
	}
	public void setPointNames(String[] pointNames) {
		this.pointNames = pointNames;
	}
	public Color[] getPointColorsSelected() {
		return pointColorsSelected;
	}
	public void setPointColorsSelected(Color[] pointColorsSelected) {
		this.pointColorsSelected = pointColorsSelected;
	}
	public Color[] getPointColorsUnselected() {
		return pointColorsUnselected;
	}
	public void setPointColorsUnselected(Color[] pointColors) {
		this.pointColorsUnselected = pointColors;
	}
	public int getGraphFontSize() {
		return graphFontSize;
	}
	public void setGraphFontSize(int graphFontSize) {
		this.graphFontSize = graphFontSize;
	}
	public int getPointFontSize() {
		return pointFontSize;
	}
	public void setPointFontSize(int pointFontSize) {
		this.pointFontSize = pointFontSize;
	}
	public int getPointWidth() {
		return pointWidth;
	}
	public void setPointWidth(int pointWidth) {
		this.pointWidth = pointWidth;
	}
	public int getPointHeight() {
		return pointHeight;
	}
	public void setPointHeight(int pointHeight) {
		this.pointHeight = pointHeight;
	}
	public int getNumGraphPoints() {
		return numGraphPoints;
	}
	public void setNumGraphPoints(int numGraphPoints) {
		this.numGraphPoints = numGraphPoints;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getxAxis() {
		return xAxis;
	}
	public void setxAxis(String xAxis) {
		this.xAxis = xAxis;
	}
	public String getyAxis() {
		return yAxis;
	}
	public void setyAxis(String yAxis) {
		this.yAxis = yAxis;
	}
	public int[] getxAxisEntries() {
		return xAxisEntries;
	}
	public void setxAxisEntries(int[] xAxisEntries) {
		this.xAxisEntries = xAxisEntries;
	}
	public int[] getyAxisEntries() {
		return yAxisEntries;
	}
	public void setyAxisEntries(int[] yAxisEntries) {
		this.yAxisEntries = yAxisEntries;
	}
	
}
