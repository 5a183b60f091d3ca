/*
 * JFormattedTextField subclass that adds nothing: each constructor forwards its value, format,
 * formatter or factory to the matching superclass constructor, and no method is overridden.
 */
package com.tallarix.swingbean;

import java.text.Format;

import javax.swing.JFormattedTextField;

public class RossFormattedTextField extends JFormattedTextField
{

	public RossFormattedTextField() 
	{
	}

	public RossFormattedTextField(Object value)
	{
		super(value);
	}

	public RossFormattedTextField(Format format)
	{
		super(format);
	}

	public RossFormattedTextField(AbstractFormatter formatter)
	{
		super(formatter);
	}

	public RossFormattedTextField(AbstractFormatterFactory factory)
	{
		super(factory);
	}

	public RossFormattedTextField(AbstractFormatterFactory factory, Object currentValue)
	{
		super(factory, currentValue); 
	}

}
