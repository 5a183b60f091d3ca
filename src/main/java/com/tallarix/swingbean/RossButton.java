/*
 * Plain JButton with its constructors passed straight to the superclass; only tooltip placement
 * and validate-root status are changed, each handed to a helper.
 */
package com.tallarix.swingbean;

import com.tallarix.common.lnf.UIUtils;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/** A JButton that controls its ToolTip placement
 * 
 */
public class RossButton extends JButton
{
	private static final long serialVersionUID = -8954485570923463401L;

	public RossButton()
	{
	}

	public RossButton(Icon icon)
	{
		super(icon);
	}

	public RossButton(String text)
	{
		super(text);
	}

	public RossButton(Action a)
	{
		super(a);
	}

	public RossButton(String text, Icon icon)
	{
		super(text, icon);
	}

	@Override
	public boolean isValidateRoot()
	{
		return ValidationUtils.isValidateRoot(this);
	}
	
	/**
	 * Swing asks this each time a tooltip is shown, passing the triggering mouse event; a null
	 * result makes Swing use its default placement.
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		return UIUtils.getToolTopLocationOverride(event);
	}

}
