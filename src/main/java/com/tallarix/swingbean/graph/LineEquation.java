package com.tallarix.swingbean.graph;

import java.util.ArrayList;

/**
 * This object describes a line of a given equation type drawn through a list of graph points.
 *
 */
public class LineEquation  {
	public String equationType;
	public ArrayList<AbstractGraphPoint> graphPoints;
	/**
	 * This is the constructor for the LineEquation class.
	 * @param type This is the type of equation represented by the line (e.g. power, linear).
	 * @param graphPoints This is list of control points used to draw the line.
	 */
	public LineEquation(String type, ArrayList<AbstractGraphPoint> graphPoints){
		equationType = type;
		this.graphPoints = graphPoints;
	}
	/**
	 * This method is used to return the x and y coordinates of the control points that are used to draw the line.
	 * @return This object is an object array which contains the coordinates of the control points.
	 */
	public Object[] getPointData(){
		// The result holds two entries per point, x then y, each the point's centre as a boxed
		// Integer. An empty list gives an empty array.
		Object[] pointData = new Object[graphPoints.size()*2];
		for(int i = 0; i < graphPoints.size();i++){
			pointData[i*2] = graphPoints.get(i).getX()+graphPoints.get(i).getWidth()/2;
			pointData[i*2 + 1] = graphPoints.get(i).getY() + graphPoints.get(i).getHeight()/2;
		}
		return pointData;
	}
}
