/*
 * A loader panel with the same calls as LoaderPanel that does nothing: nothing is shown, it never
 * reports itself visible, and the dismiss calls are ignored.
 */
package com.tallarix.swingbean;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class NullLoaderPanel implements ILoaderPanel {

	@Override
	public Object initForPanel (JComponent oldUI, boolean installInGlassPane) {
		return null;
	}
	
	@Override
	public Object initForImage (BufferedImage rebuildPlaceholder, JComponent oldUI, boolean installInGlassPane) {
		// Unlike initForPanel, which returns null, this hands back a new non-null token on each
		// call.
		return new Object ();
	}

	@Override
	public void showLoadLabel (String labelStr) {
	}

	@Override
	public void showLoadProgress (String status) {
	}

	@Override
	public boolean isPanelVisible () {
		return false;
	}

	@Override
	public void loadComplete () {
	}

	@Override
	public void loadComplete (Object validationToken) {
	}

}
