package com.tallarix.swingbean.tree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree that can restore its selection and expanded paths after the model reports a structure change.
 */
public class RestoringJTree extends JTree {

    private static final long serialVersionUID = 4783906386198037620L;

    private boolean handleRestoringSelection = true;
    private boolean handleRestoringExpansion = true;
    /**
     * Set by every selection change to a non-empty selection and cleared by clearSelection.
     */
    private TreePath lastSelection = null;

    {
        // Keyboard, row and interval selections reach lastSelection too; the clear that the UI
        // makes on a structure change, before the handler below runs, leaves it.
        addTreeSelectionListener(e -> {
            if (getSelectionPath() != null) {
                lastSelection = getSelectionPath();
            }
        });
    }

    public RestoringJTree(final TreeModel newModel) {
        super(newModel);
    }

    public RestoringJTree(final TreeModel newModel, final boolean handleRestoringSelection, final boolean handleRestoringExpansion) {
        super(newModel);
        setHandleRestoringSelection(handleRestoringSelection);
        setHandleRestoringExpansion(handleRestoringExpansion);
    }

    public RestoringJTree(final boolean handleRestoringSelection, final boolean handleRestoringExpansion) {
        super();
        setHandleRestoringSelection(handleRestoringSelection);
        setHandleRestoringExpansion(handleRestoringExpansion);
    }

    public RestoringJTree() {}

    public boolean isHandleRestoringSelection() {
        return handleRestoringSelection;
    }

    public void setHandleRestoringSelection(final boolean handleRestoringSelection) {
        this.handleRestoringSelection = handleRestoringSelection;
    }

    public boolean isHandleRestoringExpansion() {
        return handleRestoringExpansion;
    }

    public void setHandleRestoringExpansion(final boolean handleRestoringExpansion) {
        this.handleRestoringExpansion = handleRestoringExpansion;
    }

    @Override
    public void setSelectionPath(final TreePath path) {
        lastSelection = path;
        super.setSelectionPath(path);
    }

    @Override
    public void clearSelection() {
        lastSelection = null;
        super.clearSelection();
    }

    /**
     * Installed on the model through createTreeModelListener in place of JTree's default handler.
     */
    protected class RestoresAfterStructureChangeHandler extends TreeModelHandler {

        private JTree tree;

        public RestoresAfterStructureChangeHandler(final JTree tree) {
            super();
            this.tree = tree;
        }

        @Override
        public void treeStructureChanged(final TreeModelEvent e) {

            if (isHandleRestoringExpansion()) {
                // Expanded descendants must be read before super handles the change, because JTree
                // drops expansion state under the changed path.
                restoreExpansion(getExpandedDescendants(e.getTreePath()));
            }

            if (isHandleRestoringSelection()) {
                // The last selection is captured before super processes the change.
                final TreePath path = lastSelection;

                super.treeStructureChanged(e);

                final TreePath newSelection = getSelectionPath();
                // Reselects only when the change left nothing selected. The old path must equal
                // nodes in the new structure to take effect.
                if (newSelection == null) {
                    tree.setSelectionPath(path);
                }
            } else {
                super.treeStructureChanged(e);
            }

        }

        /**
         * Expansion is applied later on the event thread, after JTree has rebuilt its rows. A null
         * enumeration means nothing was expanded.
         */
        protected void restoreExpansion(final Enumeration<TreePath> expanded) {

            if (expanded != null) {

                // Re-expand the previously expanded paths once the tree has processed the change.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        while (expanded.hasMoreElements()) {
                            final TreePath tp = expanded.nextElement();
                            if (tp != null) {
                                setExpandedState(tp, true);
                            }
                        }
                    }
                });

            }
        }

    }

    @Override
    protected TreeModelListener createTreeModelListener() {
        // replaces the default JTree model handler with one that restores selection and expansion

        return new RestoresAfterStructureChangeHandler(this);

    }
}
