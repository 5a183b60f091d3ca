package com.tallarix.swingbean.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A version of GridLayout that can preserve the aspect ratio of its components and align them
 * within the container.
 * 
 */
public class StrictGridLayout extends GridLayout {

	private static final long	serialVersionUID	= -4515147978822933117L;

	/** <p>
	 * An enumeration of the possible alignment types for components within this layout.
	 * </p>
	 * <p>
	 * <table border="1">
	 * <tr><td>Alignment</td><td>description</td></tr>
	 * <tr><td>North</td><td>Centred on the top</td></tr>
	 * <tr><td>Northeast</td><td>Aligned in the top right</td></tr>
	 * <tr><td>East</td><td>Aligned on the right hand side, vertically centred</td></tr>
	 * <tr><td>Southeast</td><td>Aligned in the bottom right</td></tr>
	 * <tr><td>South</td><td>Centred on the bottom</td></tr>
	 * <tr><td>Southwest</td><td>Aligned in the bottom left</td></tr>
	 * <tr><td>West</td><td>Aligned on the left hand side, vertically centred</td></tr>
	 * <tr><td>Northwest</td><td>Aligned in the top left</td></tr>
	 * <tr><td>Center</td><td>Centred horizontally and vertically</td></tr>
	 * <tr><td>Justified</td><td>Spaced equally on both axes</td></tr>
	 * <tr><td>JustifiedHorizontal</td><td>Spaced equally on the X axis</td></tr>
	 * <tr><td>JustifiedVertical</td><td>Spaced equally on the Y axis</td></tr>
	 * </table></p>
	 */
	public enum Alignment {
		North, Northeast, East, Southeast, South, Southwest, West, Northwest, //
		Center, Justified, JustifiedHorizontal, JustifiedVertical;
	}

	/** The Alignment type required - defaults to West */
	private Alignment	alignment		= Alignment.West;

	/** Whether the aspect ratio of the sub-components is preserved */
	private boolean		preserveAspect;

	/**
	 * We check the layout targets the parent border for optimal paddings etc. Defaults to true, but
	 * can be turned off to make a layout not aware of a parent border.
	 */
	private boolean		honorBorder	= true;

	/**
	 * Sets the horizontal and vertical gap between components to the values specified by
	 * <code>hgap</code> and <code>vgap</code>. All components in this layout will be the same
	 * size, and fill the space given to them. <b>If the number of rows is zero, several columns
	 * will be made and it will fit weird sized components. If you have a container that just
	 * doesn't look right, use 0, 0</b>
	 * 
	 * @param rows
	 *            the rows, with the value zero meaning any number of rows
	 * @param cols
	 *            the columns, with the value zero meaning any number of columns
	 * @param hgap
	 *            the horizontal gap
	 * @param vgap
	 *            the vertical gap
	 * @param preserveAspect
	 *            Attempt to preserve the aspect ratio of the sub components
	 */
	public StrictGridLayout(final int rows, final int cols, final int hgap, final int vgap, final boolean preserveAspect) {
		this(rows, cols, hgap, vgap, preserveAspect, Alignment.West);
	}

	/**
	 * Sets the horizontal and vertical gap between components to the values specified by
	 * <code>hgap</code> and <code>vgap</code>. All components in this layout will be the same
	 * size, and fill the space given to them. <b>If the number of rows is zero, several columns
	 * will be made and it will fit weird sized components. If you have a container that just
	 * doesn't look right, use 0, 0</b>
	 * 
	 * @param rows
	 *            the rows, with the value zero meaning any number of rows
	 * @param cols
	 *            the columns, with the value zero meaning any number of columns
	 * @param hgap
	 *            the horizontal gap
	 * @param vgap
	 *            the vertical gap
	 * @param preserveAspect
	 *            Attempt to preserve the aspect ratio of the sub components
	 * @param alignment
	 *            the child alignment required: North, NorthEast, East, SouthEast, South, SouthWest,
	 *            West, NorthWest, Center, Justified, JustifiedHorizontal, JustifiedVertical
	 */
	public StrictGridLayout(final int rows, final int cols, final int hgap, final int vgap, final boolean preserveAspect,
			final Alignment alignment) {
		// GridLayout refuses 0, 0; one row is what layoutContainer makes of it.
		super(rows == 0 && cols == 0 ? 1 : rows, cols, hgap, vgap);
		this.preserveAspect = preserveAspect;
		this.alignment = alignment;
	}

	/**
	 * Sets the horizontal and vertical gap between components to zero. All components in this
	 * layout will be the same size, and fill the space given to them. <b>If the number of rows is
	 * zero, several columns will be made and it will fit weird sized components. If you have a
	 * container that just doesn't look right, use 0, 0</b>
	 * 
	 * @param rows
	 *            the rows, with the value zero meaning any number of rows
	 * @param cols
	 *            the columns, with the value zero meaning any number of columns
	 * @param preserveAspect
	 *            Attempt to preserve the aspect ratio of the sub components
	 */
	public StrictGridLayout(final int rows, final int cols, final boolean preserveAspect) {
		this(rows, cols, preserveAspect, Alignment.West);
	}

	/**
	 * Sets the horizontal and vertical gap between components to zero. All components in this
	 * layout will be the same size, and fill the space given to them. <b>If the number of rows is
	 * zero, several columns will be made and it will fit weird sized components. If you have a
	 * container that just doesn't look right, use 0, 0</b>
	 * 
	 * @param rows
	 *            the rows, with the value zero meaning any number of rows
	 * @param cols
	 *            the columns, with the value zero meaning any number of columns
	 * @param preserveAspect
	 *            Attempt to preserve the aspect ratio of the sub components
	 * @param alignment
	 *            the child alignment required: North, NorthEast, East, SouthEast, South, SouthWest,
	 *            West, NorthWest, Center, Justified, JustifiedHorizontal, JustifiedVertical
	 */
	public StrictGridLayout(final int rows, final int cols, final boolean preserveAspect, final Alignment alignment) {
		super(rows == 0 && cols == 0 ? 1 : rows, cols);
		this.preserveAspect = preserveAspect;
		this.alignment = alignment;
	}

	/**
	 * Determines whether the aspect ratio is preserved
	 * 
	 * @return the aspect setting for the sub-components within this layout
	 */
	public boolean isPreserveAspect() {
		return preserveAspect;
	}

	/**
	 * Turn on/off the preservation of sub-component aspect ratios
	 * 
	 * @param preserve
	 *            the required preserve aspect ratio of the sub-components
	 */
	public void setPreserveAspect(final boolean preserve) {
		this.preserveAspect = preserve;
	}

	/**
	 * Determines the border obeyance state
	 * 
	 * @return the border mode status for this layout
	 */
	public boolean isUseBorder() {
		return honorBorder;
	}

	/**
	 * Should we attempt to honor the parent border
	 * 
	 * @param honorBorder
	 *            the required use border status for honouring the parent container's border
	 */
	public void setUseBorder(final boolean honorBorder) {
		this.honorBorder = honorBorder;
	}

	@Override
	public void layoutContainer(final Container parent) {
		// Read once so the whole pass uses one alignment value.
		final Alignment alignment = this.alignment;

		// Calculate positions

		int rows = getRows();
		int cols = getColumns();
		int hGap = getHgap();
		int vGap = getVgap();

		// Automatic calculation of rows / columns from items contained

		if (rows == 0 && cols == 0) {
			// With both counts zero, everything goes in a single row.
			rows = 1;
		}
		// Kept as a double so the divisions below round up, not down. An empty container counts as
		// one, so rows and cols never end up zero before the divisions by them.
		double componentCount = parent.getComponentCount();
		if (componentCount == 0) {
			componentCount = 1;
		}
		if (rows == 0) {
			// Example: 7 components in 3 columns gives ceil(7 / 3) = 3 rows.
			rows = (int) Math.ceil((componentCount / cols));
		}
		if (cols == 0) {
			cols = (int) Math.ceil((componentCount / rows));
		}
		// When both counts were fixed but too small, extra rows are added and the column count is
		// kept. Example: 2 x 3 with 8 components becomes 3 rows.
		if ((rows * cols) < componentCount) {
			rows = (int) Math.ceil(componentCount / cols);
		}

		// Work out border offsets

		Insets borderInsets = null;
		// Only the Swing border is consulted, not Container.getInsets(). Non-JComponent parents,
		// borderless parents, or honorBorder off all get zero insets.
		if (isUseBorder() && parent instanceof JComponent) { 
			Border border = ((JComponent) parent).getBorder();
			if (border != null) {
				borderInsets = border.getBorderInsets(parent);
			}
		}
		if (borderInsets == null) {
			borderInsets = new Insets(0, 0, 0, 0);
		}

		int totWidth = parent.getWidth() - borderInsets.left - borderInsets.right;
		int totHeight = parent.getHeight() - borderInsets.top - borderInsets.bottom;

		// Cell pitch. Each child gets pitch minus one gap, plus a leading gap, so gaps appear on
		// both outer edges. Example: width 100, hGap 4, 3 cols gives pitch 32, children 28 wide at
		// x = 4, 36 and 68.
		int widthPer = (totWidth - hGap) / cols;
		int heightPer = (totHeight - vGap) / rows;

		int currentX = 0;
		int currentY = 0;

		// Dimensions of origins - changed depending on alignment

		// Default to no gaps to begin with

		int spacingWidth = widthPer;
		int spacingHeight = heightPer;
		int alignmentGapH = 0;
		int alignmentGapV = 0;

		// Work out how much extra space we have left over

		if (isPreserveAspect() && parent.getComponentCount() > 0) {

			// Get preferred size of content from first item

			Component c = parent.getComponent(0);
			// The first child's preferred size sets the aspect for every cell.
			Dimension pSize = c.getPreferredSize();

			// Work out contract zone, use to maintain aspect ratio

			if (pSize != null && pSize.width > 0 && pSize.height > 0//
					&& widthPer > 0 && heightPer > 0) {

				double layoutWToH = (double) widthPer / (double) heightPer;
				double wToH = pSize.getWidth() / pSize.getHeight();

				// Shrink whichever cell dimension is too large. Example: a 100x50 cell with a
				// 40x40 preferred size gives widthPer = 50. Equal ratios leave both unchanged.
				if (layoutWToH > wToH) {
					widthPer = (int) (heightPer * wToH);
				} else if (layoutWToH != wToH) {
					heightPer = (int) (widthPer / wToH);
				}
			}
			spacingWidth = widthPer;
			spacingHeight = heightPer;

			// Horizontal justification alignment sets spacing width appropriately

			if (alignment == Alignment.Justified || alignment == Alignment.JustifiedHorizontal) {
				// Leftover width is split into cols + 1 equal slots: before, between and after the
				// cells. Example: width 200, no gap, 3 cells of 50 gives a slot of 12 and a pitch
				// of 62. No leftover keeps the plain pitch.
				int extraWidth = (totWidth - hGap - (widthPer * cols)) / (cols + 1);
				if (extraWidth > 0) {
					spacingWidth = widthPer + extraWidth;
					alignmentGapH = extraWidth;
				}
			}

			// Vertical justification alignment sets spacing height appropriately

			if (alignment == Alignment.Justified || alignment == Alignment.JustifiedVertical) {
				int extraHeight = (totHeight - vGap - (heightPer * rows)) / (rows + 1);
				if (extraHeight > 0) {
					spacingHeight = heightPer + extraHeight;
					alignmentGapV = extraHeight;
				}
			}

			// Determine horizontal offset from alignment

			if (alignment == Alignment.Northeast || alignment == Alignment.East || alignment == Alignment.Southeast) {
				// All leftover width goes to the left, pushing cells to the right edge.
				alignmentGapH = totWidth - hGap - (widthPer * cols);
			}

			// Determine vertical offset from alignment

			if (alignment == Alignment.Southwest || alignment == Alignment.South || alignment == Alignment.Southeast) {
				// All leftover height goes on top, pushing cells to the bottom edge.
				alignmentGapV = totHeight - vGap - (heightPer * rows);
			}

			// Vertically centred

			if (alignment == Alignment.West || alignment == Alignment.Center || alignment == Alignment.East) {
				// The default, West, is vertically centred but left-aligned, because its
				// horizontal offset stays zero.
				alignmentGapV = ((totHeight - vGap - (heightPer * rows)) / 2);
			}

			// Horizontally centred

			if (alignment == Alignment.North || alignment == Alignment.Center || alignment == Alignment.South) {
				alignmentGapH = ((totWidth - hGap - (widthPer * cols)) / 2);
			}
		}

		// Perform layout

		Rectangle bounds = new Rectangle();
		// Children are placed in container order, row by row.
		Component components[] = parent.getComponents();
		for (Component c : components) {

			// Determine render bounds

			int xPos = borderInsets.left + alignmentGapH + hGap + (currentX * spacingWidth);
			int yPos = borderInsets.top + alignmentGapV + vGap + (currentY * spacingHeight);

			bounds.setBounds(xPos, yPos, widthPer - hGap, heightPer - vGap);

			c.setBounds(bounds);

			// Iterate to new position

			currentX++;

			// Wrap to the next row after cols cells.
			if (currentX == cols) {
				currentX = 0;
				currentY++;
			}
		}
	}
}
