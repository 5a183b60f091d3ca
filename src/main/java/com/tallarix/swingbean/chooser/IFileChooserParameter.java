package com.tallarix.swingbean.chooser;

/**
 * Describes one chooser setting. Arrays of these go to createChooser and come back from
 * getParameterDescriptors.
 */
public interface IFileChooserParameter {
	/**
	 * Internal ID of the parameter
	 */
	public String getParamID();
	/**
	 * Descriptive name of the parameter
	 */
	public String getParamName();
	/**
	 * Parameter type
	 */
	public Class<?> getParamType();
	/**
	 * Default value of the parameter
	 */
	public Object getDefaultValue();
	/**
	 * Boolean indicating whether this parameter is persistent or not
	 */
	public boolean isPersistent();
	/**
	 * A constraint on the parameter, such as its range (if numeric)
	 */
	public Object getConstraint();
	/**
	 * Boolean indicating whether this parameter is enabled or not.
	 */
	public boolean isEnabled();
}
