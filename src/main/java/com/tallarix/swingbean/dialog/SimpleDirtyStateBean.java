package com.tallarix.swingbean.dialog;

/**
 * Simple implementation of {@link IStateValidator} for use in containers or components that just want to implement "dirtyState".
 */
public class SimpleDirtyStateBean
    implements IStateValidator {

  /*
   * Private member variables.
   */

  private boolean dirtyState = false;

  /**
   * Starts null, meaning no message. Only setStateMessage and clearStateMessage change it; marking
   * dirty or clean leaves it as is.
   */
  private String stateMessage = null;

  /**
   * Default Constructor for the Simple Dirty State Class
   */
  public SimpleDirtyStateBean() {
  }

  @Override
  public boolean isDirty() {
    return dirtyState;
  }

  @Override
  public void markDirty() {
    this.dirtyState = true;
  }

  @Override
  public void markClean() {
    this.dirtyState = false;
  }

  @Override
  public String getStateMessage() {
    return this.stateMessage;
  }

  /**
   * clears the state message
   */
  public void clearStateMessage() {
    this.stateMessage = null;
  }

  /**
   * @param stateMessage
   *          the current state message
   */
  public void setStateMessage(String stateMessage) {
    // A null argument has the same effect as clearStateMessage.
    this.stateMessage = stateMessage;
  }
}
