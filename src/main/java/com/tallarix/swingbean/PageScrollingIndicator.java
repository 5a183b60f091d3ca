/*
 * Draws where a page scrolling viewport sits along one axis and lets the user jump to a page with
 * the mouse. It repaints on every viewport change, maps a press or drag position to a page number,
 * and paints either one dot per page or a "current of total" text when the dots do not fit. Two
 * flags are independent: the scroll axis picks which page count is read and driven, and the
 * display flag picks whether the dots run down or across.
 */
package com.tallarix.swingbean;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Small indicator that shows which 'page' a page scroller is on
 */
public class PageScrollingIndicator extends JComponent {

	private static final long serialVersionUID = -8408518325247086895L;
	private boolean verticalDisplay = false;
	private IPageScrollingViewport grid;
	private boolean verticalScroll;

	/**
	 * Creates a new page scrolling indicator, based on a viewport
	 */
	public PageScrollingIndicator(JViewport vp, boolean verticalScroll, boolean vertical) {
		// A plain JViewport is wrapped in a PageScrollingViewportHelper, so both constructors end
		// up working with the same page interface.
		if (vp instanceof IPageScrollingViewport)
			init((IPageScrollingViewport)vp, verticalScroll, vertical);
		else
			init(new PageScrollingViewportHelper(vp), verticalScroll, vertical);
	}

	public PageScrollingIndicator(IPageScrollingViewport vp, boolean verticalScroll, boolean vertical) {
		init(vp, verticalScroll, vertical);
	}

	protected void init(IPageScrollingViewport vp, boolean verticalScroll, boolean vertical) {
		this.verticalScroll = verticalScroll;
		this.verticalDisplay = vertical;
		this.grid = vp;
		ChangeListener cl = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				repaint();
			}
		};

		vp.addViewportChangeListener(cl);
		final MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press is handled as a drag, so a single click jumps straight to the page under
				// the pointer.
				mouseDragged(e);
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				if (isVertical()) {
					scrollToPercent((double)e.getY()/getHeight());
				} else {
					scrollToPercent((double)e.getX()/getWidth());
				}
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);

		Font f = getFont();
		if (f == null) f = UIManager.getFont("Fonts.default");
		if (f != null) {
			// The indicator text is bold and 80% of the inherited or default font size.
			f = f.deriveFont(Font.BOLD, (float)(f.getSize2D()*0.8));
			setFont(f);
		}
	}

	/**
	 * Scroll to a general position in the content
	 * @param percent position as a fraction between 0 and 1
	 */
	protected void scrollToPercent(double percent) {
		// Maps the fraction onto 1-based pages: with 5 pages, 0.5 gives round(4*0.5)+1 = 3, 0
		// gives page 1 and 1 gives page 5. The scroll is skipped when the viewport is already on
		// that page.
		int value = (int)Math.round((grid.getNumPages(!isVerticalScroll()) -1)*percent)+1;
		if (value != grid.getCurrentPage(!isVerticalScroll()) && grid.scrollToPage(value, !isVerticalScroll(), true))
			repaint();
	}

	/**
	 * Determines if the indicator is vertical or horizontal.
	 */
	public boolean isVertical() {
		return verticalDisplay;
	}

	public void setVerticalScroll(boolean vertical) {
		this.verticalScroll = vertical;
		repaint();
	}

	public boolean isVerticalScroll() {
		return verticalScroll;
	}

	public void setVertical(boolean vertical) {
		this.verticalDisplay = vertical;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		// Both values are shifted to zero-based, so numPages is the last page index, and fewer
		// than two pages draws nothing.
		int numPages = grid.getNumPages(!isVerticalScroll())-1;
		int currentPage = grid.getCurrentPage(!isVerticalScroll())-1;

		if (numPages < 1) return;

		((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Color fg = getForeground();
		Color fg2 = fg.darker().darker();

		int xInc = 0;
		int yInc = 0;
		int offsetX = 0;
		int offsetY = 0;
		int size = 10;
		int maxPages = numPages;
		if (isVertical()) {
			yInc = (int)(size*1.25);
			offsetX = Math.round((getWidth()-size)/2);
			// Dots step 12 pixels, and two steps of room are left free; for example, a height of
			// 100 fits (100-24)/12 = 6 dots, and that count is then clamped to the last page index
			// and later to at most 10.
			maxPages = (getHeight()-yInc*2)/yInc;
			if (maxPages <= 0) maxPages = 1;
			if (maxPages > numPages) maxPages = numPages;
			offsetY = Math.round((getHeight()-size*(maxPages+2))/2);
		} else {
			xInc = (int)(size*1.25);
			offsetY = Math.round((getHeight()-size)/2);
			maxPages = (getWidth()-xInc*2)/xInc;
			if (maxPages <= 0) maxPages = 1;
			if (maxPages > numPages) maxPages = numPages;
			offsetX = Math.round((getWidth()-size*(maxPages+2))/2);
		}

		if (maxPages > 10) maxPages = 10;

		// Text replaces the dots when the clamped count differs from the last page index; for
		// example, 20 pages show "5 of 20", which the vertical display splits over three lines.
		if (numPages != maxPages) {
			if (getFont() != null) graphics.setFont(getFont());
			String strs[] = null;
			if (isVertical()) {
				strs = new String[]{
					String.valueOf(currentPage+1),
					"of",
					String.valueOf(numPages+1)
				};
			} else {
				strs = new String[]{
					String.valueOf(currentPage+1)+" of "+
					String.valueOf(numPages+1)
				};
			}
			int height = graphics.getFontMetrics().getAscent();
			int y = (getHeight()-height*(strs.length/2))/2;
			for (String str : strs) {
				int w = graphics.getFontMetrics().stringWidth(str);
				int x = (getWidth()-w)/2;
				graphics.drawString(str, x, y);
				y += height;
			}
			return;
		} else {
			double ratio = (double)maxPages/numPages;
			currentPage = (int)Math.round(currentPage*ratio);
			if (currentPage > maxPages) currentPage = maxPages;
			numPages = maxPages;
		}

		int startX = 0;
		int startY = 0;
		// The loop runs through the last index inclusive, so it draws one dot per page; the
		// current page gets a foreground outline circle around its 7-pixel fill, and the other
		// pages get a darker fill only.
		for (int i=0; i<=numPages; i++) {
			int innerOffset = 2;
			if (i == currentPage) {
				graphics.setColor(fg);
				graphics.drawArc(startX+offsetX, startY+offsetY, size, size, 0, 360);
			} else {
				graphics.setColor(fg2);
			}			
			graphics.fillArc(startX+offsetX+innerOffset, startY+offsetY+innerOffset, size-innerOffset*2+1, size-innerOffset*2+1, 0, 360);
			startX += xInc;
			startY += yInc;
		}

		
	}

}
