package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.UIUtils;
import com.tallarix.swingbean.JTableNoDrag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Panel listing the chooser's current directory in a JTable, either as a detail table with one
 * file per row or as a grid of icons filling rows left to right.
 */
public class FilePane extends JPanel {

	private static final long serialVersionUID = 7740580793093000537L;
	 /** Convenience method to get a human-readable file size.
	   * @param bytes the number of bytes in the file
	   * @param si    if true use 1000, i.e. kB etc, if false, use 1024, i.e. KiB etc
		 */
	public static String humanReadableByteCount(long bytes, boolean si) {
    // Values below one unit stay in bytes, including every negative value. For example, 1500 with
    // si gives exp 1 and "1.5 kB", and 1536 without si gives "1.5 KiB".
    int unit = si ? 1000 : 1024;
    if (bytes < unit) return bytes + " B";
    int exp = (int) (Math.log(bytes) / Math.log(unit));
    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Class for providing file data to the JTable
	 */
	private class FileTableModel implements TableModel {
		/**
		 * Column list if usingdetailed view 
		 */
		private final String [] DETAILS_COLUMNS = new String [] {"Name", "Size", "Type", "Date Modified"};

		/**
		 * The root of the file hierarchy we're interested in
		 */
		private File f;

		/**
		 * List of children of the root f
		 */
		private List<File> children;

		/**
		 * Column count if using visual selection only
		 */
		private int columns;

		/**
		 * Listeners for this model
		 */
		private Collection<TableModelListener> listeners = new LinkedList<>();
		
	  /**
	   * Create a new model for the given directory
	   * @param f directory to look at
	   */
		public FileTableModel(File f, int columns) {
			this.f = f;
			// Zero or negative counts become 1, which keeps the division in getRowCount and
			// getRowColFor off zero.
			if (columns <=0)
				columns = 1;
			this.columns = columns;
		}
		
		/**
		 * Change the column count, and fire off a notification
		 * @param columns
		 */
		public void setColumns(int columns) {
			if (columns <=0) 
				columns = 1;
			this.columns = columns;
			// A HEADER_ROW event makes the table rebuild its columns for the new count.
			fireEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		}
		
		/**
		 * Get/refresh the list of children: the traversable parent, the traversable
		 * directories, then the files which pass the filter.
		 * @return list of children
		 */
		private List<File> getChildren() {
			// The view and filter are read on every call but used only when the list is first
			// built.
			FileSystemView fsv = chooser.getFileSystemView();
			FileFilter filter = chooser.getFileFilter();
			
			if (children == null) {
				children = new ArrayList<>();
				if (f == null) return children;

				File parent = f.getParentFile();
				if (parent != null && fsv.isTraversable(parent))
					children.add(parent);
				File [] childFiles = f.listFiles();
				if (childFiles == null)
					return children;
				// Directories come first and skip the file filter; names starting with the "!!!!!"
				// prefix are left out.
				for (File f: childFiles)
					if (f.isDirectory() && fsv.isTraversable(f))
						if (!f.getName().startsWith(ExtendedFileNameExtensionFilter.WINDOWS_HIDDEN_PREFIX))
							children.add(f);
				// Plain files come after the directories and must pass the filter when one is set.
				for (File f: childFiles) {
					if (!f.isDirectory())
						if (!f.getName().startsWith(ExtendedFileNameExtensionFilter.WINDOWS_HIDDEN_PREFIX))
							if (filter == null || filter.accept(f)) 
								children.add(f);
				}
			}
			return children;
		}
		
		@Override
		public int getRowCount() {
			if (isDetailsMode()) return getChildren().size();
			else return (int)Math.ceil((double)getChildren().size()/(double)columns);
		}

		@Override
		public int getColumnCount() {
			if (isDetailsMode()) return DETAILS_COLUMNS.length;
			else return columns;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			if (isDetailsMode()) return DETAILS_COLUMNS[columnIndex];
			return null;
    }

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (isDetailsMode()) {
				if (columnIndex == 0) return File.class;
				else return String.class;
			}
			else return File.class;
		}
		
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Position of the last child, or {0, 0} when the directory has no children.
		 */
		public int [] getLastEntry() {
			List<File> children = getChildren();
			if (!children.isEmpty()) {
				return getRowColFor(children.get(children.size()-1));
			}
			return new int [2];
		}
		
		/**
		 * For a given file, determine the row and column position
		 * from the child list.
		 */
		public int[] getRowColFor(File f) {
			if (f == null) return null;
			
			int index = getChildren().indexOf(f);
			if (index < 0) return null;
			
			if (isDetailsMode()) {
				return new int[] {index, 0};
			}
			else {
				// Grid position from the list index. For example, index 7 with 3 columns gives row
				// 2, column 1.
				int row = index/columns;
				int col = index%columns;
				return new int[] {row, col};
			}
		}
		
		public File getFileAt(int rowIndex, int columnIndex) {
			if (isDetailsMode()) {
				if (rowIndex < getChildren().size())
					return getChildren().get(rowIndex);
			}
			else {
				// Cells past the end of the list in the last grid row give null and render blank.
				int index = rowIndex * columns + columnIndex;
				if (index < getChildren().size()) {
					return getChildren().get(index);
				}
			}
			return null;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (isDetailsMode()) {
				if (rowIndex >= getChildren().size()) return null;
				if (columnIndex >= DETAILS_COLUMNS.length) return null;
				File f = getChildren().get(rowIndex);
				switch(columnIndex) {
					case 0: return f;
					// Size column: folders show an empty string, and files use 1000-based units.
					case 1: if (f.isDirectory()) return "";
					        return humanReadableByteCount(f.length(), true);
					case 2: if (f.isDirectory()) return "File Folder";
									String name = f.getName().toUpperCase();
									// Type comes from the text after the last dot, upper-cased, so
									// "a.tar.gz" shows "GZ File". Names with no dot show an empty
									// type.
									if (name.indexOf('.') >= 0) {
										name = name.substring(name.lastIndexOf('.')+1);
									}
									else {
										return "";
									}
									return name + " File";
					case 3: return SimpleDateFormat.getDateTimeInstance().format(f.lastModified());
				}
				return null;
			}
			return getFileAt(rowIndex, columnIndex);
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
			
		}
		
		/**
		 * Fire an event to all the listeners. Event may contain information about
		 * the changes that occurred 
		 * @param e
		 */
		protected void fireEvent(TableModelEvent e) {
			for (TableModelListener l: listeners) {
				l.tableChanged(e);
			}
		}
	}
	
	/**
	 * Render a list cell
	 *
	 */
	private class FileTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 2562736858261684221L;
		
		public FileTableCellRenderer() {
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {			
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof File) {
				File f = (File)value;
				Icon ico = fv.getIcon(f);
				setIcon(ico);
				setText(fv.getName(f));				
			}
			else {
				setIcon(null);
				setText("");
				// Blank grid cells are never painted as selected, even when the table selects
				// them.
				isSelected = false; // Make it obvious that this is just a blank space
			}			
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			
			Icon ico = getIcon();
			if (ico!= null) {
				// Row height only ever grows, up to the tallest icon rendered so far.
				if (ico.getIconHeight() > table.getRowHeight()) {
					table.setRowHeight(ico.getIconHeight());
				}
			}

			return c;
		}		
	}
	
	private boolean detailsMode = true;
	
	public boolean isDetailsMode() {
		return detailsMode;
	}
	
	public void setDetailsMode(boolean detailsMode) {
		// init() runs only on a real change, because it rebuilds the model and resets the layout.
		if (detailsMode != isDetailsMode()) {
			this.detailsMode = detailsMode;
			init();
		}
	}
	
	/**
	 * Table showing the files
	 */
	private JTable table;
		
	/**
	 * The chooser that this view belongs to
	 */
	private IFileChooser chooser;
	
	/**
	 * The thumbnail utility to get icons from
	 */
	private ThumbnailView fv;
	
	/**
	 * Model for the table
	 */
	private FileTableModel model;
	
	/**
	 * Create a new file list for the given chooser
	 * @param chooser
	 */
	public FilePane(IFileChooser chooser, boolean detailsMode) {
		this.detailsMode = detailsMode;
		this.chooser = chooser;
		fv = new ThumbnailView(chooser);
		setLayout(new BorderLayout());
		table = new JTableNoDrag();
		table.setShowGrid(false);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The grid gets one column per 200 pixels of width, or per 250 with large fonts. The
				// rebuilt columns drop the table selection, so the chooser's is shown again.
				if (model != null) {
					Dimension size = getSize();
					int w = 200;
					if (UIUtils.isLargeFonts())
						w = 250;
					model.setColumns(size.width / w);
					updateSelection();
				}				
			}
		});
		table.setFillsViewportHeight(true);
		table.addMouseListener(new MouseAdapter() {
			private File lastFile = null;
			@Override
			public void mousePressed(MouseEvent e) {
				// Deferred so the table's own press handling has updated the selection before it
				// is read here.
				SwingUtilities.invokeLater(new Runnable() {				
					@Override
					public void run() {
						int selRow = table.getSelectedRow();
						int selCol = table.getSelectedColumn();						
						if (selRow >= 0 && selCol >= 0) {
							// A click on a blank grid cell moves the selection to the last entry
							// instead.
							if (model.getFileAt(selRow, selCol) == null) {
								int [] lastEntry = model.getLastEntry();
								if (lastEntry !=null && lastEntry.length > 0) {
									selRow = lastEntry[0];
									selCol = lastEntry[1];
								}
								table.getSelectionModel().setSelectionInterval(selRow, selRow);
								if (!isDetailsMode())
									table.getColumnModel().getSelectionModel().setSelectionInterval(selCol, selCol);
							}
							File f = model.getFileAt(selRow, selCol);
							if (f != null && f.isDirectory()) {
								/*
								 * Folder icons. If we double click, switch to that
								 * folder.
								 */
								if (lastFile != null && lastFile.equals(f) && e.getClickCount() > 1) {
									lastFile = null;
									chooser.setCurrentDirectory(f);
								}
								else {
									lastFile = f;
								}
							} else {
								if (lastFile != null && lastFile.equals(f) && e.getClickCount() > 1) {
									/*
									 * Switched to this file and double clicked it.
									 * Select it and notify the double click listener.
									 */
									chooser.setSelectedFile(f);
									if (doubleClickListener != null)
										doubleClickListener.fileDoubleClicked(f);
								}
								else if (lastFile == null || !lastFile.equals(f) || !chooser.getCurrentDirectory().equals(lastFile.getParentFile())) {
									// Switched to this file
									lastFile = f;
									chooser.setSelectedFile(f);
								}
							}
						}
					}
				});

			}
		});
		table.setDefaultRenderer(File.class, new FileTableCellRenderer());
		table.setBackground(UIManager.getColor("JPanel.darkBackground"));
		table.setForeground(UIManager.getColor("Panel.foreground"));
		JScrollPane jsp = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		UIUtils.formatInsetJPanel(jsp);
		// Grid cells can be selected one at a time, so the scroll pane is set to drag-to-pan.
		jsp.getViewport().putClientProperty("DragToPan", Boolean.TRUE);
		add(jsp, BorderLayout.CENTER);
	}

	
	/**
	 * Rebuilds the model from the current directory, then restores the chooser's selection in the
	 * new layout.
	 */
	public void init() {
		// One column per 200 pixels of width, or per 250 with large fonts, as on resize.
		model = new FileTableModel(chooser.getCurrentDirectory(), getSize().width/(UIUtils.isLargeFonts() ? 250 : 200));
		table.setModel(model);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fv.setDetailsMode(isDetailsMode());
		if (isDetailsMode()) {
			table.getTableHeader().show();
			table.getTableHeader().setEnabled(true);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(true);
			// Detail mode starts at a fixed 20-pixel row height; the renderer can raise it for
			// taller icons.
			table.setRowHeight(20);
		}
		else {
			table.getTableHeader().hide();
			table.setRowSelectionAllowed(false);
			// Grid mode selects single cells, so both the row and the column selection must be
			// set.
			table.setCellSelectionEnabled(true);
		}
		
		updateSelection();		
	}
	
	/**
	 * Force the repaint of the icon for the given file
	 * @param f
	 */
	public void repaintIcon(File f) {
		
		// Fires a single-cell update, so only that icon is repainted.
		int [] selection = model.getRowColFor(f);
		if (selection != null)
			model.fireEvent(new TableModelEvent(model, selection[0], selection[0], selection[1]));
	}
	

	/**
	 * Interface to handle a file double click, and return a boolean
	 * indicating whether or not processing of the doubleclick is complete/should
	 * continue
	 *
	 */
	public interface FileDoubleClickListener {
		public boolean fileDoubleClicked(File f);
	}
	
	private FileDoubleClickListener doubleClickListener;
	
	public void setFileDoubleClickListener(FileDoubleClickListener l) {
		this.doubleClickListener = l;
	}
	
	/**
	 * Update the selection value
	 */
	public void updateSelection() {
		int [] selection = model.getRowColFor(chooser.getSelectedFile());

		if (selection != null) {
			table.getSelectionModel().setSelectionInterval(selection[0], selection[0]);
			if (!isDetailsMode())
				table.getColumnModel().getSelectionModel().setSelectionInterval(selection[1], selection[1]);
			// Scrolls to the selected cell, or back to the top-left corner when the selected file
			// is not listed.
			table.scrollRectToVisible(table.getCellRect(selection[0], selection[1], true));
		}
		else {
			table.scrollRectToVisible(new Rectangle(0,0,1,1));
		}
	}
}
