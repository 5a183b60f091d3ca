package com.tallarix.swingbean.tree;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * An enumeration of TreeNode items - use to access the children of the current node without access to the children list
 */
public class TreeNodeEnumeration implements Enumeration<TreeNode> {

	private TreeNode node;
	private int startIndex = 0;

	/**
	 * Create the enumerator
	 * @param node
	 */
	public TreeNodeEnumeration(TreeNode node) {
		this.node = node;
	}

	@Override
	public boolean hasMoreElements() {
		// The child count is read on every call, so children added during enumeration are
		// included.
		if (startIndex < node.getChildCount())
			return true;
		return false;
	}

	@Override
	public TreeNode nextElement() {
		// Past the end, this relies on getChildAt, which may throw.
		return node.getChildAt(startIndex++);
	}
}
