/*
 * Lists the top-level children of every added model directly under one named root as siblings,
 * instead of giving each model its own branch. The root is never hidden, and root-level queries
 * use all added models, not only visible ones. Root positions run through each model's children in
 * add order.
 */
package com.tallarix.swingbean.tree;

import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SiblingMultiTreeModel extends MultiTreeModel {

    public SiblingMultiTreeModel(final String name) {
        super(name, false);
    }

    @Override
    protected boolean isRootNodeLeaf() {

        for (final TreeModel model : getTreeModels()) {
            if (model.getChildCount(model.getRoot()) > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Object getChildOfRootNode(final int index) {

        // With child counts 3 and 2, index 4 passes the first model (4 becomes 1) and gives child
        // 1 of the second; past the total it gives null.
        int currentIndex = index;
        for (final TreeModel model : getTreeModels()) {
            final int childCount = model.getChildCount(model.getRoot());

            if (childCount > currentIndex) {
                return new WrappedNode(model, model.getChild(model.getRoot(), currentIndex));
            }

            currentIndex -= childCount;

        }

        return null;
    }

    @Override
    protected int getChildCountOfRootNode() {

        int numChildren = 0;
        for (final TreeModel model : getTreeModels()) {
            numChildren += model.getChildCount(model.getRoot());
        }

        return numChildren;
    }

    @Override
    protected int getIndexOfRootChild(final Object child) {
        if (!(child instanceof WrappedNode)) {
            return -1;
        }

        final TreeModel childSource = ((WrappedNode) child).getSourceModel();
        final Object unwrappedChild = ((WrappedNode) child).getNode();

        // The inverse of getChildOfRootNode: child 1 of the second model above gives 3 + 1 = 4.
        // Models are matched by identity.
        int totalChildrenChecked = 0;
        for (final TreeModel model : getTreeModels()) {

            if (childSource == model) {
                final int index = model.getIndexOfChild(model.getRoot(), unwrappedChild);
                return index < 0 ? -1 : totalChildrenChecked + index;
            }

            totalChildrenChecked += model.getChildCount(model.getRoot());
        }

        return -1;

    }

    /**
     * At a model's top level the child indexes are offset by the earlier models' children, as
     * they stand side by side under the one root.
     */
    @Override
    protected TreeModelEvent convertEvent(final TreeModelEvent e) {
        final TreeModelEvent converted = super.convertEvent(e);
        // Only events at a model's root map to the one-element path [root]; deeper paths keep the
        // model's own indices.
        if (converted == null || converted.getTreePath().getPathCount() != 1 || converted.getChildIndices() == null) {
            return converted;
        }
        // For an event from the second model above the offset is 3, so index 0 becomes 3.
        int offset = 0;
        for (final TreeModel model : getTreeModels()) {
            if (model == e.getSource()) {
                break;
            }
            offset += model.getChildCount(model.getRoot());
        }
        final int[] indices = converted.getChildIndices();
        for (int i = 0; i < indices.length; i++) {
            indices[i] += offset;
        }
        return new TreeModelEvent(this, converted.getTreePath(), indices, converted.getChildren());
    }

    @Override
    protected TreePath wrapTreePath(final TreeModel source, final TreePath path) {
        final Object[] sourcePath = path.getPath();
        // The sub-model's root is dropped because the shared root stands in its place: [modelRoot,
        // a] becomes [root, W(a)].
        final Object[] sourceWithParentRemoved = Arrays.copyOfRange(sourcePath, 1, sourcePath.length);
        final Object[] destPath = wrapTreeNodes(source, sourceWithParentRemoved, true);
        return new TreePath(destPath);
    }

}
