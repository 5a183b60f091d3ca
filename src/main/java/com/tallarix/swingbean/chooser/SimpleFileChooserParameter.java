package com.tallarix.swingbean.chooser;

/**
 * Mutable bean implementation of IFileChooserParameter. Nothing is validated, so fields that are
 * never set stay null or false. Getters return exactly what was stored.
 */
public class SimpleFileChooserParameter implements IFileChooserParameter {

	private String paramID;
	private String paramName;
	private Class<?> paramType;
	/**
	 * Neither the constructor nor setDefaultValue checks that this value is an instance of
	 * paramType.
	 */
	private Object defaultValue;
	private boolean isPersistent;
	/**
	 * Stored as an untyped Object. This class never inspects it.
	 */
	private Object constraint;
	private boolean isEnabled;

	/**
	 * Creates a File Chooser parameter with no parameters set.
	 */
	public SimpleFileChooserParameter() {
	}

	/**
	 * Creates a File Chooser parameter with the parameters set.
	 * 
	 * @param paramID         File Chooser parameter ID used to identify the
	 *                        component.
	 * @param paramName       File Chooser parameter display name.
	 * @param paramType       File Chooser parameter class type.
	 * @param defaultValue    Default value of the parameter.
	 * @param isPersistent    True if the File Chooser parameter should be saved.
	 * @param constraint      Edit constraints on the File Chooser parameter.
	 * @param isEnabled       True if the File Chooser parameter should be enabled
	 *                        by default.
	 */
	public SimpleFileChooserParameter(String paramID, String paramName, Class<?> paramType, Object defaultValue,
			boolean isPersistent, Object constraint, boolean isEnabled) {
		// The full constructor only assigns fields. Null IDs, names or types are accepted as
		// given.
		super();
		this.paramID = paramID;
		this.paramName = paramName;
		this.paramType = paramType;
		this.defaultValue = defaultValue;
		this.isPersistent = isPersistent;
		this.constraint = constraint;
		this.isEnabled = isEnabled;
	}

	@Override
	public String getParamID() {
		return this.paramID;
	}

	@Override
	public String getParamName() {
		return this.paramName;
	}

	@Override
	public Class<?> getParamType() {
		return this.paramType;
	}

	@Override
	public Object getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Sets the File Chooser parameter ID which is used to identify the component.
	 * 
	 * @param paramID File Chooser parameter ID.
	 */
	public void setParamID(String paramID) {
		this.paramID = paramID;
	}

	/**
	 * Sets the File Chooser parameter display name.
	 * 
	 * @param paramName File Chooser parameter display name.
	 */
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	/**
	 * Sets the File Chooser parameter class type.
	 * 
	 * @param paramType File Chooser parameter class type.
	 */
	public void setParamType(Class<?> paramType) {
		this.paramType = paramType;
	}

	/**
	 * Sets the File Chooser parameter default value.
	 * 
	 * @param defaultValue Default value of the parameter.
	 */
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Checks to see if the File Chooser parameter is set to be persistent.
	 * 
	 * @return boolean True if the File Chooser parameter is persistent.
	 */
	@Override
	public boolean isPersistent() {
		return isPersistent;
	}

	/**
	 * Determines if the File Chooser parameter should be persistent.
	 * 
	 * @param isPersistent Should the File Chooser parameter be persistent?
	 */
	public void setPersistent(boolean isPersistent) {
		this.isPersistent = isPersistent;
	}

	/**
	 * Gets the constraint for this FileChooser Component.
	 * 
	 * @return The component's constraint.
	 */
	@Override
	public Object getConstraint() {
		return constraint;
	}

	/**
	 * Sets the constraint for this FileChooser Component.
	 */
	public void setConstraint(Object constraint) {
		this.constraint = constraint;
	}

	/**
	 * Checks to see if the File Chooser parameter is set to be enabled by default
	 * on creation.
	 * 
	 * @return boolean True is the User Interface component should be enabled by
	 *         default.
	 */
	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Determines if the File Chooser parameter is enabled by default on creation.
	 * 
	 * @param isEnabled Should the User Interface component be enabled by default?
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
}
