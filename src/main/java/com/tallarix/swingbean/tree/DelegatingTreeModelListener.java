/*
 * Relays each TreeModelListener callback from a watched model to the AbstractTreeModel given at
 * construction. It first passes the event through convertEvent, so a subclass can rewrite its
 * source, path or children, then calls the matching fire method.
 */
package com.tallarix.swingbean.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public abstract class DelegatingTreeModelListener implements TreeModelListener {

    private AbstractTreeModel model;

    public DelegatingTreeModelListener(AbstractTreeModel model) {
        this.model = model;
    }

    protected abstract TreeModelEvent convertEvent(TreeModelEvent e);

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        e = convertEvent(e);
        model.fireTreeNodesChanged(e);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        e = convertEvent(e);
        model.fireTreeNodesInserted(e);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        e = convertEvent(e);
        model.fireTreeNodesRemoved(e);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        e = convertEvent(e);
        model.fireTreeStructureChanged(e);
    }
}
