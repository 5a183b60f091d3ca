package com.tallarix.swingbean.tree;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * Convenience tree model class that can be used for customised tree nodes.
 */
public class SimpleTreeNode implements TreeNode {
	private Map<String, Object> properties = null;
	private PropertyChangeSupport propertySupport = null;
	private List<TreeNode> children = new ArrayList<>();
	private TreeNode parent;
	private String name;
	private Object param;

	/**
	 * Construct a node, with an optional parent 
	 * @param parent parent TreeNode, or null, if this is a root node
	 * @param name String to use for the displayed name for this node
	 * @param param a backing object to store as part of this TreeNode
	 */
	public SimpleTreeNode(TreeNode parent, String name, Object param) {
		// The node joins the parent's child list only when the parent is a SimpleTreeNode. Any
		// other TreeNode parent is stored but never learns of this child. The child is appended at
		// the end.
		if (parent instanceof SimpleTreeNode) {
			((SimpleTreeNode) parent).addChild(this);
		}
		this.param = param;
		this.name = name;
		this.parent = parent;
	}

	/**
	 * Set the node name
	 * @param newName replaces the current name
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * @return the node name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get the relevant property value if it exists in the TreeNode 
	 * @param propertyName the Key for the particular object
	 * @return null if it doesn't exist else the stored object
	 */
	public Object getProperty(String propertyName) {
		if ((this.properties == null) || (propertyName == null)) {
			return null;
		}
		return this.properties.get(propertyName);
	}

	/**
	 * Add or replace a property to this node
	 * @param propertyName the key
	 * @param value the object to store
	 */
	public void putProperty(String propertyName, Object value) {
		if (this.properties == null) {
			this.properties = new HashMap<String, Object>();
		}
		// A null key is accepted by the HashMap. getProperty still returns null for a null name.
		Object oldValue = this.properties.put(propertyName, value);

		// Events are fired only once a listener has been added. PropertyChangeSupport skips the
		// event when the old and new values are equal and non-null.
		if (this.propertySupport != null) {
			this.propertySupport.firePropertyChange(propertyName, oldValue, value);
		}
	}

	/**
	 * Add a listener to the property value update events
	 * @param l a new PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (this.propertySupport == null) {
			this.propertySupport = new PropertyChangeSupport(this);
		}
		this.propertySupport.addPropertyChangeListener(l);
	}

	/**
	 * Add a listener to a specific property 
	 * @param prop the Property to listen to for changes
	 * @param l a new PropertyChangeListener
	 */
	public void addPropertyChangeListener(String prop, PropertyChangeListener l) {
		if (this.propertySupport == null) {
			this.propertySupport = new PropertyChangeSupport(this);
		}
		this.propertySupport.addPropertyChangeListener(prop, l);
	}

	/**
	 * Remove events being sent to this listener, if existing
	 * @param l the listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (this.propertySupport == null) {
			return;
		}
		this.propertySupport.removePropertyChangeListener(l);
	}

	/**
	 * Remove events being sent to this listener, if existing
	 * @param prop the property for the PropertyChangeListener
	 * @param l the listener to remove
	 */
	public void removePropertyChangeListener(String prop, PropertyChangeListener l) {
		if (this.propertySupport == null) {
			return;
		}
		this.propertySupport.removePropertyChangeListener(prop, l);
	}

	/**
	 * Remove a child
	 * @param tn the child to remove
	 */
	public void remove(TreeNode tn) {
		// Only the list entry is removed. The removed node's parent field keeps its old value.
		children.remove(tn);
	}

	/**
	 * Sort the containing children using their title. Note: any further added children are not
	 * sorted
	 */
	public void sort() {
		sort(new Comparator<TreeNode>() {
			@Override
			public int compare(TreeNode o1, TreeNode o2) {
				// Compares names through toString, so a child with a null name fails here.
				// Collections.sort is stable, so equal names keep their current order.
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
		});
	}

	/**
	 * Sort the children based on the given comparator. Note: any further added children are not
	 * sorted
	 * @param comparator
	 */
	public void sort(Comparator<TreeNode> comparator) {
		if (comparator == null) {
			return;
		}
		Collections.sort(children, comparator);
	}

	/**
	 * @return the object stored in the TreeNode
	 */
	public Object getObject() {
		return param;
	}

	/**
	 * @param o sets the TreeNode to store this Object - null is acceptable
	 */
	public void setObject(Object o) {
		param = o;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Quickly add multiple child nodes to this node.  Preserves the array order
	 * @param children Array of nodes to add
	 */
	public void addAll(TreeNode children[]) {
		if (children != null) {
			for (TreeNode child : children) {
				addChild(child);
			}
		}
	}

	/**
	 * Append a node to the end of the list of children.  Another node may be added before this call finishes, so this
	 * does not guarantee that this node will be at the end the list.
	 * @param child Node to add
	 */
	public void addChild(TreeNode child) {
		addChild(child, children.size());
	}

	/**
	 * Insert a node into a favoured position in the list of children for this node
	 * @param child node to add
	 * @param index the index of the insert position
	 */
	public void addChild(TreeNode child, int index) {
		// The index must be between 0 and the child count, or ArrayList throws.
		children.add(index, child);
		if (child instanceof SimpleTreeNode) {
			((SimpleTreeNode) child).setParent(this);
		}
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public int getIndex(TreeNode node) {
		// Returns -1 when the node is not a direct child.
		return children.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		if (getChildCount() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public Enumeration children() {
		// Backed by the live list, so changing the children while enumerating makes the iterator
		// throw.
		final Iterator<TreeNode> it = children.iterator();
		return new Enumeration() {
			@Override
			public boolean hasMoreElements() {
				return it.hasNext();
			}

			@Override
			public Object nextElement() {
				return it.next();
			}
		};
	}

	/**
	 * Walks the children recursively, starting with no indent
	 */
	public void print() {
		print("");
	}
	
	/**
	 * Walks the children recursively, increasing the indent at each level
	 * @param indent
	 */
	public void print(String indent) {
		System.out.println(indent + name);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a SimpleTreeNode, or this cast throws.
			SimpleTreeNode child = (SimpleTreeNode) this.getChildAt(i);
			child.print(indent + "  ");
		}
	}

	/**
	 * Creates a new Tree model with but only showing the leaf nodes that have a match in the text
	 * search parameter provided. Returns the root SimpleTreeNode for the new filtered version.
	 */
	public SimpleTreeNode createFilteredTree(String searchParameter) {
		// A null search parameter throws here. Matching ignores case because both sides are
		// lower-cased.
		searchParameter = searchParameter.toLowerCase();
		/*
		 * Map index is the leaf nodes which matched. The Array List holds the route to get there
		 */
		Map<TreeNode, ArrayList<TreeNode>> matchingNodes = new LinkedHashMap<>();
		searchForMatchingChildren(searchParameter, matchingNodes, new ArrayList<TreeNode>());
		SimpleTreeNode newTree = new SimpleTreeNode(null, "root", null);
		addNodesToNewTree(newTree, matchingNodes);
		return newTree;
	}

	/**
	 * Goes through the tree finding leaf nodes that contain a match to the search parameter.  Adds 
	 * an entry in the map for the leaf where it matches and the path to get there
	 * @param searchParameter
	 * @param matchingNodes 
	 * @param parentPath
	 */
	private void searchForMatchingChildren(String searchParameter, Map<TreeNode, ArrayList<TreeNode>> matchingNodes, ArrayList<TreeNode> parentPath) {
		// Only leaves can match, and the root never does. A matching branch name is kept only if a
		// leaf under it also matches.
		if (this.isLeaf() && this.getParent() != null && this.name.toLowerCase().contains(searchParameter)) {
			// The path is cloned because the same list is extended and shrunk as the walk
			// continues.
			matchingNodes.put(this, (ArrayList<TreeNode>) parentPath.clone());
		}

		for (int i = 0; i < getChildCount(); i++) {
			SimpleTreeNode child = (SimpleTreeNode) this.getChildAt(i);
			// The child is pushed before recursing, so a stored path leaves out this root but
			// includes the matching leaf. Example: root > A > b1, searched for "b", stores [A,
			// b1].
			parentPath.add(child);
			child.searchForMatchingChildren(searchParameter, matchingNodes, parentPath);
			parentPath.remove(child);
		}
	}

	/**
	 * Using the map and routes in the map, allows us to recreate a filtered version of the original
	 * tree
	 */
	public void addNodesToNewTree(SimpleTreeNode newTree, Map<TreeNode, ArrayList<TreeNode>> matchingNodes) {
		for (TreeNode top : matchingNodes.keySet()) {
			SimpleTreeNode last = newTree;
			ArrayList<TreeNode> toAddTree = matchingNodes.get(top);
			for (TreeNode toAdd : toAddTree) {
				// Reuses a node already built under last from the same name string. An ancestor
				// shared by several matches then appears once.
				SimpleTreeNode thisOne = getExistingCreatedNode(toAdd.toString(), last);
				if (thisOne == null) {
					// The copied node keeps the backing object but not the properties. addChild
					// makes last its parent.
					thisOne = new SimpleTreeNode(null, toAdd.toString(), ((SimpleTreeNode) toAdd).getObject());
					last.addChild(thisOne);
				}
				last = thisOne;
			}

		}
	}

	private SimpleTreeNode getExistingCreatedNode(String childName,SimpleTreeNode newTree) {
		for(int i = 0; i <newTree.getChildCount();i++) {
			if(newTree.getChildAt(i).toString().equals(childName)) {
				return (SimpleTreeNode)newTree.getChildAt(i);
			}
		}
		return null;
	}
	/**
	 * Set the parent node
	 * @param parentNode the new parent
	 */
	public void setParent(TreeNode parentNode) {
		parent = parentNode;
	}
}
