package com.tallarix.swingbean.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * The MVC model for a {@link SimpleTreeNode}.  Creates a base model tree, and maintains a copy of the 
 * filtered nodes for displaying purposes.
 */
public class SimpleTreeNodeTreeModel extends DefaultTreeModel implements ICanBeTextFiltered {

	private SimpleTreeNode root;
	private SimpleTreeNode filteredRoot;

	/**
	 * Create a model from the given root node
	 * @param unfilteredRoot the root node from which the tree will be built
	 */
	public SimpleTreeNodeTreeModel(SimpleTreeNode unfilteredRoot) {
		// This private root hides DefaultTreeModel's own root field. It always holds the
		// unfiltered tree, while setRoot swaps what is displayed.
		super(unfilteredRoot);
		this.root = unfilteredRoot;
		filteredRoot = null;
	}

	/**
	 * Clear a set filter and revert back to default tree
	 */
	public void clearFilter() {
		applyFilter("");
	}

	@Override
	public void applyFilter(String filter) {
		// A whitespace-only filter restores the original tree. A null filter throws.
		if (filter.trim().length() == 0) {
			this.setRoot(root);
			filteredRoot = null;
			return;
		}

		filteredRoot = root.createFilteredTree(filter);
		// createFilteredTree names its root "root", so the original root name is copied back.
		filteredRoot.setName(root.getName());
		this.setRoot(filteredRoot);
	}
}
