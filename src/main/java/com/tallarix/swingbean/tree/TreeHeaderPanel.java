/*
 * Builds a header row for a JTree with a search label, a text field, a clear button, a separator,
 * and expand and collapse buttons, placed left to right in one GridBagLayout row. Pressing Enter
 * in the field passes the trimmed text to an ITreeSearchStrategy, and the clear button asks that
 * strategy to clear. With no strategy supplied, a default one writes the text back into the field
 * and filters the tree's model when it implements ICanBeTextFiltered. It then expands the matching
 * rows, or collapses them when the text is empty. The icons are static, so every panel shares
 * them.
 */
package com.tallarix.swingbean.tree;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A header bar which can be used to provide tree related functionality, i.e. searching and filtering by text input to a tree,
 * expand/collapse tree and standard tree nodes.  An example usage and tree header on a JTree:
 * <br><br><img src="TreeHeaderPanel.png">
 * 
 */
public class TreeHeaderPanel extends JPanel {

	private static final long serialVersionUID = -8484265846146114249L;

	/**
	 * Loaded on first use by initIcons and reused by every later panel.
	 */
	private static ImageIcon expandTreeButtonIcon;
	private static ImageIcon collapseTreeButtonIcon;
	private static ImageIcon clearSearchFieldButtonIcon;

	private JTree tree;
	private ITreeSearchStrategy treeSearchStrategy;
	private JTextField searchField;

	/**
	 * Next free grid column. Each add method places its component here and advances it, so the
	 * call order in initUI fixes the left-to-right order.
	 */
	private int currentGridX;
	private int searchFieldSpan;

	/**
	 * Create a tree header panel for the given tree component.
	 * @param tree the tree to link to the panel header
	 */
	public TreeHeaderPanel(JTree tree) {
		this(tree, null);
	}

	/**
	 * Create a tree header panel for the given tree component, with search store
	 * @param tree the tree to link to the panel header
	 * @param treeSearchStrategy the storage object for the search
	 */
	public TreeHeaderPanel(JTree tree, ITreeSearchStrategy treeSearchStrategy) {
		this.tree = tree;
		this.initTreeSearchStrategy(treeSearchStrategy);
		
		this.currentGridX = 0;
		// Must be set before initUI, because addSearchField reads it. This gives the label column
		// 0, the field columns 1 to 4, the clear button 5, the separator 6, expand 7 and collapse
		// 8.
		this.searchFieldSpan = 4;
		
		// Runs after the strategy is chosen. The default strategy only reads tree and searchField
		// when it is invoked, so it can be built before the field exists.
		initUI();
	}

	private void initTreeSearchStrategy(ITreeSearchStrategy treeSearchStrategy) {
		if (treeSearchStrategy == null)
			this.treeSearchStrategy = createDefaultTreeSearchStrategy();
		else
			this.treeSearchStrategy = treeSearchStrategy;
	}

	private void initUI() {
		this.setLayout(new GridBagLayout());

		// Must run before the buttons are created so that they receive non-null icons.
		initIcons();

		addSearchLabel();
		addSearchField();
		addClearSearchFieldButton();

		addSeparator();

		addTreeExpandButton();
		addTreeCollapseButton();
	}

	private static void initIcons() {
		if (clearSearchFieldButtonIcon == null)
			clearSearchFieldButtonIcon = new ImageIcon(TreeHeaderPanel.class.getResource("icons/clearSearch.png"));

		if (expandTreeButtonIcon == null)
			expandTreeButtonIcon = new ImageIcon(TreeHeaderPanel.class.getResource("icons/view-rows-expand.png"));

		if (collapseTreeButtonIcon == null)
			collapseTreeButtonIcon = new ImageIcon(TreeHeaderPanel.class.getResource("icons/view-rows-collapse.png"));
	}

	private void addTreeExpandButton() {
		JButton treeExpandButton = new JButton(expandTreeButtonIcon);
		treeExpandButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleTreeExpansion(true);
			}
		});
		treeExpandButton.setBorder(BorderFactory.createEmptyBorder());
		treeExpandButton.setOpaque(false);
		treeExpandButton.setContentAreaFilled(false);
		treeExpandButton.setBorderPainted(false);
		this.add(treeExpandButton, new GridBagConstraints(currentGridX++, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
	}

	private void addTreeCollapseButton() {
		JButton treeCollapseButton = new JButton(collapseTreeButtonIcon);
		treeCollapseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleTreeExpansion(false);
			}
		});
		treeCollapseButton.setBorder(BorderFactory.createEmptyBorder());
		treeCollapseButton.setOpaque(false);
		treeCollapseButton.setContentAreaFilled(false);
		treeCollapseButton.setBorderPainted(false);
		this.add(treeCollapseButton, new GridBagConstraints(currentGridX++, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 4), 0, 0));
	}

	private void addSeparator() {
		JLabel separator = new JLabel("|");
		separator.setForeground(Color.WHITE);
		this.add(separator, new GridBagConstraints(currentGridX++, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
	}

	private void toggleTreeExpansion(boolean isExpansion) {
		if (this.tree == null)
			return;

		// Rows are walked bottom up, so opening or closing a row never shifts the rows still to
		// visit. The outer loop reads getRowCount again on each pass, so rows revealed by one pass
		// are expanded by a later one.
		for (int j = 0; j < this.tree.getRowCount(); j++) {
			for (int i = this.tree.getRowCount() - 1; i >= 0; i--) {
				if (isExpansion)
					this.tree.expandRow(i);
				else
					this.tree.collapseRow(i);
			}
		}
	}

	private void addSearchLabel() {
		JLabel searchLabel = new JLabel("Search:");
		this.add(searchLabel, new GridBagConstraints(currentGridX++, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
	}

	private void addSearchField() {
		this.searchField = new JTextField("");

		this.searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The text is trimmed here, and the default strategy writes the trimmed text back
				// into the field.
				searchTreeNodes(searchField.getText().trim());
			}
		});

		// A weightx of 1 gives this field all the spare horizontal space.
		this.add(searchField, new GridBagConstraints(currentGridX, 1, searchFieldSpan, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 0), 0, 0));
		currentGridX += searchFieldSpan;
	}

	private void addClearSearchFieldButton() {
		JButton clearSearchFieldButton = new JButton(clearSearchFieldButtonIcon);
		clearSearchFieldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearSearch();
			}
		});

		clearSearchFieldButton.setBorder(BorderFactory.createEmptyBorder());
		clearSearchFieldButton.setOpaque(false);
		clearSearchFieldButton.setContentAreaFilled(false);
		clearSearchFieldButton.setBorderPainted(false);
		this.add(clearSearchFieldButton, new GridBagConstraints(currentGridX++, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 2), 0, 0));
	}

	private void searchTreeNodes(String filterText) {
		this.treeSearchStrategy.applySearch(filterText);
	}

	/**
	 * Operates the search from the store and also clears the internal search field based on the
	 * current strategy used
	 */
	public void clearSearch() {
		// With the default strategy, this runs a search for "", which removes the filter and
		// collapses the rows.
		if (this.treeSearchStrategy != null)
			this.treeSearchStrategy.clearSearchField();
	}

	private ITreeSearchStrategy createDefaultTreeSearchStrategy() {
		return new ITreeSearchStrategy() {
			@Override
			public void applySearch(String filterText) {
				if (tree == null || tree.getModel() == null)
					return;

				TreeModel model = tree.getModel();
				// Cleared before filtering, because applyFilter can replace the model's root and
				// the old selected paths would point into the previous tree.
				tree.clearSelection();
				searchField.setText(filterText);

				if (model instanceof ICanBeTextFiltered) {
					((ICanBeTextFiltered) model).applyFilter(filterText);
					// Only filterable models are filtered and expanded. For any other model, only
					// the field text and the selection change.
					expandResults(filterText);
				}
			}

			private void expandResults(String searchText) {
				if (searchText.length() > 0) {
					// Two bottom-up passes are made. The first expands the rows already visible,
					// and the second expands the rows it revealed, for example the root's children
					// and then its grandchildren.
					for (int j = 0; j < 2; j++) {
						for (int i = tree.getRowCount() - 1; i >= 0; i--) {
							tree.expandRow(i);
						}
					}
				} else {
					for (int i = tree.getRowCount(); i >= 0; i--) {
						tree.collapseRow(i);
					}
				}
			}

			@Override
			public void clearSearchField() {
				// Goes through searchTreeNodes so that clearing follows the same path as a search:
				// the field is set to "", the filter is removed, and the rows collapse.
				searchTreeNodes("");
			}
		};
	}

	/**
	 * @return the search field associated with the panel.  Useful for focusing the cursor in the field.
	 */
	public JTextField getSearchField() {
		return this.searchField;
	}

}
