/*
 * Paints a strip of LEDs (red first, then yellow, then green) on a dark background, lighting as
 * many as the current level from the green end. Lit LEDs use the three level colours; unlit ones
 * use translucent copies of them, rebuilt whenever a level colour changes. The LED size comes from
 * the component size minus border insets and fixed paddings, and the background is trimmed to the
 * LEDs' exact extent. Orientation and direction flags choose where the first LED is drawn and
 * which way the rest follow.
 */
package com.tallarix.swingbean.meter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class LevelMeter extends JPanel
{
	// greenLEDCount + yellowLEDCount + redLEDCount greater than or equal to 1
	private static final int DEFAULT_GREEN_LEDS_COUNT = 9;
	private static final int DEFAULT_YELLOW_LEDS_COUNT = 4;
	private static final int DEFAULT_RED_LEDS_COUNT = 4;
	public static final int DEFAULT_TOTAL_LEDS = DEFAULT_GREEN_LEDS_COUNT + DEFAULT_YELLOW_LEDS_COUNT + DEFAULT_RED_LEDS_COUNT;
	private static final int LED_AROUND_PADDING = 4;
	private static final int LED_BETWEEN_PADDING = 1;
	
	/**
	 * These colours are read from the look-and-feel at construction, and the constructor reads
	 * their components, so the keys must already be set.
	 */
	private Color redLevelColor = UIManager.getColor("Color.red");
	private Color yellowLevelColor = UIManager.getColor("Color.yellow");
	private Color greenLevelColor = UIManager.getColor("Color.green");
	private Color redOffLevelColor;
	private Color yellowOffLevelColor;
	private Color greenOffLevelColor;
	private static final int OFF_LEVEL_COLOR_OPACITY = 70;//alpha value (0-255)
	
	private int greenLEDCount = DEFAULT_GREEN_LEDS_COUNT;
	private int yellowLEDCount = DEFAULT_YELLOW_LEDS_COUNT;
	private int redLEDCount = DEFAULT_RED_LEDS_COUNT;	
	
	private int level = 0;
	private boolean reverse;
	private boolean horizontal;
	
	public LevelMeter()
	{
		super();
		generateOffLevelColors();
	}
	
	/**
	 * Returning true makes revalidation that starts inside this meter stop here instead of
	 * reaching the parent.
	 */
	public boolean isValidateRoot()
	{
		return true;
	}
	
	private void generateOffLevelColors()
	{
		redOffLevelColor = new Color(redLevelColor.getRed(),redLevelColor.getGreen(),redLevelColor.getBlue(),OFF_LEVEL_COLOR_OPACITY);		
		yellowOffLevelColor = new Color(yellowLevelColor.getRed(),yellowLevelColor.getGreen(),yellowLevelColor.getBlue(),OFF_LEVEL_COLOR_OPACITY);		
		greenOffLevelColor = new Color(greenLevelColor.getRed(),greenLevelColor.getGreen(),greenLevelColor.getBlue(),OFF_LEVEL_COLOR_OPACITY);
	}
	
	public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
		
		paintLEDs(g);		
	}
	
	private void paintLEDs(Graphics g)
	{
		Color[] colorList = getColorList();		
		int levelW = getWidth();
		int levelH = getHeight();
		int x=0,y=0;		
				
		// A border's insets move the origin and shrink the area the LEDs share.
		Insets insets = getBorder() != null ? getBorder().getBorderInsets(this) : null;
		if (insets != null)
		{
			 x+=insets.left;
			 y+=insets.top;
			 levelW -= insets.left+insets.right;
			 levelH -= insets.top+insets.bottom;			
		}		
		
		int ledH;
		int ledW;
		
		if(horizontal)
		{
			ledH = levelH - LED_AROUND_PADDING * 2;
			// Integer share of the width per LED after the gaps, at least 1 px, e.g. (80 - 8 - 16) / 17 = 3.
			ledW = Math.max(1,Math.round((levelW - LED_AROUND_PADDING * 2 - LED_BETWEEN_PADDING * (getTotalLEDs() - 1))/getTotalLEDs()));
			// Subtracts the rounding leftover so the background ends at the last LED. With width
			// 80 the leftover is 72 - 16 - 51 = 5, giving 75.
			levelW -= (levelW - LED_AROUND_PADDING * 2) - (LED_BETWEEN_PADDING * (getTotalLEDs() - 1)) - (ledW * getTotalLEDs());	
		}
		else
		{
			// This is the same division as the horizontal case, applied to the height.
			ledH = Math.max(1,Math.round((levelH - LED_AROUND_PADDING * 2 - LED_BETWEEN_PADDING * (getTotalLEDs() - 1))/getTotalLEDs()));
			ledW = levelW - LED_AROUND_PADDING * 2;
			levelH -= (levelH - LED_AROUND_PADDING * 2) - (LED_BETWEEN_PADDING * (getTotalLEDs() - 1)) - (ledH * getTotalLEDs());
		}
						
		g.setColor(UIManager.getColor("Color.dark"));
		g.fillRect(x,y,levelW,levelH);
		
		// Horizontal and not reversed starts at the far right and steps left, and vertical and
		// reversed starts at the bottom and steps up. The other cases start at the top-left
		// padding.
		x = (!reverse && horizontal) ? x + levelW-ledW-LED_AROUND_PADDING : x + LED_AROUND_PADDING;
		y = (reverse && !horizontal) ? y + levelH-ledH-LED_AROUND_PADDING : y + LED_AROUND_PADDING;		
		
		for(int i=0;i<getTotalLEDs();i++)
		{
			g.setColor(colorList[i]);						
			g.fillRect(x,y,ledW,ledH);			
			
			if(horizontal)
				x = (!reverse) ? x-ledW-LED_BETWEEN_PADDING : x+ledW+LED_BETWEEN_PADDING;
			else
				y = (reverse) ? y-ledH-LED_BETWEEN_PADDING : y+ledH+LED_BETWEEN_PADDING;			 	
		}
		
	}
		
	private Color[] getColorList()
	{
		Color[] colorList = new Color[getTotalLEDs()];		
		// LEDs with index at or above this value are lit. For example, 17 LEDs at level 5 give 12,
		// so indices 12 to 16, all green, light. A level of 0 or less lights none, and 17 or more
		// lights all.
		int levelAmount = getTotalLEDs()-level;
		
		for(int i=0;i<getTotalLEDs();i++)
		{
			// Index order is red, then yellow, then green, matching the draw order.
			if(i < getRedLEDCount())
			{	
				if(i >= levelAmount)
					colorList[i] = redLevelColor;
				else
					colorList[i] = redOffLevelColor;								
			}
			else if(i < getRedLEDCount() + getYellowLEDCount())
			{	
				if(i >= levelAmount)
					colorList[i] = yellowLevelColor;
				else
					colorList[i] = yellowOffLevelColor;				
			}
			else
			{				
				if(i >= levelAmount)
					colorList[i] = greenLevelColor;
				else
					colorList[i] = greenOffLevelColor;				
			}			
		}		
		
		return colorList;
	}	
	
	/************************************************************************
	* 					Getters and Setters										*
	************************************************************************/
	
	public boolean isReverse()
	{
		return reverse;
	}
	public void setReverse(boolean reverse)
	{
		this.reverse = reverse;
	}
	public boolean isHorizontal()
	{
		return horizontal;
	}
	public void setHorizontal(boolean horizontal)
	{
		this.horizontal = horizontal;
	}
	public int getLevel()
	{
		return level;
	}
	public void setLevel(int level)
	{
		this.level = level;
		// Only this setter repaints; the count, flag and colour setters take effect at the next
		// paint.
		repaint();
	}
	public int getTotalLEDs()
	{
		return getGreenLEDCount() + getYellowLEDCount() + getRedLEDCount();
	}
	public int getGreenLEDCount()
	{
		return greenLEDCount;
	}
	public void setGreenLEDCount(int count)
	{
		if (count < 0)
			count = 0;
		else
			this.greenLEDCount = count;
	}
	public int getRedLEDCount()
	{
		return redLEDCount;
	}
	public void setRedLEDCount(int count)
	{
		if(count < 0)
			count = 0;
		else
			this.redLEDCount = count;
	}
	public int getYellowLEDCount()
	{
		return yellowLEDCount;
	}
	public void setYellowLEDCount(int count)
	{
		if (count < 0)
			count = 0;
		else
			this.yellowLEDCount = count;
	}
	public Color getRedLevelColor()
	{
		return redLevelColor;
	}
	public void setRedLevelColor(Color redLevelColor)
	{
		this.redLevelColor = redLevelColor;
		// The translucent unlit colours are rebuilt from the new colour at the fixed alpha.
		generateOffLevelColors();
	}
	public Color getYellowLevelColor()
	{
		return yellowLevelColor;
	}
	public void setYellowLevelColor(Color yellowLevelColor)
	{
		this.yellowLevelColor = yellowLevelColor;
		generateOffLevelColors();
	}
	public Color getGreenLevelColor()
	{
		return greenLevelColor;
	}
	public void setGreenLevelColor(Color greenLevelColor)
	{
		this.greenLevelColor = greenLevelColor;
		generateOffLevelColors();
	}

	
}
