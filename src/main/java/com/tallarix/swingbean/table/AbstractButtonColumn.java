package com.tallarix.swingbean.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * One instance is both renderer and editor of a column. Rendering and editing use separate buttons
 * because the render button is restyled for every cell painted, while the edit button stays with
 * the cell being edited.
 */
public abstract class AbstractButtonColumn extends AbstractCellEditor implements
        TableCellRenderer, TableCellEditor, ActionListener
{
    private static final long serialVersionUID = 9181220912122439012L;

    JTable table;
    JButton renderButton;
    JButton editButton;
    String text;
    private final String columnText;
    int column;
    private int editRow;
    private int editCol;




    public AbstractButtonColumn(String columnText, Icon columnIcon)
    {
        renderButton = new JButton();
        editButton = new JButton();
        this.columnText = columnText;

        renderButton.setIcon(columnIcon);
        renderButton.setText(columnText);

        editButton.setText(columnText);
        editButton.setIcon(columnIcon);
        editButton.setFocusPainted(false);
        // A click on the edit button ends editing and then calls buttonPressed.
        editButton.addActionListener(this);
    }

    public AbstractButtonColumn(JTable table, int column, String columnText, Icon columnIcon)
    {
        this(columnText, columnIcon);
        // Installs this object as both the renderer and the editor of that column.
        installInColumn(table, column);
    }

    public void installInColumn(JTable table, int column)
    {
        this.column = column;
        this.table = table;

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);

    }

    public Dimension getPreferredSize()
    {
        return renderButton.getPreferredSize();
    }

    // implement TableCellRenderer

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        this.table = table;

        if (isSelected)
        {
            renderButton.setForeground(table.getSelectionForeground());
            renderButton.setBackground(table.getSelectionBackground());
        } else
        {
            renderButton.setForeground(table.getForeground());
            renderButton.setBackground(UIManager
                    .getColor("Button.background"));
        }

        String text = getButtonText(table, value, isSelected, hasFocus, row, column);
        // Null shows the column text, not what the shared render button showed last.
        renderButton.setText(text != null ? text : columnText);

        // Row height only ever grows here, and setRowHeight(int) applies to every row of the
        // table.
        if (renderButton.getPreferredSize().height > table.getRowHeight())
        {
            table.setRowHeight(renderButton.getPreferredSize().height);
        }

        // The button looks disabled on cells the table reports as not editable.
        renderButton.setEnabled(table.isCellEditable(row, column));

        return renderButton;
    }


    /**
     * Returns a String for display on the button. By default this is simply
     * the toString() value of the table cell object, but this may be
     * overridden by implementers of this class.
     *
     * @param table
     *            local reference to the table this is based on
     * @param value
     *            the table value for this row column
     * @param isSelected
     *            true if the row is selected
     * @param hasFocus
     *            true if the row has focus
     * @param row
     *            the row this button will appear on
     * @param column
     *            the column this button will appear on
     * @return String for button, or null to show the column text
     */
    protected String getButtonText(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (value != null)
        {
            return value.toString();
        }
        else
        {
            return null;
        }
    }


    // implement TableCellEditor

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        this.editRow = row;
        this.editCol = column;
        this.table = table;

        // A null value shows the column text and stays null in the model.
        text = value != null ? value.toString() : null;
        editButton.setText(text != null ? text : columnText);

        if (isSelected)
        {
            editButton.setForeground(table.getSelectionForeground());
            editButton.setBackground(table.getSelectionBackground());
        } else
        {
            editButton.setForeground(table.getForeground());
            editButton
                    .setBackground(UIManager.getColor("Button.background"));
        }

        if (editButton.getPreferredSize().height > table.getRowHeight())
        {
            table.setRowHeight(editButton.getPreferredSize().height);
        }

        return editButton;
    }

    public int getColumn()
    {
        return column;
    }


    public Object getCellEditorValue()
    {
        return text;
    }

    public void actionPerformed(ActionEvent e)
    {

        // Local copies keep the clicked cell for buttonPressed, whatever fireEditingStopped sets
        // off.
        int editRow = this.editRow;
        int editCol = this.editCol;

        // editing is stopped before the action is invoked
        fireEditingStopped();

        buttonPressed(table, editRow, editCol);

    }

    /**
     * Abstract method signature for buttonpress
     *
     * @param table
     *            table the button was pressed on
     * @param row
     *            the row of the button press
     * @param col
     *            the column
     */
    public abstract void buttonPressed(JTable table, int row, int col);
}
