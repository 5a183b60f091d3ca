package com.tallarix.swingbean.tree.test;

import com.tallarix.swingbean.tree.MultiTreeModel;
import com.tallarix.swingbean.tree.SiblingMultiTreeModel;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Checks the functionality of the SiblingMultiTreeModel.
 * 
 */
public class TestTreeModels {

	/**
	 * Launch application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		/* Create a new instance of the application (on the AWT thread). */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestTreeModels ttm = new TestTreeModels();
				ttm.runTest();
			}
		});
	}

	/**
	 * Builds the test frame and shows the combined tree.
	 */
	protected void runTest() {

		/* Create frame. */
		JFrame frame = new JFrame();
		frame.setSize(400, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

		/* Create multi-tree model. */
		MultiTreeModel models = new SiblingMultiTreeModel("Testing");
		// Each pass adds a separate DefaultTreeModel whose root is labelled "root 0" to "root 2",
		// all under the one "Testing" model.
		for (int i = 0; i < 3; i++) {
			TreeModel contribution = new DefaultTreeModel(generateTree(i));
			models.addTreeModel(contribution);
		}

		/* Now generate a tree and add it to the frame. */
		JTree tree = new JTree(models);
		// The frame is already visible when the tree is added, so it is laid out again.
		frame.getContentPane().add(tree);
		frame.revalidate();
	}

	/**
	 * Builds one root with 3 children of 10 leaves each, 34 nodes in all, with labels such as
	 * "child 1: 2[7]".
	 */
	public DefaultMutableTreeNode generateTree(int rootNumber) {

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root "
				+ rootNumber, true);

		for (int i = 0; i < 3; i++) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode("child "
					+ rootNumber + ": " + i, true);
			root.add(child);

			for (int j = 0; j < 10; j++) {
				DefaultMutableTreeNode subChild = new DefaultMutableTreeNode(
						"child " + rootNumber + ": " + i + "[" + j + "]", true);
				child.add(subChild);
			}
		}
		return root;
	}
}
