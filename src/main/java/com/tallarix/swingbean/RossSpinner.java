/*
 * JSpinner subclass identical to JSpinner apart from letting ValidationUtils decide, given the
 * spinner, whether it is a validate root.
 */
package com.tallarix.swingbean;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class RossSpinner extends JSpinner
{
	private static final long serialVersionUID = 5806337051774747083L;

	public RossSpinner()
	{
		super();
	}

	public RossSpinner(SpinnerModel model)
	{
		super(model);
	}

	@Override
	public boolean isValidateRoot()
	{
		return ValidationUtils.isValidateRoot(this);
	}

}
