package com.tallarix.swingbean.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Allows the use of a TableCellEditor as a TableCellRenderer
 *
 */
public class EditorAsRenderer extends AbstractCellEditor implements
        TableCellEditor, TableCellRenderer
{
    private static final long serialVersionUID = -1043675598810045070L;

    /**
     * The same component is returned for every cell and is never given the cell value, so it has
     * to show its own state.
     */
    private Component editorComponent;

    private JTable table = null;
    private int editRow = -1;
    private int editCol = -1;

    /**
     * Constructor. Defines the <code>JTable</code>
     * the renderer is being added to
     * and the underlying <code>Component</code>
     * to display.
     *
     * @param theTable
     *            the <code>JTable</code> the renderer is being added to
     * @param theComponent
     *            the underlying <code>Component</code> to display
     */
    public EditorAsRenderer(JTable theTable, Component theComponent)
    {
        super();
        table = theTable;
        editorComponent = theComponent;
    }

    /**
     * Handles CellEditor requests for return values. If there is a known edit
     * cell, their value is retrieved. Otherwise, a <code>null</code> value is
     * returned.
     *
     * @return the value in the edit cell or null if no edit cell
     */
    public Object getCellEditorValue()
    {
        // Both indices are -1 until the first edit and are not reset afterwards, so the last
        // edited cell keeps being reported.
        if (editRow >= 0 && editCol >= 0)
        {
            // Reads the table model, so the result is what the table holds, not anything held by
            // the component.
            return table.getValueAt(editRow, editCol);
        }
        return null;
    }

    /**
     * Handles TableCellRenderer requests to get the Component to display in a
     * cell. The underlying <code>Component</code> is returned.
     *
     * @return the underlying <code>Component</code>
     */
    public Component getTableCellRendererComponent(JTable theTable,
            Object theValue, boolean selected, boolean hasFocus, int row,
            int column)
    {
        return editorComponent;
    }

    /**
     * Handles TableCellEditor requests to get the Component to display in a
     * cell. The edit cell is remembered and the underlying
     * <code>Component</code> is returned.
     *
     * @return the underlying <code>Component</code>
     */
    public Component getTableCellEditorComponent(JTable theTable,
            Object theValue, boolean selected, int row, int column)
    {
        this.editRow = row;
        this.editCol = column;

        // The editor reuses the renderer path, passing hasFocus as true.
        return getTableCellRendererComponent(theTable, theValue, selected,
                true, row, column);
    }
}
