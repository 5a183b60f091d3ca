package com.tallarix.swingbean.meter;

import com.tallarix.common.lnf.UIUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Draws the dB scale beside the meters: a tick and a label per entry of the shared label list,
 * thinned out when the panel is shorter than its base height.
 */
public class GradiationLabel extends JPanel
{
	private static final int majorTickLength = 10;
	private static final int minorTickLength = 5;
	/**
	 * Shared by every instance, so the base size stored by the first instance is kept for all
	 * later ones.
	 */
	private static final LabelList defaultLabels = new LabelList();
	
	public final static int MAX_VALUE = 12;
	public final static int MIN_VALUE = -48;
	public final static int OFFSET = 48;
	public final static int RANGE = MAX_VALUE - MIN_VALUE;
	public final static int INC_VALUE = 3;

	private int maxStringWidth;
	private int padding = 3;
	private static final int textClipOffset = 3;
	
	public GradiationLabel()
	{
		super();
		initLabels();
		UIUtils.formatInsetJPanel(this);
	}
	private void initLabels() 
	{
		setFont(new Font("VERDANA",Font.PLAIN,9));
		FontMetrics fm = getFontMetrics(getFont());
		maxStringWidth = SwingUtilities.computeStringWidth(fm,defaultLabels.getMaxString());
		// Height is 8 px per label (17 labels give 136), recorded once as the base size for label
		// thinning.
		Dimension dimension = new Dimension(maxStringWidth+majorTickLength+textClipOffset,defaultLabels.size()*8);
		defaultLabels.setBaseSize(dimension.height);		
		// Height is cleared after recording the base so the layout, not this panel, decides the
		// height.
		dimension.height = 0;
		setPreferredSize(dimension);
		setMinimumSize(dimension);
	}	
	
	public int listSize()
	{
		return defaultLabels.size();		
	}
	
	/**
	 * Overriding paint rather than paintComponent means only the labels are drawn, with no
	 * background, border or children.
	 */
	public void paint(Graphics g)
	{
		paintLabels(g);
	}
	/**
	 * method : paintLabels() method to create the meter labels.
	 * @param g the graphics context.
	 */
	private void paintLabels(Graphics g)
	{
		int x=0,y=0;
		Dimension size = this.getSize();
		int totalIcons = defaultLabels.size();
		// Each label gets an equal slice of the height, e.g. 170 px / 17 = 10 px.
		int ledHeight = (int)(size.getHeight()/totalIcons);
		int ledWidth = (int)(size.getWidth());		
		int textWidth = 0;
		String text;
		
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics(getFont());
		int textHeight = fm.getHeight();
		
		//start just a little in, to allow for some spacing at the bottom of the levels.
		y += ledHeight;		
		int currentSize = this.getVisibleRect().height;	

		// Must run before the loop; it sets how many labels are blanked for the visible height.
		defaultLabels.setCurrentSize(currentSize);
	
		for(int i=0;i<defaultLabels.size();i++)
		{
			text = defaultLabels.getDisplay(i);		
			textWidth = SwingUtilities.computeStringWidth(fm,text);
			// Every label's text ends where its tick and padding leave room, so labels right-align
			// and the ticks line up at the right edge.
			x = ledWidth - (majorTickLength + padding + textWidth);
			g.drawLine(x+textWidth+majorTickLength-minorTickLength+padding,y-ledHeight,x+textWidth+majorTickLength + padding,y-ledHeight);
			g.drawString(text,x,3+(y-ledHeight/3)+textHeight/4);// alternate vertical 
			g.drawLine(x+textWidth+padding,y-ledHeight/3-1,x+textWidth+majorTickLength+padding,y-ledHeight/3-1);
			y += ledHeight; 
		}//	end for		
		
		// Closing minor tick below the last slice, placed with the x left by the last pass of the
		// loop.
		g.drawLine(x+maxStringWidth+majorTickLength-minorTickLength+padding,y-ledHeight - 1,x+maxStringWidth + majorTickLength + padding,y-ledHeight - 1);
			
					
	}//	end of method paintLabels
}//end class GradiationLabel
