/*
 * JSlider subclass that can let a press or drag set the value at the pointer. setJumpToClick
 * builds one MouseAdapter, keeps it in a field so it can be removed later, and registers it for
 * both mouse and motion events.
 */
package com.tallarix.swingbean;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class RossSlider extends JSlider
{
	private static final long serialVersionUID = 969169662121829040L;
	private MouseAdapter jumpMouseAdapter;

	public RossSlider()
	{
		
	}

	public RossSlider(int orientation)
	{
		super(orientation);
	}

	public RossSlider(BoundedRangeModel brm)
	{
		super(brm);
	}

	public RossSlider(int min, int max)
	{
		super(min, max);
	}

	public RossSlider(int min, int max, int value)
	{
		super(min, max, value);
	}

	public RossSlider(int orientation, int min, int max, int value)
	{
		super(orientation, min, max, value);
	}

	@Override
	public boolean isValidateRoot()
	{
		return ValidationUtils.isValidateRoot(this);
	}
	
	/** Makes a mouse press or drag set the value at the pointer position.
	 * @param jumpToClickOn
	 */
	public void setJumpToClick(boolean jumpToClickOn)
	{
		if(jumpToClickOn)
		{
			// Reusing the stored adapter means calling this twice with true does not register the
			// listeners twice.
			if (jumpMouseAdapter == null)
			{
				jumpMouseAdapter = new MouseAdapter()
				{
					@Override
					public void mousePressed(MouseEvent e)
					{
						Point p = e.getPoint();
						// Fraction of the track under the pointer, measured from the bottom for
						// vertical sliders or from the left for horizontal ones; height 200 and y
						// 50 give 150/200 = 0.75.
						double percent = (getHeight()-p.y)/(double)getHeight(); // JSlider paints with y flipped from what we'd normally expect.
						if (getOrientation() == JSlider.HORIZONTAL)
							percent = p.x/(double)getWidth();
						int range = getMaximum()-getMinimum();
						double newVal = range*percent; 
						// Scales the fraction into the range and truncates; with minimum 0,
						// maximum 100 and fraction 0.75 the value becomes 75.
						int result = (int)(getMinimum()+newVal);
						setValue(result);
					}
					
					@Override
					public void mouseDragged(MouseEvent e)
					{
						Point p = e.getPoint();
						double percent = (getHeight()-p.y)/(double)getHeight(); // JSlider paints with y flipped from what we'd normally expect.
						if (getOrientation() == JSlider.HORIZONTAL)
							percent = p.x/(double)getWidth();
						int range = getMaximum()-getMinimum();
						double newVal = range*percent; 
						int result = (int)(getMinimum()+newVal);
						setValue(result);
					}
					
				};
				// Presses arrive through MouseListener and drags through MouseMotionListener, so
				// the same adapter needs both registrations.
				addMouseMotionListener(jumpMouseAdapter);
				addMouseListener(jumpMouseAdapter);
			}
		}
		else
		{
			if (jumpMouseAdapter != null)
			{
				removeMouseMotionListener(jumpMouseAdapter);
				removeMouseListener(jumpMouseAdapter);
			}
			jumpMouseAdapter = null;
		}
	}

}
