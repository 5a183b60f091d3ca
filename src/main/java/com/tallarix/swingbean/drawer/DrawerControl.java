/*
 * A Swing panel that places tab selectors along its north, south, east and west edges and slides a
 * drawer of content out from an edge when that edge's tab is clicked or dragged. addTab builds a
 * hidden drawer panel, a TabPanel inside the edge's selector panel, and mouse and enabled
 * listeners for each tab, while addContent collects the main content underneath. Press and drag
 * move the selector and drawer directly. Release queues an open or close request through
 * animationHandler, and requests run one at a time, each completion callback dequeuing its entry
 * and starting the next. updateLayout derives every selector, drawer and main-content bound from
 * the current size, the fill mode, selectedTab and drawerState, which all these paths share.
 */
package com.tallarix.swingbean.drawer;

import static com.tallarix.swingbean.ui.AbsoluteLayoutManager.AbsoluteConstraints.UNDEFINED;

import com.tallarix.swingbean.LayeredJPanel;
import com.tallarix.swingbean.ui.AbsoluteLayoutManager;
import com.tallarix.swingbean.ui.AbsolutePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/** Drawer control that handles creation of drawers */
public class DrawerControl extends LayeredJPanel {
  public static final String DRAWER_CONTROL = DrawerControl.class.getName();
  private static final long serialVersionUID = -5375592926200822564L;

  /**
   * UIManager.getColor returns null for a key the look and feel does not define, so these colours
   * can be null; they are read once, when the class loads.
   */
  public static final Color TAB_COLOR = UIManager.getColor("Color.tabbg");
  public static final Color PANEL_COLOR = UIManager.getColor("Color.modaloverlay");
  public static final int TAB_WIDTH = 40;
  public static final int TAB_HEIGHT = 40;
  private static final int TAB_BORDER_SIZE = 4;
  private static final int TAB_GAP_SIZE = 3;
  /**
   * CLOSE and OPEN serve as drawerState values, as queued animation requests and as the target
   * state passed to the layout and tween methods.
   */
  private static final int CLOSE = 0;
  private static final int OPEN = 1;

  private static final String NORTH = "north";
  private static final String SOUTH = "south";
  private static final String EAST = "east";
  private static final String WEST = "west";

  /**
   * Every tween, whether for the selected selector, its drawer or another edge's selector, gets
   * this same duration, so they all finish together.
   */
  private static final float ANIMATION_TIME = 0.4f; /** Animation time. */

  /**
   * Group key passed with every tween group to animManager.addTweenGroup.
   */
  private static final String ANIM_TAB = "aminTab";

  /**
   * Chooses which axes an edge's selector stretches across; getTabRectSize reads it for selector
   * sizes and getContentBounds for insetting the main content.
   */
  public enum TabFill { // Type of auto fill tabs
    NONE, HORIZONTAL, VERTICAL, BOTH
  }

  private final AnimationManager animManager = new AnimationManager();
  private TabFill tabFill = TabFill.NONE;

  /**
   * Entries are created lazily by getTabPanel. Each value is a null-layout JPanel whose children
   * are placed by hand in layoutChildrenVertical and layoutChildrenHorizontally.
   */
  private Map<String, JComponent> tabMap = new HashMap<String, JComponent>(); /** Map of tab selector panels keyed by direction */
  /**
   * addTab fills this map together with tabMap, so every key in tabMap also has a collection here,
   * and updateLayout relies on that. Collection order is the order tabs are laid out.
   */
  private Map<String, Collection<TabPanel>> tabPanels = new HashMap<String, Collection<TabPanel>>(); /** Map of tabs for each direction */
  private Map<TabPanel, JComponent> contentMap = new HashMap<TabPanel, JComponent>(); /** Map of
                                                                                       * contents keyed by
                                                                                       * their respective
                                                                                       * tabPanel. */
  private Component contentPanel; /** Content panel. */

  private TabPanel selectedTab; /** Selected tab. */

  /**
   * Press point in the tab's own coordinates. tabDragged subtracts it from the pointer, taken in
   * control coordinates, so the tab keeps its grab point under the cursor.
   */
  private Point dragStartPoint;
  private Point lastDragLoc;
  private Point startDragLoc;
  private Point pressLoc;
  private Point endDragLoc;
  /**
   * Last horizontal and vertical movement sense, reset to EAST and SOUTH on each press and flipped
   * by calculateDragDirection. tabReleased compares them with the tab's edge.
   */
  private String dragDirectionH;
  private String dragDirectionV;

  /**
   * Range the selector may take along its drag axis, set on each press from the drawer size.
   */
  private int maxDrag;
  private int minDrag;
  private int tabWidth = TAB_WIDTH;
  private int tabHeight = TAB_HEIGHT;

  private int drawerState = CLOSE; /** Current drawer state. Either open or closed. */
  /**
   * Runs in parallel with requestQueue: the head of each describes the animation in progress.
   * Entries are removed only by the completion callbacks in openTab and closeTab.
   */
  private Queue<TabPanel> tabAnimationQueue;
  private final Queue<Integer> requestQueue = new LinkedList<Integer>(); /** OPEN or CLOSE for each queued tab */
  /**
   * True from the start of openTab or closeTab until the queue drains. It changes which tabs
   * getEnabledComponents keeps.
   */
  private boolean isTabAnimating = false;

  private int mouseState = IDLE;
  private static final int DRAGGING = 0;
  private static final int CLICKING = 1;
  private static final int IDLE = 2;

  /**
   * Compared with a squared distance. A move of (3,0) gives 9 and still counts as a click, while
   * (3,1) gives 10 and starts a drag.
   */
  private static final int DRAGTHRESHOLD = 10;

  /**
   * Create a drawer control
   */
  public DrawerControl() {
    super();
    tabAnimationQueue = new LinkedList<TabPanel>();
    tabPanels = new HashMap<String, Collection<TabPanel>>();
    contentMap = new HashMap<TabPanel, JComponent>();

    // Every bound is derived from the current width and height, so resizing or showing the control
    // must recompute the whole layout.
    ComponentAdapter resizeAdapter = new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        updateLayout();
      }

      @Override
      public void componentShown(ComponentEvent e) {
        updateLayout();
      }
    };
    addComponentListener(resizeAdapter);
  }

  public TabFill getTabFill() {
    return tabFill;
  }

  public void setTabFill(TabFill fill) {
    // No relayout happens here. The new fill takes effect at the next updateLayout, for example on
    // resize or addTab.
    tabFill = fill;
  }

  /**
   * Set tab width
   *
   * @param value - tab width value
   */
  public void setTabWidth(int value) {
    // Read by the layout, drag and tween math on its next use. Tabs already placed keep their
    // bounds until updateLayout runs.
    tabWidth = value;
  }

  /**
   * Set tab height
   *
   * @param value - tab height value
   */
  public void setTabHeight(int value) {
    tabHeight = value;
  }

  /**
   * Reveal tab on drawer panel
   *
   * @param tab - tab panel to reveal
   */
  public void revealTab(TabPanel tab) {
    // Goes through the animation queue, and animationHandler ignores the request if the tab is
    // disabled.
    animationHandler(tab, OPEN);
  }

  /**
   * Hide tab on drawer panel
   *
   * @param tab - tab panels to hide
   */
  public void hideTab(TabPanel tab) {
    // Only the selected tab can be closed. animationHandler repeats this check when the request is
    // queued.
    if (tab != selectedTab) {
      return;
    }
    animationHandler(tab, CLOSE);
  }

  @Override
  public boolean isOptimizedDrawingEnabled() {
    // Returning false tells Swing that children may overlap, which they do here: selectors,
    // drawers and the main content share the same area, so each must be painted in full.
    return false;
  }

  /**
   * Add tab to drawer panel
   *
   * @param comp - component to add in tab
   * @param direction - direction to add the tab to
   * @param name - name of tab
   * @param icon - icon of tab
   * @param width - width of tab
   * @param height - height of tab
   * @param tabHidden - tab hidden state
   * @return newly created tab
   */
  public Component addTab(Component comp, String direction, String name, Icon icon, int width, int height,
      boolean tabHidden) {
    // The drawer panel is added to this control hidden. It only becomes visible when the tab is
    // pressed or opened.
    JComponent tabContentPanel = createTabContentPanel(name, direction, TAB_COLOR);
    AbsoluteLayoutManager.AbsoluteConstraints constraints = new AbsoluteLayoutManager.AbsoluteConstraints(0, 0, 0, 0, UNDEFINED, UNDEFINED);
    tabContentPanel.add(comp, constraints);
    // On the first tab for an edge this creates and adds that edge's selector panel.
    JComponent tabSelector = getTabPanel(direction);
    TabPanel tab = new TabPanel(name, width, height, direction, tabHidden);
    Collection<TabPanel> col = tabPanels.get(direction);
    if (col == null) {
      col = new LinkedList<TabPanel>();
      tabPanels.put(direction, col);
    }
    col.add(tab);
    tab.setOpaque(true);
    tab.setBackground(TAB_COLOR);
    tab.setForeground(UIManager.getColor("Panel.foreground"));
    if (icon != null) tab.setIcon(icon);
    // The index equals the current child count, so the tab is appended. updateLayout later removes
    // and re-adds tabs in tabPanels order anyway.
    tabSelector.add(tab, tabSelector.getComponentCount());
    tabSelector.setBounds(getTabSelectorBounds(tabSelector, direction, drawerState));
    contentMap.put(tab, tabContentPanel);
    // The listener forwards points in the tab's own coordinates. Each handler converts them to
    // control coordinates where it needs to.
    MouseAdapter mouseAdapt = new MouseAdapter() {
      private Point fixLocation(Point e) {
        return SwingUtilities.convertPoint(tab, e, DrawerControl.this);
      }

      @Override
      public void mousePressed(MouseEvent e) {
        tabPressed(tab, e.getPoint());
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        tabReleased(tab, e.getPoint());
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        tabDragged(tab, e.getPoint());
      }
    };
    tab.addMouseListener(mouseAdapt);
    tab.addMouseMotionListener(mouseAdapt);
    // Mirrors the content's enabled state onto its tab and relays out only when it actually
    // changed. Disabling also requests a close, which hideTab ignores unless this tab is the
    // selected one.
    comp.addPropertyChangeListener("enabled", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() == comp) {
          Boolean state = (Boolean) e.getNewValue();
          if (tab.isEnabled() != state.booleanValue()) {
            tab.setEnabled(state);
            updateLayout();
          }
          if (state == false) {
            hideTab(tab);
          }
        }
      }
    });
    // Sends the main content panel back after the new drawer panel was added, so the drawer does
    // not end up behind it.
    if (contentPanel != null) {
      moveToBack(contentPanel);
    }
    // Until addContent has created contentPanel, updateLayout only revalidates and repaints.
    // Selectors and drawers keep the bounds set here.
    updateLayout();
    return tab;
  }

  /**
   * Add drawer content to drawer panel
   *
   * @param comp - drawer content to add
   */
  public void addContent(Component comp) {
    AbsoluteLayoutManager.AbsoluteConstraints constraints = new AbsoluteLayoutManager.AbsoluteConstraints(0, 0, 0, 0, UNDEFINED, UNDEFINED);
    // The first call creates the holder panel with bounds from getContentBounds. Later calls only
    // add to it.
    if (contentPanel == null) {
      AbsolutePanel panel = new AbsolutePanel();
      panel.setBounds(getContentBounds());
      panel.setOpaque(false);
      add(panel, constraints);
      contentPanel = panel;
    }
    ((AbsolutePanel) contentPanel).add(comp, constraints);
  }

  /**
   * Builds a drawer panel tagged with a "direction" client property, the only mark remove() uses
   * to recognise drawers. It also adds a strip of borderColor TAB_BORDER_SIZE thick, vertical for
   * east and west drawers and horizontal for north and south.
   */
  private JComponent createTabContentPanel(String name, String direction, Color borderColor) {
    JComponent panel = new AbsolutePanel();
    panel.setName(name);
    panel.setBackground(PANEL_COLOR);
    panel.setOpaque(true);
    panel.setVisible(false);
    panel.putClientProperty("direction", direction);
    add(panel, new AbsoluteLayoutManager.AbsoluteConstraints(0, 0, 0, 0, 0, UNDEFINED));
    JPanel tabBorder = new JPanel();
    tabBorder.setOpaque(true);
    tabBorder.setBackground(borderColor);
    if (EAST.equals(direction) || WEST.equals(direction)) {
      int left = (WEST.equals(direction)) ? UNDEFINED : 0;
      panel.add(tabBorder, new AbsoluteLayoutManager.AbsoluteConstraints(left, 0, 0, 0, TAB_BORDER_SIZE, UNDEFINED));
    } else {
      int top = (NORTH.equals(direction)) ? UNDEFINED : 0;
      panel.add(tabBorder, new AbsoluteLayoutManager.AbsoluteConstraints(0, top, 0, 0, UNDEFINED, TAB_BORDER_SIZE));
    }
    return panel;
  }

  /**
   * Determines if a tab that is not invisible exists for a given direction. Returns true if it exists and false if not.
   *
   * @param direction - direction of the tab panel in question
   * @return boolean described above
   */
  public boolean hasTabs(String direction) {
    // Tabs flagged invisible do not count, so an edge holding only such tabs, or an empty
    // collection, gives false.
    if (tabPanels != null && tabPanels.containsKey(direction)) {
      Collection<TabPanel> col = tabPanels.get(direction);
      if (col == null) {
        return false;
      }
      for (TabPanel t : col) {
        if (t.isInvisible()) continue;
        return true;
      }
    }
    return false;
  }

  /**
   * This has a side effect: a direction not yet seen gets a new empty selector added to the
   * control at child index 1. getContentBounds therefore only calls it after hasTabs confirms the
   * edge exists.
   */
  private JComponent getTabPanel(String direction) {
    if (tabMap == null) {
      tabMap = new HashMap<String, JComponent>();
    }
    if (tabMap.get(direction) == null) {
      JPanel tabPanel = new JPanel();
      tabPanel.setOpaque(false);
      tabMap.put(direction, tabPanel);
      tabPanel.setLayout(null);
      add(tabPanel, 1);
      return tabPanel;
    }
    return tabMap.get(direction);
  }

  /** Update layout of the tab panel */
  public void updateLayout() {
    // Order matters here. Selector bounds are set first because the child layout reads the
    // selector's new width and height, and drawer bounds read the selector's new location.
    if (contentPanel != null) {
      for (String direction : tabMap.keySet()) {
        JComponent tabSelector = tabMap.get(direction);
        tabSelector.setBounds(getTabSelectorBounds(tabSelector, direction, drawerState));
        if (WEST.equals(direction) || EAST.equals(direction)) {
          layoutChildrenVertical(direction, TAB_GAP_SIZE);
        } else {
          layoutChildrenHorizontally(direction, TAB_GAP_SIZE);
        }
        for (TabPanel tab : tabPanels.get(direction)) {
          JComponent contentComp = contentMap.get(tab);
          Rectangle contentRect = getDrawerBounds(tab, tabSelector.getLocation());
          contentComp.setBounds(contentRect);
        }
      }
      contentPanel.setBounds(getContentBounds());
    }
    revalidate();
    repaint();
  }

  /**
   * Splits the selector's height among the kept tabs. For example, height 100 with 3 tabs gives
   * maxGap 6 and calcH 31, and the last tab gets the 1 leftover pixel, so the tabs sit at y 0, 34
   * and 68 with heights 31, 31 and 32.
   */
  private void layoutChildrenVertical(String direction, int gap) {
    JComponent comp = tabMap.get(direction);
    Component[] comps = getEnabledComponents(tabPanels.get(direction), false);
    int count = comps.length;
    // Tabs that getEnabledComponents filters out are not re-added, so they leave the selector
    // until a later layout keeps them.
    comp.removeAll();
    if (count == 0) return;
    int maxGap = (count - 1) * TAB_GAP_SIZE; /** Get the max space in between each tab */
    int calcH = (comp.getHeight() - maxGap) / count; /** Calculate the space available for each tab */
    int remainH = comp.getHeight() - maxGap; /** Get the remaining space available */
    int y = 0;
    for (int i = 0; i < count; i++) {
      remainH -= calcH; /** Remove the current height from the total available space */
      int h = calcH;
      if (i == count - 1) { /** Give the leftover space to the last tab */
        h += remainH;
      }
      Component child = comps[i];
      comp.add(child);
      child.setBounds(new Rectangle(0, y, comp.getWidth(), h));
      y += (gap + h);
    }
  }

  /**
   * Same split along the width. For example, width 200 with 2 tabs gives maxGap 3 and calcV 98,
   * the last tab takes 99, and the tabs start at x 0 and 101.
   */
  private void layoutChildrenHorizontally(String direction, int gap) {
    JComponent comp = tabMap.get(direction);
    Component[] comps = getEnabledComponents(tabPanels.get(direction), false);
    int count = comps.length;
    comp.removeAll();
    if (count == 0) return;
    int maxGap = (count - 1) * TAB_GAP_SIZE; /** Get the max space in between each tab */
    int calcV = (comp.getWidth() - maxGap) / count; /** Calculate the space available for each tab */
    int remainV = comp.getWidth() - maxGap; /** Get the remaining space available */
    int x = 0;
    for (int i = 0; i < count; i++) {
      remainV -= calcV; /** Remove the current width from the total available space */
      int v = calcV;
      if (i == count - 1) { /** Give the leftover space to the last tab */
        v += remainV;
      }
      Component child = comps[i];
      comp.add(child);
      child.setBounds(new Rectangle(x, 0, v, comp.getHeight()));
      x += (gap + v);
    }
  }

  /**
   * Returns the tabs to lay out and sets each tab's hidden flag as it goes. A non-selected
   * invisible tab is always hidden and dropped. While animating, other tabs on the selected tab's
   * edge are dropped if the selected tab is invisible. When idle, a selected invisible tab hides
   * all other tabs on every edge.
   */
  private TabPanel[] getEnabledComponents(Collection<TabPanel> comps, boolean vertical) {
    if (comps == null) return new TabPanel[0];
    Collection<TabPanel> enabledComps = new ArrayList<TabPanel>();
    for (TabPanel currentComp : comps) {
      if (isTabAnimating) {
        boolean hidden = false;
        if (currentComp != selectedTab && currentComp.isInvisible()) {
          currentComp.setHidden(true);
          continue;
        } else if (currentComp != selectedTab && selectedTab != null
            && selectedTab.getDirection().equals(currentComp.getDirection())) {
          if (selectedTab.isInvisible()) {
            currentComp.setHidden(true);
            continue;
          } else {
            hidden = false;
          }
        }
        currentComp.setHidden(hidden);
        enabledComps.add(currentComp);
        continue;
      } else {
        if (currentComp.isInvisible() && currentComp != selectedTab) {
          currentComp.setHidden(true);
          continue;
        }
        // when not animating, hide the other tabs if the selected tab is an invisible one
        boolean forceHidden = selectedTab != null && selectedTab != currentComp && selectedTab.isInvisible();
        currentComp.setHidden(forceHidden);
        if (!forceHidden) {
          enabledComps.add(currentComp);
        }
      }
    }
    return enabledComps.toArray(new TabPanel[enabledComps.size()]);
  }

  /**
   * A press on a non-selected tab while another tab is selected is ignored. Otherwise the pressed
   * tab becomes selected, its drawer is shown, and the drag range is fixed.
   */
  private void tabPressed(TabPanel tab, Point location) {
    if (selectedTab != null && tab != selectedTab) {
      return;
    }
    mouseState = CLICKING;
    Component tabSelector = tab.getParent();
    Rectangle drawRect = getDrawerBounds(tab, tabSelector.getLocation());
    String direction = tab.getDirection();
    if (direction == null) {
      return;
    }
    switch (direction) {
      case EAST:
        // For an east edge the range runs from fully open to closed. For example, width 800,
        // drawer 300 and tabWidth 40 give minDrag 460 and maxDrag 760. A west edge runs from 0 to
        // the drawer width.
        minDrag = getBounds().width - drawRect.width - tabWidth;
        maxDrag = getBounds().width - tabWidth;
        break;
      case WEST:
        minDrag = 0;
        maxDrag = drawRect.width;
        break;
      case NORTH:
        minDrag = 0;
        maxDrag = drawRect.height;
        break;
      case SOUTH:
        minDrag = getBounds().height - drawRect.height - tabHeight;
        maxDrag = getBounds().height - tabHeight;
        break;
    }
    // pressLoc and dragStartPoint stay in the tab's own coordinates. isClick compares against them
    // before any conversion. lastDragLoc is in this control's coordinates, as the drag compares it.
    pressLoc = location;
    dragStartPoint = location;
    lastDragLoc = SwingUtilities.convertPoint(tab, location, this);
    startDragLoc = new Point(lastDragLoc);
    endDragLoc = null;
    // Initial senses are assumed. calculateDragDirection flips them on the first movement the
    // other way.
    dragDirectionH = EAST;
    dragDirectionV = SOUTH;

    // Brings the selector and its drawer forward so they paint over the main content during the
    // drag.
    moveToFront(tabSelector);
    Component contentItem = contentMap.get(tab);
    moveToFront(contentItem);
    contentItem.setVisible(true);
    selectedTab = tab;

    // This local array shadows the field of the same name and holds only this edge's selector
    // children.
    Component[] tabPanels = getTabPanel(direction).getComponents();
    for (int i = 0; i < tabPanels.length; i++) {
      if (tabPanels[i] == selectedTab) {
        continue;
      }
      if (tabPanels[i] instanceof TabPanel) {
        TabPanel disableTab = (TabPanel) tabPanels[i];
        disableTab.setHidden(true);
      }
    }
  }

  private void tabDragged(TabPanel tab, Point location) {
    // tabPressed returns at once for a tab other than the selected one, so a drag on such a tab
    // changes nothing.
    if (selectedTab != null && tab != selectedTab) {
      tabPressed(tab, location);
      return;
    }
    // isClick receives the point before conversion because pressLoc is also in tab coordinates.
    if (mouseState != DRAGGING && !isClick(location)) { /** Moved past the click threshold */
      mouseState = DRAGGING;
    }
    location = SwingUtilities.convertPoint(tab, location, DrawerControl.this);
    if (lastDragLoc == null) {
      lastDragLoc = location;
    }
    if (dragStartPoint == null) {
      dragStartPoint = location;
    }
    Component tabSelector = tab.getParent();
    calculateDragDirection(location);
    Point selectorPosition;
    if (WEST.equals(tab.getDirection()) || EAST.equals(tab.getDirection())) {
      // The selector position is the pointer minus the grab offset. lastDragLoc only advances
      // while that position stays in range. For example, with range 460..760, a pointer at 450 and
      // an offset of 10 give 440, which clamps to 460.
      selectorPosition = new Point(location.x - dragStartPoint.x, tabSelector.getY());
      if (selectorPosition.x >= minDrag && selectorPosition.x <= maxDrag) {
        lastDragLoc = location;
      } else {
        selectorPosition.x = selectorPosition.x > maxDrag ? maxDrag : minDrag;
      }
    } else {
      selectorPosition = new Point(tabSelector.getX(), location.y - dragStartPoint.y);
      if (selectorPosition.y >= minDrag && selectorPosition.y <= maxDrag) {
        lastDragLoc = location;
      } else {
        selectorPosition.y = selectorPosition.y > maxDrag ? maxDrag : minDrag;
      }
    }
    // The drawer follows the clamped selector position, so the two move together.
    Rectangle contentRect = getDrawerBounds(tab, selectorPosition);
    tabSelector.setLocation(selectorPosition);
    contentMap.get(tab).setLocation(contentRect.getLocation());
  }

  // Here we check the animation queue and start next one if it exists
  private void startNextAnimation() {
    // The queue is drained, so later layouts go back to the idle filtering rules.
    if (tabAnimationQueue.isEmpty()) { /** Nothing left to animate */
      isTabAnimating = false;
      return;
    }

    // Both heads are only peeked here. The completion callback of the animation that starts is
    // what removes them.
    TabPanel tabPanel = tabAnimationQueue.peek(); /** Peek the next element in the queue */
    int state = requestQueue.peek();

    switch (state) {
      case CLOSE:
        closeTab(tabPanel);
        break;
      case OPEN:
        openTab(tabPanel);
        break;
    }
  }

  // Here we only start the next animation if queue is empty
  private void animationHandler(TabPanel tab, int animation) {
    // Captured before enqueuing: a request only starts directly when nothing was queued. Otherwise
    // the running animation's completion callback starts it.
    boolean isEmpty = tabAnimationQueue.isEmpty();

    switch (animation) {
      case OPEN:
        if (!tab.isEnabled()) {
          return; /** Dont open if disabled */
        }
        tab.setAnimationState(TabPanel.OPENING);
        tabAnimationQueue.add(tab); /** Add tab to animation queue */
        requestQueue.add(OPEN);
        if (isEmpty) {
          openTab(tab); /** Open tab if this is first in queue */
        }
        break;
      case CLOSE:
        if (tab != selectedTab) {
          return; /** Don't close a tab that is not selected */
        }
        tab.setAnimationState(TabPanel.CLOSING);
        tabAnimationQueue.add(tab); /** Add tab to animation queue */
        requestQueue.add(CLOSE);
        if (isEmpty) {
          closeTab(tab); /** Close tab if this is first in queue */
        }
        break;
    }

  }

  /**
   * Ignored unless the tab is selected. The callback hides the drawer, clears the selection,
   * relays out with drawerState CLOSE, removes the queue head if it is this tab, and starts the
   * next request.
   */
  protected void closeTab(TabPanel tab) {
    if (tab == null || tab != selectedTab) {
      return;
    }
    isTabAnimating = true;
    if (selectedTab != null && selectedTab.isInvisible()) {
      updateLayout(); // we need to update the layout to rest the position of the tabs
    } else {
      updateTabVisibility();
    }
    animateSelectedTab(tab, CLOSE,
        id -> { /** Called when the tween group completes */

          Component contentItem = contentMap.get(tab);
          if (contentItem != null) {
            contentItem.setVisible(false); /** Hide content item when tab is closed */
          }

          tab.setOpen(false);
          tab.setAnimationState(TabPanel.IDLE);

          drawerState = CLOSE;
          selectedTab = null;
          updateLayout();
          if (tabAnimationQueue.peek() == tab) {
            tabAnimationQueue.remove(); /** Remove from queue if the current one finishes. */
            requestQueue.remove();
          }
          startNextAnimation();
        });
  }

  /**
   * Opens the tab with an animation, after first closing any other tab that is open and idle.
   */
  protected void openTab(TabPanel tab) {
    if (tab == null || !tab.isEnabled()) {
      return;
    }
    if (selectedTab != null && selectedTab != tab && selectedTab.isOpen()
        && selectedTab.getAnimationState() == TabPanel.IDLE) {
      // The open request stays at the queue head. When the close completes, that head is not the
      // closed tab, so it is not removed, and startNextAnimation runs openTab again for it with no
      // tab selected.
      closeTab(selectedTab); // we need to first close the one that is currently open before opening this one
      return;
    }
    isTabAnimating = true;
    selectedTab = tab;
    if (selectedTab.isInvisible()) {
      updateLayout(); // we need to update the layout to rest the position of the tabs
    } else {
      updateTabVisibility();
    }

    Component contentItem = contentMap.get(tab);
    if (contentItem != null) {
      contentItem.setVisible(true); /** Set content item to visble when tab is open */
      moveToFront(contentItem);
      moveToBack(contentPanel);
    }
    // The drawer is placed right beside the selector's current position, which gives the open
    // tween its starting point.
    Rectangle r = getDrawerBounds(tab, getTabPanel(tab.getDirection()).getLocation());
    contentItem.setBounds(r);
    animateSelectedTab(tab, OPEN,
        id -> { /** Called when the tween group completes */
          moveToBack(contentPanel);
          if (contentItem != null) {
            moveToFront(contentItem);
          }
          tab.setOpen(true);
          tab.setAnimationState(TabPanel.IDLE);
          drawerState = OPEN;
          if (tabAnimationQueue.peek() == tab) {
            tabAnimationQueue.remove(); /** Remove from queue if the current one finishes. */
            requestQueue.remove();
          }
          startNextAnimation();
        });
  }

  /**
   * forceClose requires a drag, since endDragLoc is reset on press and set only while dragging,
   * that last moved toward the tab's own edge. For example, an east tab whose final movement was
   * rightwards closes. A plain click on an open tab also closes, and every other case opens.
   */
  private void tabReleased(TabPanel tab, Point mousePosition) {
    String direction = tab.getDirection();
    boolean forceClose = false;
    if (endDragLoc != null) {
      if (EAST.equals(direction) || WEST.equals(direction)) {
        forceClose = dragDirectionH.equals(direction);
      } else {
        forceClose = dragDirectionV.equals(direction);
      }
    }
    if (forceClose || (mouseState == CLICKING && tab.isOpen())) {
      animationHandler(tab, CLOSE); /** Close the tab */
    } else {
      animationHandler(tab, OPEN); /** Open the tab */
    }
    lastDragLoc = null;
    mouseState = IDLE;
  }

  private boolean isClick(Point mousePosition) {
    // distanceSq avoids a square root, which is why DRAGTHRESHOLD is a squared pixel distance.
    double differenceSqr = mousePosition.distanceSq(pressLoc);
    if (differenceSqr < DRAGTHRESHOLD) {
      return true;
    }
    return false;
  }

  private void calculateDragDirection(Point location) {
    // Flips a sense only when movement reverses relative to lastDragLoc. For example, with H sense
    // EAST, lastDragLoc.x 500 and a new x of 495, the sense becomes WEST and both reference x
    // values move to 495.
    endDragLoc = location;
    if (EAST.equals(dragDirectionH)) {
      if (endDragLoc.x < lastDragLoc.x) {
        lastDragLoc.x = location.x;
        startDragLoc.x = location.x;
        dragDirectionH = WEST;
      }
    } else {
      if (endDragLoc.x > lastDragLoc.x) {
        lastDragLoc.x = location.x;
        startDragLoc.x = location.x;
        dragDirectionH = EAST;
      }
    }
    if (SOUTH.equals(dragDirectionV)) {
      if (endDragLoc.y < lastDragLoc.y) {
        lastDragLoc.y = location.y;
        startDragLoc.y = location.y;
        dragDirectionV = NORTH;
      }
    } else {
      if (endDragLoc.y > lastDragLoc.y) {
        lastDragLoc.y = location.y;
        startDragLoc.y = location.y;
        dragDirectionV = SOUTH;
      }
    }
  }

  private void updateTabVisibility() {
    // With no selection only invisible tabs are hidden. With a selection, every tab on every edge
    // except the selected one is hidden.
    for (Collection<TabPanel> col : tabPanels.values()) {
      for (TabPanel t : col) {
        if (selectedTab == null) {
          if (t.isInvisible()) {
            t.setHidden(true);
          } else {
            t.setHidden(false);
          }
        } else {
          t.setHidden(selectedTab != t);
        }
      }
    }
    revalidate();
    repaint();
  }

  /**
   * When open, the selected edge's selector sits beside its drawer, and selectors
   * on other edges move just off-screen (x = width or -tabWidth). When closed, each selector rests
   * against its edge.
   */
  private Rectangle getTabSelectorBounds(JComponent tabSelector, String direction, int state) {
    boolean isSelected = (selectedTab != null && selectedTab.getDirection().equals(direction));
    boolean isHiddenTab = isSelected && selectedTab.isInvisible();
    Dimension tabSize = getTabRectSize(direction, isHiddenTab);
    Rectangle rect = new Rectangle();
    rect.setSize(tabSize);
    if (direction.equals(WEST) || direction.equals(EAST)) {
      // The selector is centred along its edge, for example height 600 and selector height 129
      // give y 235.
      rect.y = (getHeight() / 2) - (tabSize.height / 2);
      if (state == OPEN) {
        if (isSelected) { // tab is selected, so give it a drawrect for it.
          Rectangle drawRect = getDrawerBounds(selectedTab, tabSelector.getLocation());
          // For example, width 800, drawer 300 and tabWidth 40 put an open east selector at x 460.
          // An open west selector sits at x 300, just right of its drawer.
          rect.x = direction.equals(EAST) ? ((getBounds().width - drawRect.width) - tabWidth) : drawRect.width;
        } else {
          rect.x = direction.equals(EAST) ? getWidth() : -tabWidth;
        }
      } else {
        rect.x = direction.equals(EAST) ? (getWidth() - tabWidth) : 0;
      }
    } else {
      rect.x = (getWidth() / 2) - (tabSize.width / 2);
      if (state == OPEN) {
        if (isSelected) {
          Rectangle drawRect = getDrawerBounds(selectedTab, tabSelector.getLocation());
          rect.y = direction.equals(SOUTH) ? ((getBounds().height - drawRect.height) - tabHeight) : drawRect.height;
        } else {
          rect.y = direction.equals(SOUTH) ? getHeight() : -tabHeight;
        }
      } else {
        rect.y = direction.equals(SOUTH) ? (getHeight() - tabHeight) : 0;
      }
    }
    return rect;
  }

  /**
   * A selected invisible tab forces its selector to fill the length of its own edge. The layout
   * math reads tabWidth and tabHeight, which start at TAB_WIDTH and TAB_HEIGHT.
   */
  private Dimension getTabRectSize(String direction, boolean isHiddenTab) {
    boolean vertical = WEST.equals(direction) || EAST.equals(direction);
    // The tab gap is counted once per tab, not once per space between tabs, so 3 tabs add 9
    // pixels.
    int count = getEnabledComponents(tabPanels.get(direction), vertical).length;
    int tabGap = TAB_GAP_SIZE * count;
    TabFill fill = getTabFill();
    // A selected invisible tab widens the fill to include its own edge's axis. NONE becomes the
    // edge's axis and a cross-axis fill becomes BOTH, while BOTH falls through unchanged.
    if (isHiddenTab) {
      switch (fill) {
        case NONE:
          if (vertical) {
            fill = TabFill.VERTICAL;
          } else {
            fill = TabFill.HORIZONTAL;
          }
          break;
        case HORIZONTAL:
          if (vertical) {
            fill = TabFill.BOTH;
          } else {
            fill = TabFill.HORIZONTAL;
          }
          break;
        case VERTICAL:
          if (!vertical) {
            fill = TabFill.BOTH;
          } else {
            fill = TabFill.VERTICAL;
          }
          break;
      }
    }
    if (vertical) {
      int h = 0;
      switch (fill) {
        case NONE:
        case HORIZONTAL:
          // For example, 3 tabs of height 40 give 120 + 9 = 129. Under HORIZONTAL this is capped
          // at the height minus two tab heights.
          h = (tabHeight * count) + tabGap;
          int maxH = getHeight() - (tabHeight * 2);
          if (fill.equals(TabFill.HORIZONTAL) && h > maxH) {
            h = maxH;
          }
          break;
        case VERTICAL:
          h = getHeight();
          break;
        case BOTH:
          // For example, height 600 with tabs on both north and south gives 600 − 2 × (40 + 3) =
          // 514, leaving room for those edges' selectors.
          h = getHeight();
          if (hasTabs(SOUTH)) {
            h -= (tabHeight + TAB_GAP_SIZE);
          }
          if (hasTabs(NORTH)) {
            h -= (tabHeight + TAB_GAP_SIZE);
          }
          break;
      }
      return new Dimension(tabWidth, h);
    }
    int w = 0;
    switch (fill) {
      case NONE:
      case VERTICAL:
        w = (tabWidth * count) + tabGap;
        int maxW = getWidth() - (tabWidth * 2);
        if (fill.equals(TabFill.VERTICAL) && w > maxW) {
          w = maxW;
        }
        break;
      case HORIZONTAL:
      case BOTH:
        w = getWidth();
        break;
    }
    return new Dimension(w, tabHeight);
  }

  private Rectangle getDrawerBounds(TabPanel tab, Point tabPosition) {
    if (tab.getDirection().equals(WEST) || tab.getDirection().equals(EAST)) {
      // openWidth is used only when it lies strictly between 0 and the control width. Otherwise
      // the drawer spans everything but one tab. For example, openWidth 340 and tabWidth 40 give w
      // 300, and an east selector at 460 puts the drawer at x 500.
      int w = tab.openWidth > 0 && tab.openWidth < getWidth() ? tab.openWidth - tabWidth : getWidth() - tabWidth;
      int x = tab.getDirection().equals(WEST) ? tabPosition.x - w : tabPosition.x + tabWidth;
      return new Rectangle(x, 0, w, getHeight());
    } else {
      int h = tab.openHeight > 0 && tab.openHeight < getHeight() ? tab.openHeight - tabHeight : getHeight() - tabHeight;
      int y = tab.getDirection().equals(NORTH) ? tabPosition.y - h : tabPosition.y + tabHeight;
      return new Rectangle(0, y, getWidth(), h);
    }
  }

  private Rectangle getContentBounds() {
    // The main area shrinks past an edge's selector only when that edge has tabs and the fill
    // stretches along it. For example, north and south selectors 40 high with HORIZONTAL fill at
    // height 600 give y 40 and height 520.
    Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
    boolean noBorderNorth = hasTabs(NORTH) && (getTabFill().equals(TabFill.HORIZONTAL) || getTabFill().equals(TabFill.BOTH));
    boolean noBorderSouth = hasTabs(SOUTH) && (getTabFill().equals(TabFill.HORIZONTAL) || getTabFill().equals(TabFill.BOTH));
    boolean noBorderEast = hasTabs(EAST) && (getTabFill().equals(TabFill.VERTICAL) || getTabFill().equals(TabFill.BOTH));
    boolean noBorderWest = hasTabs(WEST) && (getTabFill().equals(TabFill.VERTICAL) || getTabFill().equals(TabFill.BOTH));
    if (noBorderNorth || noBorderSouth) {
      rect.y += hasTabs(NORTH) ? getTabPanel(NORTH).getHeight() : 0;
      rect.height -= rect.y + (hasTabs(SOUTH) ? getTabPanel(SOUTH).getHeight() : 0);
    }
    if (noBorderEast || noBorderWest) {
      int width = rect.width;
      if (hasTabs(WEST)) {
        rect.x += getTabPanel(WEST).getWidth();
        width -= getTabPanel(WEST).getWidth();
      }
      if (hasTabs(EAST)) {
        width -= getTabPanel(EAST).getWidth();
      }
      rect.width = width;
    }
    Border border = getBorder();
    // Border insets apply only on sides not already taken by a stretched selector.
    if (border != null) {
      Insets i = border.getBorderInsets(this);
      if (i != null) {
        if (!noBorderWest) {
          rect.x += i.left;
          rect.width -= i.left;
        }
        if (!noBorderEast) {
          rect.width -= i.right;
        }
        if (!noBorderNorth) {
          rect.y += i.top;
          rect.height -= i.top;
        }
        if (!noBorderSouth) {
          rect.height -= i.bottom;
        }
      }
    }
    return rect;
  }

  private void animateSelectedTab(TabPanel tab, int state, AnimationManager.IAnimationCallback complete) {
    // This local shadows the field and holds the tab's drawer, not the main content. Without a
    // drawer nothing animates and the completion callback never runs.
    JComponent contentPanel = contentMap.get(tab);
    if (contentPanel == null) { /** There is no content panel. */
      return;
    }
    JComponent tabSelector = getTabPanel(tab.getDirection());
    Rectangle drawRect = getDrawerBounds(tab, tabSelector.getLocation());
    Tween.ITweenCallBack<JComponent> moveCallBack;
    int parentDimension;
    int contentDimension;
    int panelStart;
    int tabStart;
    int tabEnd;
    int tabDimension;
    int panelEnd;
    if (NORTH.equals(tab.getDirection()) || SOUTH.equals(tab.getDirection())) {
      moveCallBack = moveY;
      parentDimension = getHeight();
      contentDimension = contentPanel.getHeight();
      panelStart = drawRect.y;
      tabStart = tabSelector.getY();
      tabDimension = tabHeight;
    } else {
      moveCallBack = moveX;
      parentDimension = getWidth();
      contentDimension = contentPanel.getWidth();
      panelStart = drawRect.x;
      tabStart = tabSelector.getX();
      tabDimension = tabWidth;
    }
    // For example, width 800, drawer 300 and tab 40 on an east edge: open ends with the tab at 460
    // and the panel at 500, and close ends at 760 and 800. West and north open with the tab at the
    // drawer size and the panel at 0.
    if (SOUTH.equals(tab.getDirection()) || EAST.equals(tab.getDirection())) {
      if (state == OPEN) {
        tabEnd = parentDimension - contentDimension - tabDimension;
        panelEnd = tabEnd + tabDimension;
      } else {
        tabEnd = parentDimension - tabDimension;
        panelEnd = parentDimension;
      }
    } else {
      if (state == OPEN) {
        tabEnd = contentDimension;
        panelEnd = 0;
      } else {
        tabEnd = 0;
        panelEnd = -contentDimension;
      }
    }
    // animate the other tabs
    ArrayList<Tween> tweens = createDeselectedTabTweens(tab, state);
    tweens.add(new Tween(tabSelector, tabStart, tabEnd, ANIMATION_TIME, moveCallBack, easing));
    tweens.add(new Tween(contentPanel, panelStart, panelEnd, ANIMATION_TIME, moveCallBack, easing));
    animManager.addTweenGroup(tweens, ANIM_TAB, complete);
    contentPanel.setVisible(true);
  }

  /**
   * Other edges' selectors move to where getTabSelectorBounds places them for the target state:
   * off-screen when opening, because they are not on the selected edge, and back against their
   * edges when closing.
   */
  private ArrayList<Tween> createDeselectedTabTweens(Component tab, int state) {
    JPanel currentTabPanel = ((JPanel) tab.getParent());
    ArrayList<Tween> tweens = new ArrayList<Tween>();
    for (Map.Entry<String, JComponent> entry : tabMap.entrySet()) {
      JPanel tabPanel = (JPanel) entry.getValue();
      if (tabPanel != currentTabPanel) {
        Rectangle bounds = getTabSelectorBounds(tabPanel, entry.getKey(), state);
        Tween<JComponent> tween = null;
        if (entry.getKey().equals(WEST) || entry.getKey().equals(EAST)) {
          tween = new Tween<JComponent>(tabPanel, tabPanel.getX(), bounds.x, ANIMATION_TIME, moveX, easing);
        } else {
          tween = new Tween<JComponent>(tabPanel, tabPanel.getY(), bounds.y, ANIMATION_TIME, moveY, easing);
        }
        tweens.add(tween);
      }
    }
    return tweens;
  }

  /** Easing Function */
  private final Tween.IEasing easing = (float t, float b, float c, float d) -> -c * (t /= d) * (t - 2) + b;

  /**
   * Each callback moves along one axis and keeps the component's other coordinate.
   */
  private final Tween.ITweenCallBack<JComponent> moveX = (comp, value) -> comp.setLocation(value, comp.getY());
  private final Tween.ITweenCallBack<JComponent> moveY = (comp, value) -> comp.setLocation(comp.getX(), value);

  /**
   * Returns the main content panel
   *
   * @return the main content panel or null if not set
   */
  public Component getContentPanel() {
    return contentPanel;
  }
  
  /* Data Cleanup */
  @Override
  public void removeAll() {
    // Resets the selection and all bookkeeping together with the children, so later addTab calls
    // rebuild selectors from scratch through getTabPanel.
    super.removeAll();
    contentPanel = null;
    selectedTab = null;
    drawerState = CLOSE;
    isTabAnimating = false;
    tabMap.clear();
    tabPanels.clear();
    contentMap.clear();
  }

  @Override
  public void remove(Component c) {
    // The removal itself always happens. The checks below only decide how much bookkeeping to drop
    // with it.
    super.remove(c);
    if (c == contentPanel ) {
      contentPanel = null;
      return;
    }
    if ( !(c instanceof JComponent )) {
      return;
    }
    // Only tab content panels carry a direction client property. Removing one drops that edge's
    // selector and every tab on that edge, and clears the selection and closes the drawer if it
    // was among them.
    Object direction = ((JComponent) c).getClientProperty("direction");
    if ( direction == null ) {
      return;
    }
    // The property must name one of the four edges. Any other value leaves the maps untouched.
    switch ( direction.toString() ) {
      case NORTH:
      case WEST:
      case EAST:
      case SOUTH:
        break;
      default:
        return; // bail if it is not one of these
    }
    JComponent removedComponent = tabMap.remove( direction.toString() );
    if ( removedComponent == null ) {
      return;
    }
    // super.remove removes the selector without running this override again.
    super.remove(removedComponent);
    // The key is the property object itself, which matches because map keys are compared with
    // equals.
    Collection<TabPanel> tabs = tabPanels.remove( direction );
    if ( tabs != null ) {
      for ( TabPanel tab : tabs ) {
        if ( tab == selectedTab ) {
          selectedTab = null;
          drawerState = CLOSE;
        }
        contentMap.remove(tab);
      }
      tabs.clear();
    }
  } 
}
