/*
 * Supplies listener bookkeeping and event dispatch for a TreeModel, so subclasses provide only the
 * structure and call the fire methods when it changes. It also rebuilds a TreePath from node names
 * by walking getRoot, getChildCount and getChild, so a path saved as strings can be found again
 * after the tree is rebuilt.
 */
package com.tallarix.swingbean.tree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeModel implements TreeModel {

    /**
     * Listeners are stored and read back under the TreeModelListener class key.
     */
    private EventListenerList listeners = new EventListenerList();

    /**
     * Default implementation of TreeModel. Does nothing by default.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {}

    private TreeModelListener[] getListeners() {
        return listeners.getListeners(TreeModelListener.class);
    }

    protected void fireTreeNodesChanged(TreeModelEvent e) {
        for (TreeModelListener listener : getListeners()) {
            listener.treeNodesChanged(e);
        }
    }

    protected void fireTreeNodesInserted(TreeModelEvent e) {
        for (TreeModelListener listener : getListeners()) {
            listener.treeNodesInserted(e);
        }
    }

    protected void fireTreeNodesRemoved(TreeModelEvent e) {
        for (TreeModelListener listener : getListeners()) {
            listener.treeNodesRemoved(e);
        }
    }

    protected void fireTreeStructureChanged(TreeModelEvent e) {
        for (TreeModelListener listener : getListeners()) {
            listener.treeStructureChanged(e);
        }
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    /**
     * At each level the first child whose toString equals pathStrings[pathIndex], ignoring case,
     * is appended and the next index is tried. Returns the path once all strings are used, or null
     * if a level has no match or no children.
     */
    protected TreePath restoreTreePath(TreePath currentPath, String[] pathStrings, int pathIndex) {

        if (pathStrings.length <= pathIndex) {
            return currentPath;
        }

        Object parentNode = currentPath.getLastPathComponent();
        int count = getChildCount(parentNode);

        for (int i = 0; i < count; i++) {

            Object valueAtIndex = getChild(parentNode, i);
            if ((valueAtIndex != null) && pathStrings[pathIndex].equalsIgnoreCase(valueAtIndex.toString())) {
                currentPath = currentPath.pathByAddingChild(valueAtIndex);
                pathIndex++;
                return restoreTreePath(currentPath, pathStrings, pathIndex);
            }
        }
        return null;
    }

    public TreePath restoreTreePath(String[] pathStrings) {

        // An empty or null array gives no path at all.
        if ((pathStrings == null) || (pathStrings.length <= 0)) {
            return null;
        }
        // pathStrings[0] stands for the root and is never compared. So {"x", "a", "b"} gives
        // root/A/b when the root has a child shown as "A" holding one shown as "b", and a
        // one-element array gives the root alone.
        return restoreTreePath(new TreePath(getRoot()), pathStrings, 1);
    }

}
