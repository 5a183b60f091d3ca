/*
 * JToggleButton subclass that only changes two things: tooltip placement is taken from
 * UIUtils.getToolTopLocationOverride for each mouse event, and whether it is a validate root is
 * decided by ValidationUtils. Every constructor forwards unchanged to JToggleButton.
 */
package com.tallarix.swingbean;

import com.tallarix.common.lnf.UIUtils;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class RossToggleButton extends JToggleButton
{
	private static final long serialVersionUID = 8892256893627113366L;

	public RossToggleButton()
	{
		super();
	}

	public RossToggleButton(Icon icon)
	{
		super(icon);
	}

	public RossToggleButton(String text)
	{
		super(text);
	}

	public RossToggleButton(Action a)
	{
		super(a);
	}

	public RossToggleButton(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	public RossToggleButton(String text, boolean selected)
	{
		super(text, selected);
	}

	public RossToggleButton(String text, Icon icon)
	{
		super(text, icon);
	}

	public RossToggleButton(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
	}
	
	/**
	 * Swing calls this before showing a tooltip; a null result keeps its default placement.
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		return UIUtils.getToolTopLocationOverride(event);
	}

	@Override
	public boolean isValidateRoot()
	{
		return ValidationUtils.isValidateRoot(this);
	}

}
