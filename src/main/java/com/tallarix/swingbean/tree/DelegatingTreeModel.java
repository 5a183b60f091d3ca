/*
 * Presents another TreeModel as this model. Queries are forwarded unchanged, and the inner model's
 * events come back through a listener that rebuilds each one with this model as source before
 * firing it here. setTreeModel must run before any query, since each TreeModel method reads the
 * inner model.
 */
package com.tallarix.swingbean.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeModel;

public class DelegatingTreeModel extends AbstractTreeModel implements TreeModel {

  private TreeModel model;

  private DelegatingTreeModelListener listener = new DelegatingTreeModelListener(this) {
    @Override
    protected TreeModelEvent convertEvent(final TreeModelEvent e) {
      return DelegatingTreeModel.this.convertEvent(e);
    }
  };

  protected TreeModelEvent convertEvent(final TreeModelEvent e) {
    return new TreeModelEvent(this, e.getTreePath(), e.getChildIndices(), e.getChildren());
  }

  /**
   * Moves the forwarding listener to the new model so a replaced model's events stop arriving,
   * then reports a whole-tree change under the new root.
   */
  protected void setTreeModel(final TreeModel model) {

    if (this.model != null) {
      this.model.removeTreeModelListener(listener);
    }
    this.model = model;
    this.model.addTreeModelListener(listener);
    fireTreeStructureChanged(new TreeModelEvent(this, new Object[] { getRoot() }));
  }

  @Override
  public Object getRoot() {
    return model.getRoot();
  }

  @Override
  public Object getChild(final Object parent, final int index) {
    return model.getChild(parent, index);
  }

  @Override
  public int getChildCount(final Object parent) {
    return model.getChildCount(parent);
  }

  @Override
  public boolean isLeaf(final Object node) {
    return model.isLeaf(node);
  }

  @Override
  public int getIndexOfChild(final Object parent, final Object child) {
    return model.getIndexOfChild(parent, child);
  }
}
