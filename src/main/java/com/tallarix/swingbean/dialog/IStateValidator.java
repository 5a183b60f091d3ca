package com.tallarix.swingbean.dialog;

/**
 * Allows components to "signify" that they require a certain action to be performed. For example, a parameter has been changed on a page.
 * The parent component/container can decide if further actions are necessary/allowed.
 */
public interface IStateValidator {

  /**
   * @return whether or not the state of this validator is "dirty".
   */
  public boolean isDirty();

  /**
   * Mark the state of this validator as dirty
   */
  public void markDirty();

  /**
   * Mark the state of this validator as clean.
   */
  public void markClean();

  /**
   * @return A message describing the current state, or null if there is none.
   */
  public String getStateMessage();

}
