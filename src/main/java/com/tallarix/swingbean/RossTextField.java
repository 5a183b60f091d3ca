/*
 * JTextField subclass whose constructors forward unchanged to JTextField; its one override hands
 * the validate-root decision to ValidationUtils, passing the field itself.
 */
package com.tallarix.swingbean;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class RossTextField extends JTextField
{
	private static final long serialVersionUID = 7055709270399030563L;

	public RossTextField()
	{
		super();
	}

	public RossTextField(String text)
	{
		super(text);
	}

	public RossTextField(int columns)
	{
		super(columns);
	}

	public RossTextField(String text, int columns)
	{
		super(text, columns);
	}

	public RossTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	@Override
	public boolean isValidateRoot()
	{
		return ValidationUtils.isValidateRoot(this);
	}
}
