/*
 * Declares a viewport moving its view in whole pages on either axis, with page counts, the current
 * page per axis, snapping to the nearest page and listeners for viewport changes.
 */
package com.tallarix.swingbean;

import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

/**
 * A viewport that scrolls its view a page at a time.
 */
public interface IPageScrollingViewport {

	void setPanByPage(boolean panByPage);

	boolean isPanByPage();

	int getNumPages(boolean horizontal);

	int getNumPagesX();

	int getNumPagesY();

	int getCurrentPageX();

	int getCurrentPageY();

	int getCurrentPage(boolean horizontal);

	void scrollToNearestPage(boolean animate);

	boolean scrollToPage(int page, boolean horizontal, boolean animate);

	void addViewportChangeListener(ChangeListener l);

	void removeViewportChangeListener(ChangeListener l);

	JViewport getViewport();
}
