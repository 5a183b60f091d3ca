package com.tallarix.swingbean.ui;

import com.tallarix.swingbean.LayeredJPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Places children from AbsoluteConstraints in virtual units and scales them to the parent's real
 * size when both virtual dimensions are positive. The insertion order of the constraint map is the
 * Z order: the first entry goes to the back and the last to the front.
 */
public class AbsoluteLayoutManager implements LayoutManager2 {

	/**
	 * Provides constants to use with a
	 * {@link AbsoluteLayoutManager#setAnchor(int)} call.
	 */
	public static final int CENTER = 0, NORTH = 1, SOUTH = 5, EAST = 3,
			WEST = 7, NORTH_EAST = 2, NORTH_WEST = 8, SOUTH_EAST = 4,
			SOUTH_WEST = 6;

	/**
	 * One shared instance serves every component added without constraints, so changing its fields
	 * moves all of them at once.
	 */
	private AbsoluteConstraints defaultObject = new AbsoluteConstraints();

	/**
	 * Re-adding a component replaces its constraints but keeps its place in the order, because a
	 * LinkedHashMap keeps the first insertion position for an existing key.
	 */
	private Map<Component, AbsoluteConstraints> components = new LinkedHashMap<Component, AbsoluteConstraints>();

	private Container parent;

	/**
	 * A virtual size of 0 or less means none; scaling needs both dimensions positive.
	 */
	private int virtualWidth = 0, virtualHeight = 0, anchorPosition = 0;

	/**
	 * Recomputed on every layoutContainer call; the conversion methods use the values from the
	 * last layout.
	 */
	private double scaledWidth = 0, scaledHeight = 0, horizontalOffset = 0,
			verticalOffset = 0, horizontalScale = 1, verticalScale = 1;

	private boolean hasOverlap, preserveAspect;

	/** Constructor. */
	public AbsoluteLayoutManager(Container parent) {
		this.parent = parent;
	}

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Parent component.
	 * @param virtualWidth
	 *            Virtual width of the layout manager.
	 * @param virtualHeight
	 *            Virtual height of the layout manager.
	 * @param preserveAspect
	 *            True if the virtual aspect ration for the layout manager should
	 *            be preserved.
	 */
	public AbsoluteLayoutManager(Container parent, int virtualWidth,
			int virtualHeight, boolean preserveAspect) {
		this.parent = parent;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
		this.preserveAspect = preserveAspect;
	}

	/**
	 * Locks the proportions of all children within this layout.
	 * 
	 * @param override
	 *            If true, the current actual size of the parent is used even
	 *            when a virtual width/height is already set; otherwise the set
	 *            virtual size is kept.
	 * @param preserveAspect
	 *            If true, this actual aspect ratio will be used to ensure the
	 *            virtual proportions are not distorted.
	 */
	public void lockProportions(boolean override, boolean preserveAspect) {

		/* We're going to get the current actual size of the container. */
		int virtualWidth = parent.getWidth(), virtualHeight = parent
				.getHeight();

		/* If no override then do not use the actual size. */
		if (this.virtualWidth > 0 && !override) {
			virtualWidth = this.virtualWidth;
		}

		/* If no override then do not use the actual size. */
		if (this.virtualHeight > 0 && !override) {
			virtualHeight = this.virtualHeight;
		}

		lockProportions(virtualWidth, virtualHeight, preserveAspect);
	}

	/**
	 * Converts a real java rectangle (i.e. set using actual bounds on the
	 * screen) to one that is specified in virtual/scaled coordinates.
	 * 
	 * @param realBounds
	 *            Bounds of the rectangle in terms of actual screen coordinates.
	 * 
	 * @return Converted java rectangle.
	 */
	public Rectangle realToVirtualBounds(Rectangle realBounds) {

		/* Quick check. */
		if (horizontalScale == 1 && verticalScale == 1
				&& horizontalOffset == 0 && verticalOffset == 0) {
			return realBounds;
		}

		// Example: scale 0.5 and offset 10 map real x 110 to (110 - 10) / 0.5 = 200. Each field is
		// rounded separately, so a round trip can drift by a pixel.
		realBounds.width = (int) Math.round(realBounds.width / horizontalScale);
		realBounds.x = (int) Math.round((realBounds.x - horizontalOffset)
				/ horizontalScale);
		realBounds.height = (int) Math.round(realBounds.height / verticalScale);
		realBounds.y = (int) Math.round((realBounds.y - verticalOffset)
				/ verticalScale);

		return realBounds;
	}

	/**
	 * Converts a real point on the screen to one that is specified within a
	 * virtual/scaled coordinate system.
	 * 
	 * @param realLocation
	 *            Actual screen location.
	 * 
	 * @return Virtual location equivalent.
	 */
	public Point realToVirtualLocation(Point realLocation) {
		/* Quick check. */
		if (horizontalScale == 1 && verticalScale == 1
				&& horizontalOffset == 0 && verticalOffset == 0) {
			return realLocation;
		}

		realLocation.x = (int) Math.round((realLocation.x - horizontalOffset)
				/ horizontalScale);
		realLocation.y = (int) Math.round((realLocation.y - verticalOffset)
				/ verticalScale);

		return realLocation;
	}

	/**
	 * Retrieves the virtual dimensions base on the <code>virtualWidth</code>
	 * and <code>virtualHeight</code> defined for this layout object (if no
	 * virtual defined then actual dimensions of parent are returned).
	 * 
	 * @return Virtual size of this container.
	 */
	public Dimension getVirtualContainerSize() {
		/* Virtual size can be used so lets take that. */
		if (virtualWidth > 0 && virtualHeight > 0) {
			return new Dimension(virtualWidth, virtualHeight);
		}

		/* No virtual size, return the actual. */
		return parent.getSize();
	}

	/**
	 * Converts a size off the screen to a virtual/scaled size.
	 * 
	 * @param realDimension
	 *            Actual screen size.
	 * @return Virtual size equivalent.
	 */
	public Dimension realToVirtualSize(Dimension realDimension) {
		
		/* Quick check. */
		if (horizontalScale == 1 && verticalScale == 1
				&& horizontalOffset == 0 && verticalOffset == 0) {
			return realDimension;
		}

		realDimension.width = (int) Math.round(realDimension.width / horizontalScale);
		realDimension.height = (int) Math.round(realDimension.height / verticalScale);
		
		return realDimension;
	}

	/**
	 * Converts a java rectangle with virtual coordinates, to one containing
	 * actual values based on the current scaled/virtual information placed on
	 * this layout.
	 * 
	 * @param virtualBounds
	 *            Java rectangle bounds that needs converting.
	 * 
	 * @return The converted rectangle.
	 */
	public Rectangle virtualToRealBounds(Rectangle virtualBounds) {

		/* Quick check. */
		if (horizontalScale == 1 && verticalScale == 1
				&& horizontalOffset == 0 && verticalOffset == 0) {
			return virtualBounds;
		}

		virtualBounds.width = (int) Math.round(virtualBounds.width * horizontalScale);
		// Inverse of realToVirtualBounds. Example: virtual x 200 at scale 0.5 and offset 10 gives
		// 110.
		virtualBounds.x = (int) Math.round(virtualBounds.x * horizontalScale
				+ horizontalOffset);
		virtualBounds.height = (int) Math.round(virtualBounds.height * verticalScale);
		virtualBounds.y = (int) Math.round(virtualBounds.y * verticalScale
				+ verticalOffset);

		return virtualBounds;
	}

	/**
	 * Converts a point in virtual coordinates to the real coordinates based on
	 * the current scaling and offset values.
	 * 
	 * @param virtualLocation
	 *            The original incoming location before alterations.
	 * 
	 * @return Location converted to real coordinates.
	 */
	public Point virtualToRealLocation(Point virtualLocation) {

		/* Quick check. */
		if (horizontalScale == 1 && verticalScale == 1
				&& horizontalOffset == 0 && verticalOffset == 0) {
			return virtualLocation;
		}

		virtualLocation.x = (int) Math.round(virtualLocation.x
				* horizontalScale + horizontalOffset);
		virtualLocation.y = (int) Math.round(virtualLocation.y
				* verticalScale + verticalOffset);

		return virtualLocation;
	}

	/**
	 * Converts a size off the screen that is presented in virtual coordinates
	 * to the real coordinates based on the current scaling and offset values.
	 * 
	 * @param virtualDimension
	 *            Virtual size.
	 * @return Actual screen size equivalent.
	 */
	public Dimension virtualToRealSize(Dimension virtualDimension) {

		/* Quick check. */
		if (horizontalScale == 1 && verticalScale == 1
				&& horizontalOffset == 0 && verticalOffset == 0) {
			return virtualDimension;
		}

		virtualDimension.width = (int) Math.round(virtualDimension.width * horizontalScale);
		virtualDimension.height = (int) Math.round(virtualDimension.height * verticalScale);
		return virtualDimension;
	}

	/**
	 * Calling this method will resize all of the parent's children
	 * proportionally based on the given size. The given size will be defined as
	 * the virtual size to be used. All local values will then be scaled to the
	 * relative size in actual coordinates based on the current size of the
	 * parent.
	 * 
	 * @param virtualWidth
	 *            The virtual width to use when recalculating the scales.
	 * @param virtualHeight
	 *            The virtual height to use when recalculating the scales.
	 * @param preserveAspect
	 *            If true, this actual aspect ratio will be used to ensure the
	 *            virtual proportions are not distorted.
	 */
	public void lockProportions(int virtualWidth, int virtualHeight,
			boolean preserveAspect) {

		/*
		 * Store the new virtual settings; with no components there is nothing
		 * further to do.
		 */
		this.preserveAspect = preserveAspect;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
		Set<Entry<Component, AbsoluteConstraints>> entries = components
				.entrySet();
		// The virtual size is stored even when empty. No relayout is requested here, so new scales
		// apply from the next layoutContainer.
		if (entries.isEmpty()) {
			return;
		}

		/* Lock the proportions of any nested absolute layouts as well. */
		for (Entry<Component, AbsoluteConstraints> entry : entries) {
			// Nested absolute layouts keep their own virtual size if set, and otherwise take their
			// current actual size.
			lockAllChildren(entry.getKey(), preserveAspect);
		}
	}

	/** Retrieves the virtual width set on this container. */
	public int getVirtualWidth() {
		return virtualWidth;
	}

	/** Retrieves the virtual height set on this container. */
	public int getVirtualHeight() {
		return virtualHeight;
	}

	/**
	 * Locks the proportions of all child components and their children as well
	 * depending on their type of layout.
	 * 
	 * @param comp
	 *            Component to check.
	 * @param preserveAspect
	 *            True if the aspect ration should be retained on this lock.
	 */
	protected void lockAllChildren(Component comp, boolean preserveAspect) {
		// The search stops at the first absolute layout found, since that layout's own
		// lockProportions recurses further down.
		if (comp instanceof Container
				&& ((Container) comp).getLayout() instanceof AbsoluteLayoutManager) {
			((AbsoluteLayoutManager) ((Container) comp).getLayout())
					.lockProportions(false, preserveAspect);
		} else if (comp instanceof Container) {
			/* Lock any child components contained by this. */
			Component kids[] = ((Container) comp).getComponents();
			if (kids != null) {
				for (Component child : kids) {
					lockAllChildren(child, preserveAspect);
				}
			}
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// Components added this way always get the shared default, which places them at 0,0 with
		// their preferred size.
		components.put(comp, defaultObject);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		components.remove(comp);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A null constraint falls back to the default; any type other than AbsoluteConstraints is
		// rejected.
		if (constraints == null) {
			constraints = defaultObject;
		}
		if (constraints instanceof AbsoluteConstraints) {
			components.put(comp, (AbsoluteConstraints) constraints);
		} else {
			throw new IllegalArgumentException("Constraints must be of type "
					+ AbsoluteConstraints.class.getName() + " not "
					+ constraints.getClass().getName());
		}
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
		// Nothing to reset.
	}

	/**
	 * Gives the raw virtual rectangle before right/bottom anchoring and stretching. A component
	 * with no constraints keeps its current bounds. When only right or bottom is set, it sits in x
	 * or y until layoutContainer replaces it, so preferredLayoutSize counts a right-anchored
	 * component as right + width.
	 */
	protected Rectangle calculateComponentBounds(Component comp) {

		AbsoluteConstraints constraint = components.get(comp);
		if (constraint == null) {
			return comp.getBounds();
		}
		int compX = 0, compY = 0, compWidth = 0, compHeight = 0;

		Dimension pref = comp.getPreferredSize();

		// A missing width or height falls back to the preferred size.
		if (constraint.width != AbsoluteConstraints.UNDEFINED) {
			compWidth = constraint.width;
		} else {
			compWidth = pref.width;
		}
		if (constraint.height != AbsoluteConstraints.UNDEFINED) {
			compHeight = constraint.height;
		} else {
			compHeight = pref.height;
		}

		if (constraint.left != AbsoluteConstraints.UNDEFINED) {
			compX = constraint.left;
		} else {
			if (constraint.right != AbsoluteConstraints.UNDEFINED) {
				compX = constraint.right;
			} else {
				compX = 0;
			}
		}
		if (constraint.top != AbsoluteConstraints.UNDEFINED) {
			compY = constraint.top;
		} else {
			if (constraint.bottom != AbsoluteConstraints.UNDEFINED) {
				compY = constraint.bottom;
			} else {
				compY = 0;
			}
		}

		return new Rectangle(compX, compY, compWidth, compHeight);

	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int width = 0, height = 0;
		// The extent is the largest x + width and y + height in virtual units. Example: left 10
		// with width 100 needs 110.
		for (Component comp : components.keySet()) {
			Rectangle rect = calculateComponentBounds(comp);
			int compRequiresX = rect.x + rect.width, compRequiresY = rect.y
					+ rect.height;
			if (compRequiresX > width) {
				width = compRequiresX;
			}
			if (compRequiresY > height) {
				height = compRequiresY;
			}
		}

		/*
		 * The scroll bar policy of the enclosing scroll pane can alter this.
		 * So if it's set to never for either horizontal or vertical, then we
		 * limit the layout manager's size to the actual viewable area.
		 */
		if (parent.getParent() instanceof JViewport
				&& parent.getParent().getParent() instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane) parent.getParent()
					.getParent();
			// With a NEVER policy on an axis, that axis is held to the viewport so content never
			// extends past what can be seen.
			if (scrollPane.getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_NEVER) {
				height = scrollPane.getViewport().getHeight();
			}
			if (scrollPane.getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
				width = scrollPane.getViewport().getWidth();
			}
		}

		return new Dimension(width, height);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The minimum is always the preferred size.
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		// The size is unbounded in both directions.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Retrieves the absolute constraint object assigned to this component.
	 * 
	 * @param comp
	 *            The component to retrieve the constraint object of within this
	 *            layout.
	 * @return The constraint object associated with this component on this
	 *         layout.
	 */
	public AbsoluteConstraints getConstraints(Component comp) {
		if (components == null || comp == null) {
			return null;
		}

		// Returns the live object, so edits take effect at the next layout. Components without
		// their own constraints get the shared default.
		return components.get(comp);
	}

	/**
	 * Sends the specified component to the top of the Z order.
	 * 
	 * @param comp
	 *            Component to push to the top of the z order.
	 */
	public void toTop(Component comp) {
		// Removing and re-putting moves the entry to the end of the order, which lays it out last
		// and gives it Z order 0, the front. Unknown components are ignored.
		AbsoluteConstraints c = components.remove(comp);
		if (c != null) {
			components.put(comp, c);
		}
	}

	/**
	 * Brings the specified component to the bottom of the Z order (i.e. no
	 * components will overlap it).
	 * 
	 * @param comp
	 *            Component to bring to bottom of the Z order.
	 */
	public void toBottom(Component comp) {
		AbsoluteConstraints c = components.remove(comp);
		if (c != null) {
			// The map is rebuilt so this entry comes first and so lands at the back of the Z
			// order.
			Map<Component, AbsoluteConstraints> newComponents = new LinkedHashMap<Component, AbsoluteConstraints>();
			newComponents.put(comp, c);
			for (Entry<Component, AbsoluteConstraints> oldEntry : components
					.entrySet()) {
				if (oldEntry.getKey() != comp) {
					newComponents.put(oldEntry.getKey(), oldEntry.getValue());
				}
			}
			components = newComponents;
		}
	}

	@Override
	public void layoutContainer(Container parent) {

		/* Assume no overlap at the start. */
		hasOverlap = false;
		Collection<Rectangle> componentRectangles = new LinkedList<Rectangle>();
		int index = 0;

		Rectangle parentBounds = parent.getBounds();

		int availableWidth = parentBounds.width, availableHeight = parentBounds.height;

		/* Reset values before doing anything. */
		horizontalOffset = 0;
		verticalOffset = 0;
		scaledWidth = availableWidth;
		scaledHeight = availableHeight;
		horizontalScale = 1;
		verticalScale = 1;

		/*
		 * If there is a virtual width or height set then we're going to scale
		 * all component values to match the actual size of the parent container
		 * they are set up against.
		 */
		if (virtualWidth > 0 && virtualHeight > 0) {

			/*
			 * If we have a virtual width and height specified then we will use
			 * these values if all is good. Otherwise we'll fall back to the 1:1
			 * scaling of the actual values.
			 */
			int virtualAvailableWidth = virtualWidth, virtualAvailableHeight = virtualHeight;
			// If the parent has no size on an axis, the scale stays 1 on that axis. Example:
			// parent 400x300 with virtual 800x400 gives a horizontal scale of 0.5 and a vertical
			// scale of 0.75.
			if (virtualAvailableWidth > 0 && availableWidth > 0) {
				horizontalScale = ((double) availableWidth)
						/ virtualAvailableWidth;
			}
			if (virtualAvailableHeight > 0 && availableHeight > 0) {
				verticalScale = ((double) availableHeight)
						/ virtualAvailableHeight;
			}

			/*
			 * Two different types of scaling here. Without aspect preservation
			 * the layout just fills the available space; with it, a single
			 * scale is used for both axes.
			 */
			if (preserveAspect && availableWidth > 0 && availableHeight > 0) {

				/*
				 * Scaling the original virtual size to fit can result in one of
				 * the virtual dimensions going beyond the actual available
				 * parent's dimensions. So given our horizontal and vertical
				 * scales we're going to pick the scale that will scale the
				 * virtual size to be bigger but within the bounds of the
				 * available space. We will then set an offset to position the
				 * result according to the anchor position.
				 */
				horizontalScale = Math.min(horizontalScale, verticalScale);
				verticalScale = horizontalScale;
				scaledWidth = virtualWidth * horizontalScale;
				scaledHeight = virtualHeight * verticalScale;
				switch (anchorPosition) {
				case CENTER:
					horizontalOffset = (availableWidth - scaledWidth) / 2;
					verticalOffset = (availableHeight - scaledHeight) / 2;
					break;
				case NORTH:
					horizontalOffset = (availableWidth - scaledWidth) / 2;
					verticalOffset = 0;
					break;
				case NORTH_EAST:
					horizontalOffset = (availableWidth - scaledWidth);
					verticalOffset = 0;
					break;
				case EAST:
					horizontalOffset = (availableWidth - scaledWidth);
					verticalOffset = (availableHeight - scaledHeight) / 2;
					break;
				case SOUTH_EAST:
					horizontalOffset = (availableWidth - scaledWidth);
					verticalOffset = (availableHeight - scaledHeight);
					break;
				case SOUTH:
					horizontalOffset = (availableWidth - scaledWidth) / 2;
					verticalOffset = (availableHeight - scaledHeight);
					break;
				case SOUTH_WEST:
					horizontalOffset = 0;
					verticalOffset = (availableHeight - scaledHeight);
					break;
				case WEST:
					horizontalOffset = 0;
					verticalOffset = (availableHeight - scaledHeight) / 2;
					break;
				case NORTH_WEST:
					horizontalOffset = 0;
					verticalOffset = 0;
					break;
				// Any anchor value not listed is centred.
				default:
					horizontalOffset = (availableWidth - scaledWidth) / 2;
					verticalOffset = (availableHeight - scaledHeight) / 2;
					break;
				}
			}

			/* Now we've got our scales setup. */
			availableWidth = virtualAvailableWidth;
			availableHeight = virtualAvailableHeight;
		}

		for (Entry<Component, AbsoluteConstraints> entry : components
				.entrySet()) {
			Component comp = entry.getKey();
			AbsoluteConstraints abs = entry.getValue();
			Rectangle rect = calculateComponentBounds(comp);
			if (abs.left == AbsoluteConstraints.UNDEFINED
					&& abs.right != AbsoluteConstraints.UNDEFINED) {
				// Example: available 800, width 100 and right 20 give x 680.
				rect.x = availableWidth - rect.width - abs.right;
			}
			if (abs.top == AbsoluteConstraints.UNDEFINED
					&& abs.bottom != AbsoluteConstraints.UNDEFINED) {
				rect.y = availableHeight - rect.height - abs.bottom;
			}
			if (abs.width == AbsoluteConstraints.UNDEFINED
					&& abs.left != AbsoluteConstraints.UNDEFINED
					&& abs.right != AbsoluteConstraints.UNDEFINED) {
				// Stretching happens only when width is undefined. If width is set, left and width
				// win and right is ignored.
				rect.width = availableWidth - abs.left - abs.right;
			}
			if (abs.height == AbsoluteConstraints.UNDEFINED
					&& abs.top != AbsoluteConstraints.UNDEFINED
					&& abs.bottom != AbsoluteConstraints.UNDEFINED) {
				rect.height = availableHeight - abs.top - abs.bottom;
			}
			// Converts to real units as virtual * scale + offset.
			rect.x = (int) Math.round(rect.x * horizontalScale
					+ horizontalOffset);
			rect.y = (int) Math.round(rect.y * verticalScale + verticalOffset);
			rect.width = (int) Math.round(rect.width * horizontalScale);
			rect.height = (int) Math.round(rect.height * verticalScale);

			/*
			 * Work out if the parent is a layered container. If it is then we
			 * set the position within it rather than the Z order.
			 */
			if (parent instanceof LayeredJPanel) {

				/*
				 * Although the component may be in the zorder the same as the
				 * layer, it is not guaranteed to be at those top positions when
				 * added dynamically over time.
				 */
				int expectedPosition = parent.getComponentCount() - index - 1;
				int currentPosition = ((LayeredJPanel) parent).getPosition(comp);
				// The move is skipped when the component is already in place.
				if (expectedPosition != currentPosition) {
					((LayeredJPanel) parent).setPosition(comp,
							parent.getComponentCount() - index - 1);
				}
			} else {
				parent.setComponentZOrder(comp,
						parent.getComponentCount() - index - 1);
			}

			comp.setBounds(rect);

			index++;

			/* Check for overlap. */
			if (!hasOverlap) {
				for (Rectangle otherRect : componentRectangles) {
					if (otherRect.intersects(rect)) {
						hasOverlap = true;
						break;
					}
				}
				componentRectangles.add(rect);
			}
		}
	}

	/**
	 * Represents the restraint constrains for an swingbean layout. This is made
	 * up from a range of value setups. For example you can specify the relative
	 * position of the swingbean based on an offset from the left and top
	 * corners, or based on an offset from the right and bottom corners.
	 * 
	 */
	public static class AbsoluteConstraints {

		/**
		 * Defined constants to indicate that a value is not set or no
		 * calculation should be done for certain values.
		 */
		public static final int UNDEFINED = -100001, CALCULATE = -100002;

		/**
		 * The left position offset. For a defined layout, at least one of the
		 * <code>left</code>/<code>right</code> or <code>width</code> options
		 * must be used.
		 */
		public int left = UNDEFINED;

		/**
		 * The top position offset. For a defined layout, at least one of the
		 * <code>top</code>/<code>bottom</code> or <code>height</code> options
		 * must be used.
		 */
		public int top = UNDEFINED;

		/**
		 * The bottom position offset. For a defined layout, at least one of the
		 * <code>top</code>/<code>bottom</code> or <code>height</code> options
		 * must be used.
		 */
		public int bottom = UNDEFINED;

		/**
		 * The right position offset. For a defined layout, at least one of the
		 * <code>left</code>/<code>right</code> or <code>width</code> options
		 * must be used.
		 */
		public int right = UNDEFINED;

		/**
		 * The width of the component. For a defined layout, at least one of the
		 * <code>left</code>/<code>right</code> or <code>width</code> options
		 * must be used. If undefined while both <code>left</code> and
		 * <code>right</code> are set, it is calculated from them.
		 */
		public int width = UNDEFINED;

		/**
		 * The height of the component. For a defined layout, at least one of
		 * the <code>top</code>/<code>bottom</code> or <code>height</code>
		 * options must be used. If undefined while both <code>top</code> and
		 * <code>bottom</code> are set, it is calculated from them.
		 */
		public int height = UNDEFINED;

		/**
		 * Default constructor, will result in no position being specified.
		 */
		public AbsoluteConstraints() {

		}

		/**
		 * Results in the component's preferred size being used, but its
		 * position moved to be based at the specified position offset.
		 * 
		 * @param left
		 *            The left offset.
		 * @param top
		 *            The top offset.
		 */
		public AbsoluteConstraints(int left, int top) {
			// Width and height stay undefined, so the preferred size is used.
			this.left = left;
			this.top = top;
		}

		/**
		 * Results in the position of the component based on the
		 * <code>left</code>, <code>top</code> and the size specified by
		 * <code>width</code>, <code>height</code>.
		 * 
		 * @param left
		 *            The left offset.
		 * @param top
		 *            The top offset.
		 * @param width
		 *            The width of the bounds.
		 * @param height
		 *            The height of the bounds.
		 */
		public AbsoluteConstraints(int left, int top, int width, int height) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}

		/**
		 * Results in the position of the component based on offset specified,
		 * positioning based on the relations specified. If too many dimensions
		 * are specified, such as a <code>left</code> and <code>right</code> with
		 * a <code>width</code>, then <code>left</code> and <code>width</code>
		 * will be favoured.
		 * 
		 * @param left
		 *            The left offset.
		 * @param top
		 *            The top offset.
		 * @param bottom
		 *            The bottom offset.
		 * @param right
		 *            The right offset.
		 * @param width
		 *            The width of the bounds.
		 * @param height
		 *            The height of the bounds.
		 */
		public AbsoluteConstraints(int left, int top, int bottom, int right,
				int width, int height) {
			// The argument order is left, top, bottom, right, width, height.
			this.left = left;
			this.top = top;
			this.bottom = bottom;
			this.right = right;
			this.width = width;
			this.height = height;
		}

		/**
		 * Utility method that determines whether these constraints have enough
		 * data in them to be useful for calculations of Swing bounds within the
		 * layout.
		 * 
		 * @return True if the absolute bounds are valid (enough data to draw
		 *         something in the designer).
		 */
		public boolean canSelfValidate() {
			if (!((top != CALCULATE && top != UNDEFINED
					&& bottom != CALCULATE && bottom != UNDEFINED)
					|| (height != CALCULATE && height != UNDEFINED))) {

				/* Means we have less than enough information to proceed. */
				return false;
			}
			if (!((left != CALCULATE && left != UNDEFINED
					&& right != CALCULATE && right != UNDEFINED)
					|| (width != CALCULATE && width != UNDEFINED))) {

				/* Means we have less than enough information to proceed. */
				return false;
			}
			return true;
		}

	}

	/** Indicates if the designer layout has overlapping components. */
	public boolean hasOverlap() {
		// Reflects the last layoutContainer call and is false before the first one.
		return hasOverlap;
	}

	/**
	 * Sets the anchor for this layout. If a size is specified in terms of
	 * <code>virtualWidth</code> and <code>virtualHeight</code> then this will
	 * dictate on how to anchor the layout if a <code>preserveAspect</code> is
	 * set to true. i.e. it will lock the aspect to the virtual aspect ratio
	 * and a scale is computed then it will be anchored to the new locked
	 * proportions anchored in the position described by the given constant.
	 * 
	 * @param pos
	 *            The position to anchor the container to. Values can be:
	 *            {@link #CENTER}, {@link #NORTH}, {@link #NORTH_EAST},
	 *            {@link #EAST}, {@link #SOUTH_EAST}, {@link #SOUTH},
	 *            {@link #SOUTH_WEST}, {@link #WEST}, {@link #NORTH_WEST}
	 */
	public void setAnchor(int pos) {
		// Used only when preserveAspect is set and both virtual dimensions are positive. It takes
		// effect at the next layout.
		anchorPosition = pos;
	}
}
