/*
 * Holds the scale's fixed label strings from 12 down to -48. Once a base height is fixed, each new
 * current height sets a skip step, and getDisplay blanks every label whose index is not a multiple
 * of that step.
 */
package com.tallarix.swingbean.meter;

import java.util.ArrayList;

public class LabelList extends ArrayList<String>
{
	private int skipNumber;
	private int baseSize;
	private int currentSize;
	
	public LabelList()
	{
		super();
		add("12");
		add("9");
		add("6");
		add("3");
		add("0");
		add("-3");
		add("-6");
		add("-9");
		add("-12");
		add("-15");
		add("-18");
		add("-21");
		add("-24");
		add("-30");
		add("-36");
		add("-42");
		add("-48");	
		currentSize = 0;
		baseSize = 0;
	}
	
	public int getBaseSize()
	{
		return baseSize;
	}

	public void setBaseSize(int baseSize)
	{
		// Only the first call made while baseSize is still 0 takes effect.
		if (this.baseSize == 0)
			this.baseSize = baseSize;
		
	}
	
	public void setCurrentSize(int currentSize)
	{
		if (currentSize < baseSize)
		{
			this.currentSize = currentSize;
			setSkip();
		}
		else
		{
			this.currentSize = baseSize;
			setSkip();
		}
	}
	
	private void setSkip()
	{
		double tempSize = (double)currentSize / (double)baseSize;
		int numberOfElements = this.size();
		int numberViewable = (int)(numberOfElements * tempSize);
		int counter = 1;
		
		// The loop halves the label count and doubles the step until the count fits. For example,
		// base 136 and current 68 give 8 viewable; 17 > 8 gives step 2, so every second label
		// shows.
		if (numberViewable < numberOfElements)
		{
			while (numberOfElements > numberViewable)
			{
				counter *= 2;
				numberOfElements /= 2;
			}
			
		}
		skipNumber = counter;
		
	}
	
	public String getMaxString()
	{
		return super.get(this.size()-1);
	}
	
	public String getActual(int i)
	{
		return super.get(i);
	}
	
	public String getDisplay(int i)
	{
		String s = "";
		
		if (skipNumber == 1 || i % skipNumber == 0)
			s = super.get(i);
			
		return s;
	}
	
}
