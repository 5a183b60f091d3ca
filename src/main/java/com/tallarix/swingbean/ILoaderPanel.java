package com.tallarix.swingbean;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * An overlay shown over a component while it loads.
 */
public interface ILoaderPanel {

	/** Covers the component with the overlay; returns the token that ends this load. */
	Object initForPanel(JComponent oldUI, boolean installInGlassPane);

	/** Covers the component with the overlay showing the image; returns the token that ends this load. */
	Object initForImage(BufferedImage rebuildPlaceholder, JComponent oldUI, boolean installInGlassPane);

	void showLoadLabel(String labelStr);

	void showLoadProgress(String status);

	boolean isPanelVisible();

	void loadComplete();

	void loadComplete(Object validationToken);
}
