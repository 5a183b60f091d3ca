package com.tallarix.swingbean;

import com.tallarix.swingbean.ui.StrictGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An iturbo UI utility class that creates a single scroll pane with multiple JPanels as pages in order to easily create multi-page layouts of a given number of rows and columns.
 * 
 * Use addComponent to add Components - they will automatically form a grid that will be arranged in a table of (rows x cols)
 * n.b. It is not advisable to adjust the borders on this panel and then insert this panel into a scroll pane together with a PageScrollBar.
 * 
 *
 */
public class ScrollingGrid extends JPanel {

	private static final long serialVersionUID = -7074828141294437953L;

	/**
	 * An internal extension of JPanel created to represent each page within the larger internal JPanel. Seeks to fill the whole viewport, and will scroll appropriately within the viewport
	 */
	private class InternalGrid extends JPanel {
		private static final long serialVersionUID = -2823875457971704819L;

		public InternalGrid(boolean preserveAspect) {
			// Rows and columns are read once, when the page is created, so a changed row or column
			// count only takes effect on pages built by a later rebuildAll().
			setLayout(new StrictGridLayout(getRowsPerPage(), getColsPerPage(), hspace, vspace, preserveAspect));
		}

		@Override
		public Dimension getPreferredSize() {
			// Each page asks for exactly the viewport's size, so one page fills the view and
			// page-by-page panning lands on page edges.
			return viewport.getSize();
		}
	}

	/** The viewport which will perform the scrolling in the view */
	private PageScrollingViewport viewport;

	/** The number of rows per grid, e.g. 1 for a horizontal layout, or as many as fits for vertical */
	private int rows;

	/** The number of columns per grid, e.g. as many as fits for a horizontal layout, or one for vertical */
	private int cols;

	/** Horizontal spacing between components in the grid */
	private int hspace;

	/** Vertical spacing between cells in the grid */
	private int vspace;

	/** If true, lays out components vertically; if false, lays out components horizontally. Default is vertical. */
	private boolean vertical = true;

	/** If true, then will calculate rows and columns automatically by dividing the panel's width by the component's preferred height and width. Needs to be initialised in the constructor. */
	private boolean calcRowsAndCols = false;

	/** The component size to place in the grid: automatically recalculated if calcRowsAndCols is true */
	private Dimension componentSize;

	/** The number of components per grid */
	private int componentsPerGrid;

	/** The list of internal grids - one for each page */
	private List<InternalGrid> grids;

	/** The internal components panel */
	private JPanel internalPanel;

	/** Whether the aspect ratio will be preserved */
	private boolean preserveAspect;

	/** If true, then we simply display one component per page */
	private boolean oneComponentPerGrid = false;

	/** Listeners */
	private Collection<ChangeListener> layoutListeners;

	public IPageScrollingViewport getViewport() {
		return viewport;
	}

	/**
	 * Basic constructor for the ScrollingGrid class
	 * 
	 * @param rows the number of rows per grid
	 * @param cols the number of columns per grid
	 * @param hspace horizontal spacing between components in pixels
	 * @param preserveAspect true if the aspect ratio should be preserved
	 * @param vspace vertical spacing between components in pixels
	 */
	public ScrollingGrid(int rows, int cols, int hspace, int vspace, boolean preserveAspect) {
		this.preserveAspect = preserveAspect;
		setLayout(new BorderLayout());

		// Pages stack in one column when vertical and sit in one row when horizontal. The vertical
		// field is already true here.
		internalPanel = (vertical) ? new JPanel(new GridLayout(0, 1, 0, 0)) : new JPanel(new GridLayout(1, 0, 0, 0));
		internalPanel.setName("InternalPanel");
		viewport = new PageScrollingViewport();
		viewport.setPanByPage(true);
		viewport.setView(internalPanel);

		this.rows = rows;
		this.cols = cols;
		this.hspace = hspace;
		this.vspace = vspace;
		// The size-based constructors pass 0 x 0, so this is 0 until recalculateRowsAndCols()
		// runs. While it is 0, addComponent() starts a new page for every component.
		this.componentsPerGrid = rows * cols;

		add(viewport, BorderLayout.CENTER);
		grids = new ArrayList<InternalGrid>();
	}

	/**
	 * Basic constructor for the ScrollingGrid class - taking a fixed number of rows and columns without spacing
	 * 
	 * @param rows the number of rows per grid
	 * @param cols the number of columns per grid
	 * @param preserveAspect true if the aspect ratio should be preserved
	 */
	public ScrollingGrid(int rows, int cols, boolean preserveAspect) {
		this(rows, cols, 0, 0, preserveAspect);
	}

	/**
	 * Create a ScrollingGrid where the component size needs to be calculated automatically by looking at the preferred size of the components as they are added. Note that to reset the recalculation process a call to rebuildAll() must be made
	 * 
	 * @param preserveAspect true if the aspect ratio should be preserved
	 */
	public ScrollingGrid(boolean preserveAspect) {
		// A null size means the size is measured from the preferred sizes of the added components.
		this(null, 0, 0, preserveAspect);
	}

	/**
	 * Create a ScrollingGrid where the component size needs to be defined
	 * 
	 * @param hspace horizontal spacing between components in pixels
	 * @param vspace vertical spacing between components in pixels
	 * @param preserveAspect true if the aspect ratio should be preserved
	 * @param componentSize the defined component size to calculate the number of rows and columns
	 */
	public ScrollingGrid(Dimension componentSize, int hspace, int vspace, boolean preserveAspect) {
		this(0, 0, hspace, vspace, preserveAspect);
		this.componentSize = componentSize;
		addComponentListener(new ComponentListener() {

			@Override
			public void componentHidden(ComponentEvent e) {

			}

			@Override
			public void componentMoved(ComponentEvent e) {

			}

			@Override
			public void componentResized(ComponentEvent e) {
				// Every resize recomputes the grid, and that rebuilds all pages whenever a usable
				// size is known.
				recalculateRowsAndCols();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				recalculateRowsAndCols();
			}

		});
		addMouseWheelListener(new MouseAdapter() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A positive rotation moves to the next page. Zero or negative moves to the
				// previous one.
				if (e.getWheelRotation() > 0) {
					scrollToPage(getPage() + 1, true);
				} else {
					scrollToPage(getPage() - 1, true);
				}
			}
		});
		// Set only after the listeners are attached. getComponentSize() measures the children only
		// while this is true.
		calcRowsAndCols = true;
		recalculateRowsAndCols();
	}

	/**
	 * @param vertical true if you want the layout vertical (rows changes). false for horizontal layout (columns change). Default is vertical.
	 */
	public void setVertical(boolean vertical) {
		// Rebuilds only on a real change of orientation.
		if (vertical != this.vertical) {
			this.vertical = vertical;
			if (vertical) {
				internalPanel.setLayout(new GridLayout(0, 1, 0, 0));
			} else {
				internalPanel.setLayout(new GridLayout(1, 0, 0, 0));
			}
			rebuildAll();
		}
	}

	/**
	 * @return true if the layout is vertical (rows changes). false for horizontal layout (columns change).
	 */
	public boolean isVertical() {
		return vertical;
	}

	/**
	 * Gets the current target size of each component
	 * 
	 * @return the component size
	 */
	protected Dimension getComponentSize() {
		// With one component per page, each component is given the whole visible extent.
		if (isOneComponentPerGrid()) {
			return viewport.getExtentSize();
		}
		Dimension componentSize = this.componentSize;
		// Uses the largest preferred width and height over all components, starting from 1 x 1 so
		// neither is zero. For example, children of 80x30 and 50x60 give 80x60, and no children
		// give 1x1.
		if (componentSize == null && calcRowsAndCols) {
			componentSize = new Dimension(1, 1);
			Component[] comps = getAllComponents();
			if (comps != null) {
				for (Component c : comps) {
					Dimension d = c.getPreferredSize();
					if (d != null) {
						if (d.width > componentSize.width) {
							componentSize.width = d.width;
						}
						if (d.height > componentSize.height) {
							componentSize.height = d.height;
						}
					}
				}
				return componentSize;
			}
		}
		return componentSize;
	}

	/**
	 * Recalculates the number of rows and columns to be used in displaying components across the page - taking into account the component size and available space.
	 */
	public void recalculateRowsAndCols() {
		if (isOneComponentPerGrid()) {
			rows = 1;
			cols = 1;
			componentsPerGrid = 1;
			// No rebuild happens on this path.
			return;
		}
		Dimension componentSize = getComponentSize();
		// Without a usable size the current rows, columns and pages are left unchanged.
		if (componentSize == null || componentSize.width <= 0 || componentSize.height <= 0) {
			return;
		}

		final Dimension d = viewport.getSize();
		// Integer division rounds down. For example, a 500 pixel high viewport with 60
		// pixel components gives 8 rows. The clamp keeps one row when the viewport is smaller than
		// a component, or 0 high before it is shown.
		rows = d.height / componentSize.height;
		if (rows < 1) {
			rows = 1;
		}

		cols = d.width / componentSize.width;
		if (cols < 1) {
			cols = 1;
		}
		// The existing components are redistributed over pages of the new size.
		this.componentsPerGrid = getRowsPerPage() * getColsPerPage();
		rebuildAll();
	}

	/**
	 * Create a ScrollingGrid using the specified component size
	 * 
	 * @param componentSize the component size
	 * @param preserveAspect true if the aspect ratio should be preserved
	 */
	public ScrollingGrid(Dimension componentSize, boolean preserveAspect) {
		this(componentSize, 0, 0, preserveAspect);
	}

	/**
	 * Get the whether to preserve the aspect ratio of the component (i.e. scale it ups without opening the aspect ratio) when laying out the components
	 * 
	 * @return true if the aspect ratio is to be preserved
	 */
	public boolean isPreserveAspect() {
		return preserveAspect;
	}

	/**
	 * Set the whether to preserve the aspect ratio of the component (i.e. scale it ups without opening the aspect ratio) when laying out the components
	 * 
	 * @param preserve true if the aspect ratio is to be preserved
	 */
	public void setPreserveAspect(boolean preserve) {
		if (preserve != preserveAspect) {
			// Existing pages keep their layout objects and are updated in place. New pages read
			// the field in the InternalGrid constructor.
			this.preserveAspect = preserve;
			// Update the aspect in each layout manager:
			for (final InternalGrid g : grids) {
				((StrictGridLayout) g.getLayout()).setPreserveAspect(isPreserveAspect());
				g.invalidate();
			}
			revalidate();
		}
	}

	/**
	 * Adds a component to the container; the container grid will rearrange itself and a new grid will be created if the number of components exceeds the specified grid size
	 * 
	 * @param c the component to add to the grid
	 */
	public void addComponent(Component c) {
		// Components go only to the last page. A new page starts when there is none yet or the
		// last one holds getComponentsPerPage() components.
		if (grids.isEmpty() || grids.get(grids.size() - 1).getComponentCount() >= getComponentsPerPage()) {
			InternalGrid ig = new InternalGrid(preserveAspect);
			ig.setName("InternalPanel");
			grids.add(ig);
			internalPanel.add(ig);
		}
		final InternalGrid ig = grids.get(grids.size() - 1);
		ig.add(c);
	}

	/**
	 * Removes the specified component. This method will not completely recalculate the layout of components. Invalidate the panel and revalidate to show the results of this operation.
	 * 
	 * @param c the component to remove
	 */
	public void removeComponent(Component c) {
		final Container parent = c.getParent();
		// Components whose parent is not one of the pages are ignored.
		if (grids.contains(parent)) {
			// Removing from the last page cannot leave a gap in an earlier page. Dropping the page
			// once it is empty keeps the page count equal to the number of non-empty pages.
			if (parent == grids.get(grids.size() - 1)) {
				parent.remove(c);
				if (parent.getComponentCount() == 0) {
					internalPanel.remove(parent);
					grids.remove(parent);
				}
			} else {
				// Simplest to rebuild everything:
				parent.remove(c);
				rebuildAll();
			}
		}
	}

	/** Remove all the components from the grid */
	public void clear() {
		// Pages are detached from the view. Their components stay children of the detached pages
		// until they are added somewhere else.
		internalPanel.removeAll();
		grids.clear();
	}

	/**
	 * @return the child components of all the internal grids, ordered by page position and then component order in the layout
	 */
	public Component[] getAllComponents() {
		// Ordered by page, then by position within the page. The array is empty, not null, when
		// there are no pages.
		final Collection<Component> allComponents = new LinkedList<Component>();
		for (final InternalGrid ig : grids) {
			for (final Component c : ig.getComponents()) {
				allComponents.add(c);
			}
		}
		return allComponents.toArray(new Component[allComponents.size()]);
	}

	/**
	 * Rebuild all grid components. Will not reset the calculation of the component size. To reset this to be recalculated by observing the viewport bounds call recalculateRowsAndCols() after calling next.
	 */
	public void rebuildAll() {
		// Clear and re-add everything:
		final Component[] allComponents = getAllComponents();
		// The components must be collected before clear(), because clear() drops the page list
		// they are read from. Adding each one again moves it out of its old page.
		clear();
		for (final Component c : allComponents) {
			addComponent(c);
		}
		// Layout is validated before listeners hear of the change, so they see the new pages.
		validate();
		notifyChangeListeners();
	}

	/**
	 * @param comp the component in question
	 * @return the page that this component is on
	 */
	public int getPageForComponent(Component comp) {
		if (comp == null) {
			return 0;
		}
		// Pages are numbered from 1. A result of 0 means a null component or one that is not a
		// direct child of any page.
		int counter = 1;
		for (final InternalGrid g : grids) {
			if (comp.getParent() == g) {
				return counter;
			}
			counter++;
		}
		return 0;
	}

	/**
	 * Scroll to the page containing the specified component, if one exists in comp
	 * 
	 * @param comp The component to scroll to
	 * @param animate true if you wish the motion to be animated
	 * @return true if successful
	 */
	public boolean scrollToComponent(Component comp, boolean animate) {
		final int page = getPageForComponent(comp);
		if (page < 1) {
			return false;
		}
		return scrollToPage(page, animate);
	}

	/**
	 * Scroll to the specified page, if successful. Restrictions are: if this grid was constructed with a goal to preserve a fixed size of the root component, then the aspect layout will probably need the preserve aspect property to be set to false.
	 * 
	 * @param page the page to scroll to (page 1 is first page, page n (n pages) is last page)
	 * @param animate True to animate the movement, false to simply jump to the page
	 * @return True if successful
	 */
	public boolean scrollToPage(int page, boolean animate) {
		// The viewport's flag is true for horizontal paging, so it is the inverse of isVertical().
		return viewport.scrollToPage(page, !isVertical(), animate);
	}

	/**
	 * @return true if each page contains only one component
	 */
	public boolean isOneComponentPerGrid() {
		return oneComponentPerGrid;
	}

	/**
	 * Set if each page contains only one component. n.b. this will invalidate the container, so validate() needs to be explicitly called
	 * 
	 * @param oneComponentPerGrid true for only one component per page
	 */
	public void setOneComponentPerGrid(boolean oneComponentPerGrid) {
		if (oneComponentPerGrid != isOneComponentPerGrid()) {
			this.oneComponentPerGrid = oneComponentPerGrid;
			// In this mode the row, column and per-page getters return 1 whatever rows and cols
			// hold. The rebuild puts one component on each page.
			rebuildAll();
		}
	}

	/**
	 * @return the number of pages in this layout
	 */
	public int getPageCount() {
		// Pages are added to internalPanel and to grids together, so this equals the number of
		// pages.
		return internalPanel.getComponentCount();
	}

	/**
	 * @return the page number (1 for first page, n for last page)
	 */
	public int getPage() {
		if (isVertical()) {
			return viewport.getCurrentPageY();
		} else {
			return viewport.getCurrentPageX();
		}
	}

	/** @return the number of rows per page */
	protected int getRowsPerPage() {
		// One-per-page mode overrides the stored row count. getColsPerPage() and
		// getComponentsPerPage() do the same.
		if (isOneComponentPerGrid()) {
			return 1;
		}
		return rows;
	}

	/** @return the number of columns per page */
	protected int getColsPerPage() {
		if (isOneComponentPerGrid()) {
			return 1;
		}
		return cols;
	}

	/** @return the maximum number of components per page */
	public int getComponentsPerPage() {
		if (isOneComponentPerGrid()) {
			return 1;
		}
		return componentsPerGrid;
	}

	/**
	 * Add a listener that will be notified when the layout changes due to resize
	 * 
	 * @param l the change listener describing the resize
	 */
	public void addChangeListener(ChangeListener l) {
		// The list is created on first use. Null means no listener has been added.
		if (layoutListeners == null) {
			layoutListeners = new LinkedList<ChangeListener>();
		}
		layoutListeners.add(l);
	}

	/**
	 * Remove a change listener describing the layout change
	 * 
	 * @param l the change listener to remove
	 */
	public void removeChangeListener(ChangeListener l) {
		if (layoutListeners == null) {
			return;
		}
		layoutListeners.remove(l);
	}

	/** Notify all the change listeners that a change has occurred */
	protected void notifyChangeListeners() {
		if (layoutListeners == null) {
			return;
		}
		final ChangeEvent e = new ChangeEvent(this);
		// Iterates over a copy, so a listener may add or remove listeners while being notified.
		for (final Object listener : layoutListeners.toArray()) {
			((ChangeListener) listener).stateChanged(e);
		}
	}
}
