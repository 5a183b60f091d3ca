package com.tallarix.swingbean.chooser;

/**
 * Interface to denote that config dumps are supported
 */
public interface IFileChooserParamProvider {
	/**
	 * Parameters to include when the configuration is dumped.
	 */
	public IFileChooserParameter [] getConfigDumpParameters();
}
