/*
 * Joins several TreeModels into one tree under a named root. The root's children are the roots of
 * the sub-models counted as visible, by default those whose root has a child. Every node handed
 * out is a WrappedNode pairing a sub-model node with its model, so later queries on it are routed
 * back to that model, and sub-model events are rewrapped and refired from here. With exactly one
 * visible model and hideFirstNodeWhenSingleModel set, that model's own root becomes the root. The
 * root and the visible-model list are cached and dropped whenever a model is added or removed or
 * modelVisibilityHasChanged runs.
 */
package com.tallarix.swingbean.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class MultiTreeModel extends AbstractTreeModel {

    /**
     * Pairs a node with the sub-model that owns it; the named root has a null source model.
     */
    protected static class WrappedNode {

        private TreeModel sourceModel;
        private Object node;

        WrappedNode(final TreeModel sourceModel, final Object node) {
            this.sourceModel = sourceModel;
            this.node = node;
        }

        public TreeModel getSourceModel() {
            return sourceModel;
        }

        public Object getNode() {
            return node;
        }

        @Override
        public String toString() {
            // This text is what restoreTreePath matches, so wrapping keeps the sub-model's own
            // names.
            if (node == null) {
                return null;
            }
            return node.toString();
        }

        /**
         * Equality and hash use only node and source model, because getChild makes a new wrapper
         * on every call and it must still match wrappers held in stored paths; a null node and
         * null model hash to 31 * (31 * 1 + 0) + 0 = 961.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = (prime * result) + ((node == null) ? 0 : node.hashCode());
            result = (prime * result) + ((sourceModel == null) ? 0 : sourceModel.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final WrappedNode other = (WrappedNode) obj;
            if (node == null) {
                if (other.node != null) {
                    return false;
                }
            } else if (!node.equals(other.node)) {
                return false;
            }
            if (sourceModel == null) {
                if (other.sourceModel != null) {
                    return false;
                }
            } else if (!sourceModel.equals(other.sourceModel)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Attached to every added sub-model so its events are rewrapped by convertEvent and refired
     * from this model.
     */
    private TreeModelListener subModelEventListener = new DelegatingTreeModelListener(this) {
        @Override
        protected TreeModelEvent convertEvent(final TreeModelEvent e) {
            return MultiTreeModel.this.convertEvent(e);
        }
    };

    private List<TreeModel> models = new ArrayList<>();
    private Object root;
    /**
     * Null means getVisibleTreeModels must rebuild it.
     */
    private List<TreeModel> cachedVisibleModels;
    protected boolean hideFirstNodeWhenSingleModel;
    private String name;

    /**
     * The named root also gives null, since its source model is null.
     */
    protected TreeModel getTreeModel(final TreePath path) {
        if (path == null) {
            return null;
        }
        final Object node = path.getLastPathComponent();
        if (node instanceof WrappedNode) {
            return ((WrappedNode) node).getSourceModel();
        }
        return null;
    }

    /**
     * Reverses wrapTreeNodes: [root, W(a), W(b)] becomes [a, b]. When the root is a hidden
     * sub-model root it is kept, because it is a real node of that model.
     */
    protected Object[] unwrapTreeNodes(final Object[] sourceNodes, final boolean removeRoot) {
        if ((sourceNodes == null) || (sourceNodes.length == 0)) {
            return null;
        }
        boolean localRemoveRoot = removeRoot;
        if (shouldHideFirstNode()) {
            localRemoveRoot = false;
        }
        Object[] destPath;
        int offset;
        if (localRemoveRoot) {
            offset = 1;
            destPath = new Object[sourceNodes.length - 1];
        } else {
            offset = 0;
            destPath = new Object[sourceNodes.length];
        }
        for (int i = 0; i < destPath.length; i++) {
            final Object node = sourceNodes[i + offset];
            if (node instanceof WrappedNode) {
                destPath[i] = ((WrappedNode) node).getNode();
            }
        }
        return destPath;
    }

    protected List<TreePath> wrapNodes(final TreeModel model, final List<TreePath> paths) {
        final List<TreePath> wrappedPaths = new ArrayList<>();
        for (final TreePath tp : paths) {
            wrappedPaths.add(wrapTreePath(model, tp));
        }
        return wrappedPaths;
    }

    /**
     * A sub-model path [a, b] becomes [root, W(a), W(b)]. With a hidden root, W(a) for that
     * model's root already equals getRoot(), so prepending would repeat it.
     */
    protected Object[] wrapTreeNodes(final TreeModel source, final Object[] sourceNodes, final boolean addRoot) {
        if (sourceNodes == null) {
            return null;
        }
        boolean localAddRoot = addRoot;
        if (shouldHideFirstNode()) {
            localAddRoot = false;
        }
        Object[] destPath;
        int offset;
        if (localAddRoot) {
            offset = 1;
            destPath = new Object[sourceNodes.length + 1];
            destPath[0] = getRoot();
        } else {
            offset = 0;
            destPath = new Object[sourceNodes.length];
        }
        for (int i = 0; i < sourceNodes.length; i++) {
            destPath[i + offset] = new WrappedNode(source, sourceNodes[i]);
        }
        return destPath;
    }

    /**
     * getRoot, the root-child methods and both wrap methods switch on this test.
     */
    private boolean shouldHideFirstNode() {
        if ((getVisibleTreeModels().size() == 1) && hideFirstNodeWhenSingleModel) {
            return true;
        }
        return false;
    }

    protected TreePath unwrapTreePath(final TreePath path) {
        final Object[] sourcePath = path.getPath();
        final Object[] destPath = unwrapTreeNodes(sourcePath, true);
        return new TreePath(destPath);
    }

    protected TreePath wrapTreePath(final TreeModel source, final TreePath path) {
        final Object[] sourcePath = path.getPath();
        final Object[] destPath = wrapTreeNodes(source, sourcePath, true);
        return new TreePath(destPath);
    }

    /**
     * The path gains the shared root and the children are wrapped, while child indices stay as the
     * sub-model gave them; that holds because each sub-model's nodes keep their places below W(its
     * root). An event whose source is not a TreeModel gives null.
     */
    protected TreeModelEvent convertEvent(final TreeModelEvent e) {
        if (e.getSource() instanceof TreeModel) {
            final TreeModel sourceModel = (TreeModel) e.getSource();
            return new TreeModelEvent(this, wrapTreePath(sourceModel, e.getTreePath()), e.getChildIndices(), wrapTreeNodes(sourceModel, e.getChildren(), false));
        }
        return null;
    }

    public MultiTreeModel() {
        this("root");
    }

    public MultiTreeModel(final String name) {
        this(name, true);
    }

    public MultiTreeModel(final boolean hideFirstNodeWhenSingleModel) {
        this("root", hideFirstNodeWhenSingleModel);
    }

    /**
     * The root set here is rebuilt by getRoot once a change clears it.
     */
    public MultiTreeModel(final String name, final boolean hideFirstNodeWhenSingleModel) {
        this.name = name;
        root = new WrappedNode(null, name);
        this.hideFirstNodeWhenSingleModel = hideFirstNodeWhenSingleModel;
    }

    public List<TreeModel> getTreeModels() {
        return Collections.unmodifiableList(models);
    }

    /**
     * Reused until cleared, so a sub-model whose child count changes is not reclassified until
     * modelVisibilityHasChanged, addTreeModel or removeTreeModel runs.
     */
    protected List<TreeModel> getVisibleTreeModels() {
        if (cachedVisibleModels == null) {
            cachedVisibleModels = createModelList();
        }
        return cachedVisibleModels;
    }

    protected List<TreeModel> createModelList() {
        final List<TreeModel> allModels = getTreeModels();
        final List<TreeModel> visibleModels = new ArrayList<>();
        for (final TreeModel model : allModels) {
            if (isModelVisible(model)) {
                visibleModels.add(model);
            }
        }
        return visibleModels;
    }

    protected boolean isModelVisible(final TreeModel model) {
        // the default behavior is just to count the number of childNodes in it
        if (model.getChildCount(model.getRoot()) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Dropping both caches before firing makes the event carry a root recomputed from current
     * visibility.
     */
    protected void modelVisibilityHasChanged() {
        cachedVisibleModels = null;
        root = null;
        fireRootChange();
    }

    protected void fireRootChange() {
        fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    public void addTreeModel(final TreeModel model) {
        addTreeModel(model, true);
    }

    /**
     * Caches are cleared first so the next getRoot counts the new model. With fireChange false no
     * event is sent, and views keep the old structure until a later root change.
     */
    public void addTreeModel(final TreeModel model, final boolean fireChange) {
        root = null;
        cachedVisibleModels = null;
        model.addTreeModelListener(subModelEventListener);
        models.add(model);
        if (fireChange) {
            fireRootChange();
        }
    }

    public void removeTreeModel(final TreeModel model) {
        removeTreeModel(model, true);
    }

    /**
     * The listener is removed so the dropped model's events no longer reach this model's
     * listeners.
     */
    public void removeTreeModel(final TreeModel model, final boolean fireChange) {
        root = null;
        cachedVisibleModels = null;
        model.removeTreeModelListener(subModelEventListener);
        models.remove(model);
        if (fireChange) {
            fireRootChange();
        }
    }

    @Override
    public Object getRoot() {
        // With one visible model and hiding on, the root is that model's own root, wrapped;
        // otherwise it is the named node without a source model.
        if (root == null) {

            if (shouldHideFirstNode()) {
                final TreeModel sourceModel = getVisibleTreeModels().get(0);
                root = new WrappedNode(sourceModel, sourceModel.getRoot());
            } else {
                root = new WrappedNode(null, name);
            }
        }
        return root;
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        // A node equal to the root is answered from the visible-model list and any other node by
        // its own source model; getChildCount, isLeaf and getIndexOfChild dispatch the same way.
        if ((getRoot()).equals(parent)) {
            return getChildOfRootNode(index);
        }
        return getChildOfNode(parent, index);
    }

    protected Object getChildOfNode(final Object parent, final int index) {

        if (!(parent instanceof WrappedNode)) {
            return null;
        }

        final TreeModel sourceModel = ((WrappedNode) parent).getSourceModel();
        // The child is wrapped with the parent's model, so its own children are looked up there
        // too.
        return new WrappedNode(sourceModel, sourceModel.getChild(((WrappedNode) parent).getNode(), index));

    }

    protected Object getChildOfRootNode(final int index) {

        // A hidden root is a real sub-model node, so it is asked like any other node.
        if (shouldHideFirstNode()) {
            return getChildOfNode(getRoot(), index);
        }

        // Child i is the root of visible model i; with visible models [M1, M2], index 1 gives
        // W(M2, M2's root).
        final TreeModel model = getVisibleTreeModels().get(index);
        return new WrappedNode(model, model.getRoot());
    }

    @Override
    public int getChildCount(final Object parent) {
        if ((getRoot()).equals(parent)) {
            return getChildCountOfRootNode();
        }
        return getChildCountOfNode(parent);
    }

    protected int getChildCountOfNode(final Object parent) {

        if (!(parent instanceof WrappedNode)) {
            return 0;
        }

        return ((WrappedNode) parent).getSourceModel().getChildCount(((WrappedNode) parent).getNode());

    }

    protected int getChildCountOfRootNode() {

        if (shouldHideFirstNode()) {
            return getChildCountOfNode(getRoot());
        }

        // One child per visible model.
        return getVisibleTreeModels().size();
    }

    @Override
    public boolean isLeaf(final Object node) {
        if ((getRoot()).equals(node)) {
            return isRootNodeLeaf();
        }
        return isNodeLeaf(node);
    }

    protected boolean isNodeLeaf(final Object node) {
        // nodes that are not wrapped are treated as leaves

        if (!(node instanceof WrappedNode)) {
            return true;
        }
        return ((WrappedNode) node).getSourceModel().isLeaf(((WrappedNode) node).getNode());

    }

    protected boolean isRootNodeLeaf() {
        if (shouldHideFirstNode()) {
            // A hidden root takes its leaf state from the model node it wraps.
            return isNodeLeaf(getRoot());
        }
        //return true when no models are visible
        return getVisibleTreeModels().isEmpty();

    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {}

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        if ((getRoot()).equals(parent)) {
            return getIndexOfRootChild(child);
        }
        return getIndexOfNodeChild(parent, child);
    }

    protected int getIndexOfNodeChild(final Object parent, final Object child) {
        if ((parent instanceof WrappedNode) && (child instanceof WrappedNode)) {
            // The parent's source model decides the index.
            return ((WrappedNode) parent).getSourceModel().getIndexOfChild(((WrappedNode) parent).getNode(), ((WrappedNode) child).getNode());
        }
        return -1;
    }

    protected int getIndexOfRootChild(final Object child) {
        if (!(child instanceof WrappedNode)) {
            return -1;
        }

        if (shouldHideFirstNode()) {
            return getIndexOfNodeChild(getRoot(), child);
        }
        // The index of the child's source model in the visible list: a child from M2 in [M1, M2]
        // gives 1.
        return getVisibleTreeModels().indexOf(((WrappedNode) child).getSourceModel());

    }
}
