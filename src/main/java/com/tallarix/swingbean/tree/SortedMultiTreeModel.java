package com.tallarix.swingbean.tree;

import java.util.Comparator;
import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * A TreeModel which manages the insertion of a TreeModel into a root node
 */
public class SortedMultiTreeModel extends MultiTreeModel {

	/**
	 * By default, don't sort new models and use same order they were added
	 */
	private static final Comparator<TreeModel> DEFAULT_COMPARATOR = new Comparator<TreeModel>() {
		@Override
		public int compare(TreeModel o1, TreeModel o2) {
			// Every pair compares equal. The stable List.sort then leaves models in the order they
			// were added.
			return 0;
		}
	};

	/**
	 * This is sort the model alphabetically
	 */
	protected static final Comparator<TreeModel> ALPHABETICAL_COMPARATOR = new Comparator<TreeModel>() {
		@Override
		public int compare(TreeModel o1, TreeModel o2) {
			// Uses each model's root toString, so a null root or null name throws.
			String treeModel1Name = o1.getRoot().toString();
			String treeModel2Name = o2.getRoot().toString();
			return treeModel1Name.compareToIgnoreCase(treeModel2Name);
		}
	};

	protected Comparator<TreeModel> comparator = DEFAULT_COMPARATOR;

	/**
	 * Construct this tree model
	 * @param hideFirstNodeWhenSingleModel if true, the root node will be hidden when the tree
	 *            consists of a single model
	 */
	public SortedMultiTreeModel(boolean hideFirstNodeWhenSingleModel) {
		super(hideFirstNodeWhenSingleModel);
	}

	/**
	 * Set the comparator to use when creating the list of tree models
	 * add a null to return it to the default state - no sort.
	 * @param newComparator
	 */
	public void setComparator(Comparator<TreeModel> newComparator) {
		if (newComparator == null) {
			newComparator = DEFAULT_COMPARATOR;
		}
		comparator = newComparator;
		// Re-sorts the models at once and tells the listeners.
		modelVisibilityHasChanged();
	}

	@Override
	protected List<TreeModel> createModelList() {
		List<TreeModel> modelList = super.createModelList();
		// Sorts the list returned by the superclass in place.
		modelList.sort(comparator);
		return modelList;
	}
}
