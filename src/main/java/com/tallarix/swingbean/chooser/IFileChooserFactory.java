/*
 * Builds a chooser from parameter descriptors, defaults and an image-preview flag.
 */
package com.tallarix.swingbean.chooser;

import java.util.Map;

public interface IFileChooserFactory {
	public IFileChooser createChooser(IFileChooserParameter [] params, Map<String, Object> defaults, boolean imagePreview);
}
