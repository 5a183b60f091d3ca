/*
 * JLabel subclass whose constructors forward straight to JLabel; its one change is that
 * isValidateRoot asks ValidationUtils, passing the label, instead of using JLabel's own answer.
 */
package com.tallarix.swingbean;

import javax.swing.Icon;
import javax.swing.JLabel;

public class RossLabel extends JLabel
{

	public RossLabel()
	{
	}

	public RossLabel(String text)
	{
		super(text);
	}

	public RossLabel(Icon image)
	{
		super(image);
	}

	public RossLabel(String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);
	}

	public RossLabel(Icon image, int horizontalAlignment)
	{
		super(image, horizontalAlignment);
	}

	public RossLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
	}

	@Override
	public boolean isValidateRoot()
	{
		return ValidationUtils.isValidateRoot(this);
	}
}
