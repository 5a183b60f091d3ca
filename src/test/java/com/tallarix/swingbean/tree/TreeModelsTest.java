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

    private static DefaultTreeModel model(String root, String... children) {
        DefaultMutableTreeNode r = new DefaultMutableTreeNode(root);
        for (String c : children) {
            r.add(new DefaultMutableTreeNode(c));
        }
        return new DefaultTreeModel(r);
    }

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
        assertEquals("first", m.getRoot().toString());
        assertEquals(List.of("a", "b"), rootChildren(m));

        m.addTreeModel(model("second", "c"));
        m.addTreeModel(model("empty"));
        assertEquals("all", m.getRoot().toString());
        assertEquals(List.of("first", "second"), rootChildren(m));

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
        assertEquals(9, m.getChildCount(m.getRoot()));
        assertEquals("child 1: 0", m.getChild(m.getRoot(), 3).toString());
        assertEquals(3, m.getIndexOfChild(m.getRoot(), m.getChild(m.getRoot(), 3)));
    }

    @Test
    void sortedModelOrdersByComparator() {
        SortedMultiTreeModel m = new SortedMultiTreeModel(false);
        m.setComparator(SortedMultiTreeModel.ALPHABETICAL_COMPARATOR);
        m.addTreeModel(model("pear", "x"));
        m.addTreeModel(model("Apple", "y"));
        assertEquals(List.of("Apple", "pear"), rootChildren(m));
    }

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
        m.applyFilter("an");
        SimpleTreeNode filtered = (SimpleTreeNode) m.getRoot();
        assertEquals("Food", filtered.getName());
        assertEquals(1, filtered.getChildCount());
        assertEquals("Fruit", filtered.getChildAt(0).toString());
        assertEquals("Banana", filtered.getChildAt(0).getChildAt(0).toString());
        assertEquals(1, filtered.getChildAt(0).getChildCount());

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
        JTree[] trees = {new RestoringJTree(m), new JTree(m)};
        SwingUtilities.invokeAndWait(() -> {
            for (JTree t : trees) {
                t.expandPath(aPath);
                t.setSelectionPath(aPath);
            }
            m.nodeStructureChanged((DefaultMutableTreeNode) m.getRoot());
        });
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(trees[0].isExpanded(aPath));
        assertEquals(aPath, trees[0].getSelectionPath());
        assertFalse(trees[1].isExpanded(aPath));
        assertNull(trees[1].getSelectionPath());
    }

    @Test
    void treeHeaderPanelSearchesClearsExpandsAndCollapses() throws Exception {
        SimpleTreeNode root = fruitTree();
        JTree tree = new JTree(new SimpleTreeNodeTreeModel(root));
        TreeHeaderPanel header = new TreeHeaderPanel(tree);
        List<JButton> buttons = new ArrayList<>();
        for (Component c : header.getComponents()) {
            if (c instanceof JButton) {
                buttons.add((JButton) c);
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            header.getSearchField().setText("pea");
            header.getSearchField().postActionEvent();
            assertEquals(3, tree.getRowCount()); // Food, Veg, Pea
            assertEquals("Pea", tree.getPathForRow(2).getLastPathComponent().toString());

            buttons.get(0).doClick();
            assertSame(root, tree.getModel().getRoot());
            assertEquals("", header.getSearchField().getText());

            buttons.get(1).doClick();
            assertEquals(6, tree.getRowCount());
            buttons.get(2).doClick();
            assertEquals(1, tree.getRowCount());
        });
    }
}
