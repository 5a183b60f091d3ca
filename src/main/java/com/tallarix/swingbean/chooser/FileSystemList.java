package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.UIUtils;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.filechooser.FileSystemView;

/**
 * Drop-down of roots and special folders, with the path down to the current directory shown
 * indented under its root.
 */
public class FileSystemList {

	/* Drop-down of the currently supported file systems (drives/ volumes & binned folders) */
	private JComboBox<File> fileSystemBox;
	
	/**
	 * The chooser that this view belongs to
	 */
	private IFileChooser chooser;

	/**
	 * The file system view which this list focuses on
	 */
	private FileSystemView fs;
	
	/**
	 * Model backing up the combo box
	 */
	private FileSystemModel model;

	/**
	 * Model class for providing root elements to the ComboBox
	 */
	private class FileSystemModel implements ComboBoxModel<File> {
		private Collection<ListDataListener> ldl = new LinkedHashSet<>();
		
		private Map<File, Integer> depths = new HashMap<>();
		
		/**
		 * Built lazily on first access and replaced on each refresh().
		 */
		private List<File> infoCache = null;
		
		private File selection;
		
		public List<File> getCache() {
			if (infoCache == null)
				refresh();
			return infoCache;
		}
		
		public int getDepth(File f) {
			if (f == null) return 0;
			Integer d = depths.get(f);
			if (d != null) return d;
			return 0;
		}
		
		@Override
		public int getSize() {
			return getCache().size();
		}

		@Override
		public File getElementAt(int index) {
			List<File> cache = getCache();
			if (cache != null) {
				if (index < cache.size()) 
					return cache.get(index);
			}
			return null;
		}

		@Override
		public void addListDataListener(ListDataListener l) {
			ldl.add(l);
		}

		@Override
		public void removeListDataListener(ListDataListener l) {
			ldl.remove(l);
		}

		@Override
		public void setSelectedItem(Object anItem) {
			if (!(anItem instanceof File))
				selection = null;
			selection = (File)anItem;
			if (selection != null) {
				// Choosing an entry moves the chooser to that directory.
				chooser.setCurrentDirectory(selection);
			}
		}

		@Override
		public Object getSelectedItem() {
			return selection;
		}
		
		/**
		 * Notify all the list data listeners that there's been some data updated 
		 * (or added).
		 */
		public void fireUpdated() {
			for (ListDataListener l: ldl) {
				// The event range always covers the whole list.
				l.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getCache().size() - 1));
			}
		}
		
		public void refresh() {
			depths.clear();
			
			File current = chooser.getCurrentDirectory();
			
			// Put the roots into a list
			Collection<File> realRootList = new LinkedHashSet<>();
			File [] roots = fs.getRoots();
			if (roots != null) 
				for (File f: roots)
					realRootList.add(f);
			
			File r = fs.getHomeDirectory();
			if (r != null)
				realRootList.add(r);

			r = fs.getDefaultDirectory();
			if (r != null)
				realRootList.add(r);

			// Outside a RestrictedFileSystemView, the user's home folder and every drive root are
			// added as well.
			if (!(fs instanceof RestrictedFileSystemView)) {
				// Get the "user home" directory
				File home = new File(System.getProperty("user.home"));
				if (home.exists() && home.isDirectory())
					realRootList.add(home);

				// Add the file system roots, so we get drives
				roots = File.listRoots();
				if (roots != null) 
					for (File f: roots)
						realRootList.add(f);
			}
			
			// If we're somewhere other than the root element, get down to where we are
			Stack<File> pathToRoot = null;
			// Walks up from the current directory to the first ancestor already in the list. The
			// stack ends with that root on top, so it pops first.
			if (current !=null && fs.isTraversable(current) && !realRootList.contains(current)) {
				pathToRoot = new Stack<>();
				
				File pFile = current;
				while (pFile != null) {
					pathToRoot.push(pFile);
					if (realRootList.contains(pFile))
						break;		
					pFile = pFile.getParentFile();
				}
			} 

			/*
			 * Put all the "root" cases & the current chain into a proper list.
			 * Note, we also need to track and stash the "depths"
			 */
			List<File> fsList = new ArrayList<>(realRootList.size() + (pathToRoot != null ? pathToRoot.size() : 0));
			// Example: with root C:\ and current C:\a\b, the root pops first, then a at depth 1
			// and b at depth 2. If no ancestor is in the list, the popped file matches no root and
			// the chain is not shown.
			File expandedRoot = pathToRoot!= null ? pathToRoot.pop() : null;
			for (File f: realRootList) {
				fsList.add(f);
				depths.put(f, 0);
				if (f.equals(expandedRoot)) {
					int depth = 1;
					while (!pathToRoot.isEmpty()) {
						File path = pathToRoot.pop();
						fsList.add(path);
						depths.put(path, depth);
						depth++;
					}
				}
			}
			this.infoCache = fsList;
			fireUpdated();
		}
	}

	/**
	 * Rendering class that shows each entry with its icon, indented by its depth.
	 *
	 */
	private class FileSystemRenderer implements ListCellRenderer<File> {
		/**
		 * Weak keys let icons for files no longer referenced be dropped.
		 */
		private WeakHashMap<File,Icon> iconMap = new WeakHashMap<>();
		private JLabel label = new JLabel();
		
		public FileSystemRenderer() {
		}
		
		@Override
		public Component getListCellRendererComponent(JList<? extends File> list, File value, int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				label.setOpaque(true);
				label.setBackground(list.getSelectionBackground());
				label.setForeground(list.getSelectionForeground());
			} else {
				label.setOpaque(false);
				label.setBackground(list.getBackground());
				label.setForeground(list.getForeground());
			}

			// Get the depth of the element, and set the initial indents based on that depth
			int depth = index <0 ? 0 : model.getDepth(value);
			
			int padding = 2;
			int indent = 16;
			if (UIUtils.isTouchUI()) {
				padding = 8;
				indent = 25;
			}

			// Example: depth 2 without touch UI gives a left inset of 2 + 2 * 16 = 34 pixels.
			label.setBorder(BorderFactory.createEmptyBorder(padding, padding+depth*indent, padding, padding));
			
			if (value == null) {
				label.setIcon(null);
				label.setText(null);
			} else {
				// Try to get an explanatory name, rather than the system name
				String name = null;
				
				// If the parent file is null, we MAY be a drive, which may be empty and give us nothing but the path
				if (value.getParent() == null && (value.getName() == null || value.getName().isEmpty())) {
					name = value.getAbsolutePath();
				}
				else {
					name = fs.getSystemDisplayName(value);
				}
				// If that doesn't work, just do what you can
        if (name == null)
					name = value.getName();

				Icon ico = iconMap.get(value);
				if (ico == null) {
					ico = fs.getSystemIcon(value);
					if (ico != null)
						iconMap.put(value, ico);
				}
				label.setIcon(ico);
				label.setText(name);
			}				
			return label;
		}
	}

	/**
	 * Create a new FileSystemList for the given chooser
	 * @param chooser the chooser that this view belongs to
	 */
	public FileSystemList(IFileChooser chooser) {
		this.chooser = chooser;
		fs = chooser.getFileSystemView();
		fileSystemBox = new JComboBox<>();
		model = new FileSystemModel();
		fileSystemBox.setRenderer(new FileSystemRenderer());
		fileSystemBox.setModel(model);
	}
	
	public JComponent getListView() {
		return fileSystemBox;
	}
	
	public void init() {
		fs = chooser.getFileSystemView();
		// Setting the item also sets the chooser's directory, then refresh() rebuilds the list
		// around it.
		model.setSelectedItem(chooser.getCurrentDirectory());
		model.refresh();
	}

}
