/*
 * Edits rows of strings in a JTable. Its model puts a drag-handle column before the caller's data
 * columns and, when deletion is on, a delete-button column after them. setValues builds the model
 * and sets up these columns, and getValues or getSimpleValues read the data back without the extra
 * columns or the blank insert row. Every change to the model marks the shared SimpleDirtyStateBean
 * dirty, setValues marks it clean, and the table also counts as dirty while a cell editor is open.
 * setValues must run before deletePressed, and before the getters return anything other than null.
 */
package com.tallarix.swingbean.table;

import com.tallarix.swingbean.dialog.IStateValidator;
import com.tallarix.swingbean.dialog.SimpleDirtyStateBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public  class SimpleStringTable implements IStateValidator{
	private JTable table;
	private DefaultTableModel model;
	private DefaultTableCellRenderer reorderRenderer;
	/**
	 * Used as both the cell renderer and the cell editor of the delete column, so a click on the
	 * button opens it as an editor on that row.
	 */
	private EditorAsRenderer deleteRenderer;

	private boolean hasDelete = true;

	private SimpleDirtyStateBean stateBean;

	@Override
	public boolean isDirty() {
		// An open cell editor holds input that has not reached the model yet, so it counts as
		// dirty even when the bean is clean.
		if (!stateBean.isDirty() && (table == null || table.getCellEditor()==null)) {
			return false;
		}
		return true;
		
	}

	protected SimpleDirtyStateBean getStateBean() {
		return stateBean;
	}

	@Override
	public void markDirty() {
		stateBean.markDirty();
	}

	@Override
	public void markClean() {
		stateBean.markClean();
	}

	/**
	 * @return true if hasDelete is set and insertion is allowed
	 */
	public boolean isHasDelete() {
		// setValues, the getters and deletePressed all read this again to work out the column
		// layout, so the flag should not change between setValues and a later read.
		if ( hasDelete && isInsertAllowed()){
			return true;
		}
		return false;
	}

	/**
	 * @param hasDelete the hasDelete to set
	 */
	public void setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
	}


	public SimpleStringTable() {
		this(new SimpleDirtyStateBean());
	}
	/**
	 * markDirty and markClean delegate to this bean, so passing in a shared bean lets this table's
	 * edits show up in that bean's state.
	 */
	public SimpleStringTable(SimpleDirtyStateBean stateBean) {
		this.stateBean = stateBean;
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);

		// Renderer for column 0, the drag handle; setValues installs it on that column.
		reorderRenderer = ReorderTableCellRenderer.createRenderer(isInsertAllowed());
		reorderRenderer.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		JButton deleteButton = new JButton();

		deleteButton.setBackground(UIManager.getDefaults().getColor("Panel.background"));
		deleteButton.setBorder(BorderFactory.createEmptyBorder());
		// The icon is loaded as a resource relative to this class's package.
		deleteButton.setIcon(new ImageIcon(SimpleStringTable.class.getResource("icons/delete-node.png")));
		deleteButton.setMargin(new Insets(0, 0, 0, 0));

		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deletePressed();
			}
		});
		
		// Shows a blank opaque panel when the table is disabled, on the insert row, or on a row
		// with no data, so the button appears only on rows that hold values.
		deleteRenderer = new EditorAsRenderer(table, deleteButton) {
			private static final long serialVersionUID = -8356874401288222483L;

			private Color myBackground = UIManager.getDefaults().getColor("Panel.background");
			private JPanel nothingPanel = new JPanel();

			{
				nothingPanel.setOpaque(true);
			}

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if (!table.isEnabled() || (isInsertAllowed() && row == table.getRowCount() - 1) || isSelectedRowEmpty(row)) {
					return nothingPanel;
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				if (!table.isEnabled() || (isInsertAllowed() && row == table.getRowCount() - 1) || isSelectedRowEmpty(row)) {
					return nothingPanel;
				}
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		};

		// Left-aligns text. When the table is disabled it applies the inactive text-field colours,
		// but only if the look and feel defines both. On the insert row it shows placeholder text
		// on a light background.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = -4970152904372480255L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if(comp instanceof JLabel){
					((JLabel) comp).setHorizontalAlignment(JLabel.LEFT);
				}

				if (!table.isEnabled()) {
					Color disBG = UIManager.getColor("TextField.inactiveBackground");
					Color disFG = UIManager.getColor("TextField.inactiveForeground");
					if (disBG != null && disFG != null) {
						comp.setBackground(disBG);
						comp.setForeground(disFG);
					}
				} else if (isInsertAllowed() && row == table.getRowCount() - 1) {
					if(comp instanceof JLabel){
						((JLabel) comp).setText(isSelected ? "[type value]" : "[insert value]");
						((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
					}

					if (!isSelected) {
						comp.setBackground(Color.decode("#CCCCFF"));
						comp.setForeground(Color.BLACK);
					} else {
						comp.setBackground(table.getSelectionBackground());
						comp.setForeground(table.getSelectionForeground());
					}
				} else {
					if (isSelected) {
						comp.setBackground(table.getSelectionBackground());
						comp.setForeground(table.getSelectionForeground());
					} else {
						comp.setBackground(table.getBackground());
						comp.setForeground(table.getForeground());
					}
				}
				return comp;
			}
		});

		// Drag reordering relies on the table's own selection following the pointer. The first
		// drag event records the selected row, then each event walks dragRow toward the current
		// selection one step at a time. Dragging row 2 onto row 5 swaps (2,3), (3,4) and (4,5), so
		// the dragged content ends at row 5 and rows 3 to 5 shift up by one.
		MouseAdapter mouse = new MouseAdapter() {
			private int dragRow = -1;
			private boolean drag = false;

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!drag) {
					dragRow = table.getSelectedRow();
					drag = true;
				}
				while (dragRow != table.getSelectedRow()) {
					int next = dragRow + Integer.signum(table.getSelectedRow() - dragRow);
					swapRows(dragRow, next);
					dragRow = next;
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Reset so the next drag records its own starting row.
				drag = false;
				dragRow = -1;
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The move cursor shows only over the handle column of the selected row, the only
				// place where a drag starts a reorder.
				if (table.columnAtPoint(e.getPoint()) == 0 && table.rowAtPoint(e.getPoint()) == table.getSelectedRow()) {
					table.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				} else {
					table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				if (table.columnAtPoint(e.getPoint()) == 0 && table.rowAtPoint(e.getPoint()) == table.getSelectedRow()) {
					table.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				} else {
					table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		};
		table.addMouseMotionListener(mouse);
		table.addMouseListener(mouse);

		// Row height is taken from the text editor's preferred height so the editor fits.
		// setValues also uses this height as the width of the handle and delete columns, which
		// makes those cells square.
		DefaultCellEditor editor = new DefaultCellEditor(new JTextField());
		editor.setClickCountToStart(1);
		table.setDefaultEditor(Object.class, editor);
		table.setRowHeight(editor.getComponent().getPreferredSize().height);
	}

	public JTable getTable() {
		return table;
	}

	public boolean isInsertAllowed() {
		return true;
	}

	protected void swapRows(int row1, int row2) {
		// Any swap that involves the last row is ignored while insertion is allowed, so the blank
		// insert row stays at the bottom.
		if (isInsertAllowed() && (row1 == table.getRowCount() - 1 || row2 == table.getRowCount() - 1)) {
			return;
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			Object tmpData = table.getValueAt(row1, i);
			// Writing through the table reaches the model's setValueAt, so each swapped cell marks
			// the state dirty.
			table.setValueAt(table.getValueAt(row2, i), row1, i);
			table.setValueAt(tmpData, row2, i);
		}
	}

	/**
	 * Wraps each value in a one-element row under the single column name; a null array yields a
	 * table holding only the blank row.
	 */
	public void setValues(String name, Object[] values) {
		Object[][] rowData = null;
		if (values != null) {
			rowData = new Object[values.length][];
			for (int i = 0; i < values.length; i++) {
				rowData[i] = new Object[] { values[i] };
			}
		}
		setValues(new String[] { name }, rowData);
	}

	public void setValues(String[] names, Object[][] values) {
		setValues(names, null, values);
	}

	public void setValues(String[] names, String[][] columnChoices, Object[][] values) {
		if (model != null && table != null) {
			// Cancelling first discards any pending edit, so it is not written into the new model.
			TableCellEditor current = table.getCellEditor();
			if (current != null) {
				current.cancelCellEditing();
			}
		}
		Collection<Object[]> choices = new LinkedList<Object[]>();
		if (values != null) {
			for (Object[] value : values) {
				// Each row is widened around the data. With deletion on, {"a","b"} becomes {"",
				// "a", "b", ""}; without it, {"", "a", "b"}.
				Object[] newValue = new Object[value.length + (isHasDelete() ? 2 : 1)];
				System.arraycopy(value, 0, newValue, 1, value.length);
				newValue[0] = "";
				if(isHasDelete()){
					newValue[newValue.length-1] = "";
				}
				choices.add(newValue);
			}
		}
		// names must not be null, because its length sets the column count.
		String[] columnNames = new String[names.length + (isHasDelete() ? 2 : 1)];
		System.arraycopy(names, 0, columnNames, 1, names.length);
		columnNames[0] = "";
		if (isHasDelete()) {
			columnNames[columnNames.length - 1] = "";
		}
		// A blank row is appended when insertion is allowed, or when there is no data, so the
		// table never has zero rows.
		if (choices.size() == 0 || isInsertAllowed()) {
			Object[] newLine = new Object[columnNames.length];
			for (int i = 0; i < newLine.length; i++) {
				newLine[i] = "";
			}
			choices.add(newLine);
		}
		// Column 0 is never editable, and neither is the delete cell on the last row; every other
		// cell defers to DefaultTableModel.
		model = new DefaultTableModel(choices.toArray(new Object[choices.size()][]), columnNames) {
			private static final long serialVersionUID = -3627349283029937574L;

			@Override
			public boolean isCellEditable(int row, int column) {
				if (isHasDelete()) {
					return (super.isCellEditable(row, column) && column > 0 && (column != getColumnCount() - 1 || row != getRowCount() - 1));
				} else {
					return (super.isCellEditable(row, column) && column > 0);
				}
			}


			// Each structural or value change marks the state dirty, including rows added by the
			// insert-row listener below.
			@Override
			public void insertRow(int row, Vector rowData) {
				super.insertRow(row, rowData);
				markDirty();
			}

			@Override
			public void moveRow(int start, int end, int to) {
				super.moveRow(start, end, to);
				markDirty();
			}

			@Override
			public void removeRow(int row) {
				super.removeRow(row);
				markDirty();
			}

			@Override
			public void setValueAt(Object aValue, int row, int column) {
				super.setValueAt(aValue, row, column);
				markDirty();
			}
		};
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Typing a value into the first data column of the last row appends a fresh blank
				// row. A value typed only into a later column does not. The insertion fires an
				// INSERT event, not an UPDATE, so it does not run this listener again.
				if (e.getType() == TableModelEvent.UPDATE && !""
						.equals(model.getValueAt(model.getRowCount() - 1, 1)) && isInsertAllowed()) {
					Object[] newLine = new Object[model.getColumnCount()];
					for (int i = 0; i < newLine.length; i++) {
						newLine[i] = "";
					}
					model.insertRow(model.getRowCount(), newLine);
					table.setEditingColumn(0);
					table.setEditingRow(table.getRowCount() - 1);
				}
			}
		});
		table.setModel(model);
		// columnChoices is indexed by data column, hence the +1 for the handle column. A null
		// entry keeps the default text editor for that column.
		if (columnChoices != null) {
			for (int column = 0; column < columnChoices.length; column++) {
				if (columnChoices[column] != null) {
					JComboBox<String> options = new JComboBox<String>(columnChoices[column]);
					DefaultCellEditor editor = new DefaultCellEditor(options);
					editor.setClickCountToStart(1);
					table.getColumnModel().getColumn(column + 1).setCellEditor(editor);
				}
			}
		}
		// The handle and delete columns are fixed at row-height width and cannot be resized.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setCellRenderer(reorderRenderer);
		col.setResizable(false);
		col.setMaxWidth(table.getRowHeight());
		col.setMinWidth(table.getRowHeight());
		col.setPreferredWidth(table.getRowHeight());
		col.setWidth(table.getRowHeight());
		if (isHasDelete()) {
			col = table.getColumnModel().getColumn(columnNames.length - 1);
			col.setCellRenderer(deleteRenderer);
			col.setCellEditor(deleteRenderer);
			col.setResizable(false);
			col.setMaxWidth(table.getRowHeight());
			col.setMinWidth(table.getRowHeight());
			col.setPreferredWidth(table.getRowHeight());
			col.setWidth(table.getRowHeight());
		}
		
		// Freshly loaded data counts as clean, whatever edits came before.
		markClean();
	}

	/**
	 * Stops any open editor first so its pending value is committed before reading. The handle and
	 * delete columns are dropped, and null or empty cells become "". For model rows {"", "a", ""}
	 * and {"", "", ""} with deletion on, the result is {{"a"}}.
	 */
	public String[][] getValues() {
		if (model != null) {
			TableCellEditor current = table.getCellEditor();
			if (current != null) {
				current.stopCellEditing();
			}
			Collection<String[]> rows = new LinkedList<String[]>();
			for (int row = 0; row < model.getRowCount(); row++) {
				boolean anyData = false;
				String[] columnData = new String[model.getColumnCount() - (isHasDelete() ? 2 : 1)];
				for (int col = 1; col < model.getColumnCount(); col++) {
					if (!isHasDelete() || col != model.getColumnCount() - 1) {
						Object value = model.getValueAt(row, col);
						String myVal = value != null ? value.toString() : "";
						if (myVal.length() > 0) {
							anyData = true;
							columnData[col - 1] = myVal;
						} else {
							columnData[col - 1] = "";
						}
					}
				}
				// Only the last, fully empty row is dropped; empty rows elsewhere are kept as rows
				// of "".
				if (isInsertAllowed() && row == model.getRowCount() - 1 && !anyData) {
					break;
				}
				rows.add(columnData);
			}
			return rows.toArray(new String[rows.size()][]);
		}
		return null;
	}

	/**
	 * Reads only the first data column. The trailing empty insert row is dropped, while empty
	 * values on earlier rows are returned as "".
	 */
	public String[] getSimpleValues() {
		if (model != null) {
			TableCellEditor current = table.getCellEditor();
			if (current != null) {
				current.stopCellEditing();
			}
			Collection<String> rows = new LinkedList<String>();
			for (int row = 0; row < model.getRowCount(); row++) {
				Object value = model.getValueAt(row, 1);
				String myVal = value != null ? value.toString() : "";
				if (isInsertAllowed() && row == model.getRowCount() - 1 && myVal.length() == 0) {
					break;
				}
				if (myVal != null) {
					rows.add(myVal);
				}
			}
			return rows.toArray(new String[rows.size()]);
		}
		return null;
	}


	public void deletePressed() {
		if (!isHasDelete()) {
			return;
		}
		// The delete button works as a cell editor, so the editing row is the row whose button was
		// clicked.
		int editRow = table.getEditingRow();
		// The last row is never removed this way.
		if (editRow == table.getRowCount() - 1) {
			return;
		}
		TableCellEditor e = table.getCellEditor();
		if (e != null) {
			// Editing is stopped before the row is removed, so the editor no longer points at that
			// row.
			e.stopCellEditing();
		}
		model.removeRow(editRow);
		// Queued on the event thread so the full refresh runs after the button's own event
		// handling has finished.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				model.fireTableDataChanged();

			}
		});
	}

	/**
	 * Checks every column except the last one, including the handle column, which holds "". A
	 * String that is blank after trimming counts as empty, while any other non-null value makes
	 * the row non-empty. A row index past the end reports false.
	 */
	protected boolean isSelectedRowEmpty(int rowIndex) {
		int numCols = getTable().getColumnCount();
		int numRows = getTable().getRowCount();
		if (rowIndex > numRows - 1) {
			return false;
		}
		TableModel model = getTable().getModel();
		Object data;

		for (int i = 0; i < numCols - 1; i++) {
			data = model.getValueAt(rowIndex, i);
			if (data != null && data.getClass().getSimpleName().equals("String")) {
				if (((String) data).trim().length() != 0) {
					return false;
				}
			} else if (data != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * No state message is ever produced.
	 */
	@Override
	public String getStateMessage() {
		return null;
	}
}
