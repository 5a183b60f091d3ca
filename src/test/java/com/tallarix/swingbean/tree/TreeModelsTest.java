/*
 * Checks the package's tree models and tree widgets through their public calls. The cases cover
 * merging several models under one root, listing the top-level children of several models side by
 * side, and filtering SimpleTreeNode trees by a text. They also cover keeping expansion and
 * selection across structure changes, and driving a header panel's search field and buttons. Small
 * helpers build DefaultTreeModels and read back child names or visible rows, so each case compares
 * plain string lists. Cases that touch a JTree's view state run on the event dispatch thread
 * through invokeAndWait.
 */
package com.tallarix.swingbean.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.tallarix.swingbean.tree.test.TestTreeModels;

class TreeModelsTest {

    /**
     * Builds a one-level DefaultTreeModel whose root holds one leaf per given name, in argument
     * order; with no names the root is a leaf.
     */
    private static DefaultTreeModel model(String root, String... children) {
        DefaultMutableTreeNode r = new DefaultMutableTreeNode(root);
        for (String c : children) {
            r.add(new DefaultMutableTreeNode(c));
        }
        return new DefaultTreeModel(r);
    }

    /**
     * Reads the root's children only through the TreeModel calls, so it sees whatever wrapping or
     * order the model applies; each child's toString gives its name.
     */
    private static List<String> rootChildren(MultiTreeModel m) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
            names.add(m.getChild(m.getRoot(), i).toString());
        }
        return names;
    }

    @Test
    void multiTreeModelShowsModelsUnderOneRoot() {
        MultiTreeModel m = new MultiTreeModel("all", true);
        m.addTreeModel(model("first", "a", "b"));
        // With a single model added, the model's own root is expected to show in place of the
        // "all" root.
        assertEquals("first", m.getRoot().toString());
        assertEquals(List.of("a", "b"), rootChildren(m));

        m.addTreeModel(model("second", "c"));
        // This model's root has no children, and the listing below shows only first and second, so
        // such a model is expected to be left out.
        m.addTreeModel(model("empty"));
        assertEquals("all", m.getRoot().toString());
        assertEquals(List.of("first", "second"), rootChildren(m));

        // Restoring is expected to match names regardless of case, so ALL, Second and C resolve to
        // [all, second, c], while a name with no match yields null.
        TreePath p = m.restoreTreePath(new String[] {"ALL", "Second", "C"});
        assertEquals("[all, second, c]", p.toString());
        assertNull(m.restoreTreePath(new String[] {"all", "nothing"}));
    }

    @Test
    void siblingModelListsTopLevelChildrenSideBySide() {
        SiblingMultiTreeModel m = new SiblingMultiTreeModel("Testing");
        TestTreeModels data = new TestTreeModels();
        for (int i = 0; i < 3; i++) {
            m.addTreeModel(new DefaultTreeModel(data.generateTree(i)));
        }
        assertEquals("Testing", m.getRoot().toString());
        // The sibling root lists the top-level children of all added trees in one run;
        // getIndexOfChild must give back the same index 3 that getChild was called with.
        assertEquals(9, m.getChildCount(m.getRoot()));
        assertEquals("child 1: 0", m.getChild(m.getRoot(), 3).toString());
        assertEquals(3, m.getIndexOfChild(m.getRoot(), m.getChild(m.getRoot(), 3)));
    }

    /**
     * Builds Food with Fruit (Apple, Banana) and Veg (Pea), relying on the constructor's parent
     * argument to attach each node.
     */
    private static SimpleTreeNode fruitTree() {
        SimpleTreeNode root = new SimpleTreeNode(null, "Food", null);
        SimpleTreeNode fruit = new SimpleTreeNode(root, "Fruit", null);
        new SimpleTreeNode(fruit, "Apple", null);
        new SimpleTreeNode(fruit, "Banana", null);
        SimpleTreeNode veg = new SimpleTreeNode(root, "Veg", null);
        new SimpleTreeNode(veg, "Pea", null);
        return root;
    }

    @Test
    void simpleTreeNodeModelFiltersLeavesWithAncestors() {
        SimpleTreeNode root = fruitTree();
        SimpleTreeNodeTreeModel m = new SimpleTreeNodeTreeModel(root);
        // Only Banana contains "an", so the filtered copy keeps Banana with its ancestors Fruit
        // and Food and drops Veg and Pea.
        m.applyFilter("an");
        SimpleTreeNode filtered = (SimpleTreeNode) m.getRoot();
        assertEquals("Food", filtered.getName());
        assertEquals(1, filtered.getChildCount());
        assertEquals("Fruit", filtered.getChildAt(0).toString());
        assertEquals("Banana", filtered.getChildAt(0).getChildAt(0).toString());
        assertEquals(1, filtered.getChildAt(0).getChildCount());

        // A filter of only spaces is expected to give back the very same root instance, as is
        // clearFilter after a real filter.
        m.applyFilter("  ");
        assertSame(root, m.getRoot());
        m.applyFilter("pea");
        m.clearFilter();
        assertSame(root, m.getRoot());
    }

    @Test
    void restoringTreeKeepsExpansionAndSelectionAfterStructureChange() throws Exception {
        DefaultTreeModel m = model("root", "a", "b");
        DefaultMutableTreeNode a = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) m.getRoot()).getChildAt(0);
        a.add(new DefaultMutableTreeNode("a1"));
        TreePath aPath = new TreePath(new Object[] {m.getRoot(), a});
        // One model backs a RestoringJTree and a plain JTree, so one structure change shows both
        // behaviours side by side.
        JTree[] trees = {new RestoringJTree(m), new JTree(m)};
        SwingUtilities.invokeAndWait(() -> {
            for (JTree t : trees) {
                t.expandPath(aPath);
                t.setSelectionPath(aPath);
            }
            m.nodeStructureChanged((DefaultMutableTreeNode) m.getRoot());
        });
        // An empty task queued behind the first runs only after any work the trees posted to the
        // event queue during the change, so the checks see the final state.
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(trees[0].isExpanded(aPath));
        assertEquals(aPath, trees[0].getSelectionPath());
        // The plain JTree loses both expansion and selection, which is the baseline the restoring
        // tree is measured against.
        assertFalse(trees[1].isExpanded(aPath));
        assertNull(trees[1].getSelectionPath());

        TreePath bPath = aPath.getParentPath().pathByAddingChild(((DefaultMutableTreeNode) m.getRoot()).getChildAt(1));
        SwingUtilities.invokeAndWait(() -> {
            // Selecting b by row replaces the earlier selection of a, and after reload the newer
            // selection b is the one expected to survive.
            trees[0].setSelectionRow(trees[0].getRowForPath(bPath)); // as a key press selects
            m.reload();
        });
        assertEquals(bPath, trees[0].getSelectionPath());
    }

    @Test
    void treeHeaderPanelSearchesClearsExpandsAndCollapses() throws Exception {
        SimpleTreeNode root = fruitTree();
        JTree tree = new JTree(new SimpleTreeNodeTreeModel(root));
        TreeHeaderPanel header = new TreeHeaderPanel(tree);
        List<JButton> buttons = new ArrayList<>();
        // Gathers the header's buttons in component order; the checks below expect clear, expand
        // all and collapse all in that order.
        for (Component c : header.getComponents()) {
            if (c instanceof JButton) {
                buttons.add((JButton) c);
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            header.getSearchField().setText("pea");
            // postActionEvent fires the field's action listeners as Enter would; the "pea" result
            // is expected to be shown expanded.
            header.getSearchField().postActionEvent();
            assertEquals(3, tree.getRowCount()); // Food, Veg, Pea
            assertEquals("Pea", tree.getPathForRow(2).getLastPathComponent().toString());

            buttons.get(0).doClick();
            assertSame(root, tree.getModel().getRoot());
            assertEquals("", header.getSearchField().getText());

            buttons.get(1).doClick();
            // Six rows means every node of the fruit tree is visible, and after collapsing only
            // the root Food remains.
            assertEquals(6, tree.getRowCount());
            buttons.get(2).doClick();
            assertEquals(1, tree.getRowCount());
        });
    }

    /**
     * Lists the text of each visible row from top to bottom; a JTree shows its root by default, so
     * the root comes first.
     */
    private static List<String> rows(JTree tree) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        return rows;
    }

    @Test
    void siblingModelEventsOffsetTheIndexesOfLaterModels() {
        SiblingMultiTreeModel m = new SiblingMultiTreeModel("Testing");
        DefaultTreeModel first = model("r0", "a", "b"), second = model("r1", "c", "d");
        m.addTreeModel(first);
        m.addTreeModel(second);
        JTree tree = new JTree(m);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) second.getRoot();
        // The insert is at index 0 of the second model, but it must appear after a and b, so the
        // sibling model is expected to offset the event index by the first model's two children.
        second.insertNodeInto(new DefaultMutableTreeNode("new"), root, 0);
        assertEquals(List.of("Testing", "a", "b", "new", "c", "d"), rows(tree));
        // After the insert the second root holds new, c, d, so index 2 removes d.
        second.removeNodeFromParent((DefaultMutableTreeNode) root.getChildAt(2));
        assertEquals(List.of("Testing", "a", "b", "new", "c"), rows(tree));

        DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode("g");
        ((DefaultMutableTreeNode) root.getChildAt(0)).add(grandchild);
        // A node below a root child is not itself a root child, so its index among root children
        // is -1.
        assertEquals(-1, m.getIndexOfRootChild(new MultiTreeModel.WrappedNode(second, grandchild)));
    }

    @Test
    void simpleTreeNodeFiltersAddedChildrenAgainAndAgain() {
        SimpleTreeNode root = new SimpleTreeNode(null, "root", null);
        // new String gives two distinct but equal name objects, so branch merging during filtering
        // is checked on equality rather than identity.
        SimpleTreeNode branch = new SimpleTreeNode(null, new String("branch"), null);
        root.addChild(branch);
        branch.addAll(new SimpleTreeNode[] {new SimpleTreeNode(null, "apple", null), new SimpleTreeNode(null, "apricot", null)});
        SimpleTreeNode other = new SimpleTreeNode(null, new String("branch"), null);
        root.addChild(other);
        other.addChild(new SimpleTreeNode(null, "april", null));

        // "ap" matches apple, apricot and april, so the single merged branch holds all three.
        SimpleTreeNode filtered = root.createFilteredTree("ap");
        assertEquals(1, filtered.getChildCount()); // equal names share one branch
        assertEquals(3, filtered.getChildAt(0).getChildCount());
        // Filtering the filtered tree again with "apr" keeps only apricot and april.
        SimpleTreeNode twice = filtered.createFilteredTree("apr");
        assertEquals(2, twice.getChildAt(0).getChildCount());

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        // print writes to System.out, so the stream is swapped for a buffer and restored in
        // finally even if print throws.
        System.setOut(new java.io.PrintStream(out, true));
        try {
            twice.print();
        } finally {
            System.setOut(old);
        }
        // Each depth level adds two spaces of indent, and the output ends with a line separator.
        assertEquals(String.join(System.lineSeparator(), "root", "  branch", "    apricot", "    april", ""), out.toString());
    }

    @Test
    void newComparatorReordersAtOnce() {
        SortedMultiTreeModel m = new SortedMultiTreeModel(false);
        m.addTreeModel(model("pear", "x"));
        m.addTreeModel(model("Apple", "y"));
        // Before any comparator is set, root children keep insertion order, pear before Apple.
        assertEquals(List.of("pear", "Apple"), rootChildren(m));
        // A one-element array lets the anonymous listener bump a count that the method can read
        // afterwards.
        int[] events = {0};
        m.addTreeModelListener(new javax.swing.event.TreeModelListener() {
            public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {}
            public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {}
            public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {}
            public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
                events[0]++;
            }
        });
        // Setting the comparator must reorder at once, with exactly one structure-changed event.
        m.setComparator(SortedMultiTreeModel.ALPHABETICAL_COMPARATOR);
        assertEquals(List.of("Apple", "pear"), rootChildren(m));
        assertEquals(1, events[0]);
    }
}
