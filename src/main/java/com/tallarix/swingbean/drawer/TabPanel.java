package com.tallarix.swingbean.drawer;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class TabPanel extends JLabel {
  /**
   * Fully qualified class name of TabPanel.
   */
  public static final String TAB_PANEL = TabPanel.class.getName();

  public static final int CLOSING = 0;
  public static final int OPENING = 1;
  public static final int IDLE = 2;

  private static final long serialVersionUID = 3092971714560743187L;
  private boolean hideTab = false;
  public final int openWidth;
  public final int openHeight;
  private final String direction;
  private boolean invisible;
  private boolean isTabOpen = false;
  private int animationState = IDLE;

  /**
   * A Controller for managing the opening/closing of the tabs
   * @param name
   * @param direction
   */
  public TabPanel(String name, int openWidth, int openHeight, String direction, boolean invisible) {
    // The name becomes the label text.
    super(name);
    this.invisible = invisible;
    this.openWidth = openWidth;
    this.openHeight = openHeight;
    this.direction = direction;
  }

  /**
   * Tests if this is an invisible panel
   * @return true if invisible or disabled
   */
  public boolean isInvisible() {
    // A disabled panel counts as invisible even when the invisible flag is false.
    if (invisible == false && isEnabled()) {
      return false;
    }
    return true;
  }

  /**
   * @return The direction of this tab panel
   */
  public String getDirection() {
    return direction;
  }

  /**
   * @return true if this TabPanel is hidden
   */
  public boolean isHidden() {
    // A disabled panel also counts as hidden, so it is neither painted nor given mouse events.
    if (hideTab == false && isEnabled()) {
      return false;
    }
    return true;
  }

  /**
   * Hides the tab based on the boolean value given
   * @param hide boolean value that decides weather or not to hide the tab
   */
  public void setHidden(boolean hide) {
    hideTab = hide;
  }

  /**
   * Sets if this tab is considered open.
   * @param state
   */
  public void setOpen(boolean state) {
    isTabOpen = state;
  }

  /**
   * @return Weather isTabOpen or not
   */
  public boolean isOpen() {
    return isTabOpen;
  }

  /**
   * A hidden tab paints nothing but keeps its bounds and layout space.
   */
  public void paint(Graphics g) {
    if (!isHidden())
      super.paint(g);
  }

  protected void processMouseEvent(MouseEvent e) {
    // Mouse events on a hidden tab are dropped, so it cannot be clicked.
    if (!isHidden())
      super.processMouseEvent(e);
  }

  /**
   * Sets the current animation state of the tab
   *
   * @param state one of {@link #CLOSING}, {@link #OPENING}, {@link #IDLE}
   */
  public void setAnimationState(int state) {
    // Values other than the three states are ignored and the previous state is kept.
    switch (state) {
      case CLOSING:
      case OPENING:
      case IDLE:
        this.animationState = state;
        break;
      default:
        break;
    }
  }

  /**
   * Gets the current animation state of this panel.
   *
   * @return the current animation state of this panel.
   */
  public int getAnimationState() {
    return this.animationState;
  }
}
