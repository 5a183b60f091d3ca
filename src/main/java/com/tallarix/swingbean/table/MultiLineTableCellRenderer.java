package com.tallarix.swingbean.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class MultiLineTableCellRenderer implements TableCellRenderer
{
    private JTextComponent jte;
    private JTable table;

    /**
     *
     * @param table  configuree JTable, we'll set the size of multi-line
     *     rows.
     * @param jte  configurable component, does not really have to be a
     *  JTextArea
     */
    public MultiLineTableCellRenderer(JTable table, JTextComponent jte)
    {
        // Opaque so the background colours set per cell are actually painted.
        jte.setOpaque(true);
        this.table = table;
        this.jte = jte;

        // Fit the table's row height to the component's initial height.
        if (table.getRowHeight() < jte.getPreferredSize().height)
        {
            table.setRowHeight(jte.getPreferredSize().height);
        }
    }

    /**
     * @return the preferred height of the tallest cell in the row
     */
    private int getTallestCellHeight(int row)
    {
        String text = jte.getText();
        int height = 0;
        for (int col = 0; col < table.getColumnCount(); col++)
        {
            TableCellRenderer renderer = table.getCellRenderer(row, col);
            if (renderer instanceof MultiLineTableCellRenderer)
            {
                // Measured through its component: rendering the cell would measure this row again.
                JTextComponent cell = ((MultiLineTableCellRenderer) renderer).jte;
                Object value = table.getValueAt(row, col);
                cell.setText(value == null ? "" : value.toString());
                height = Math.max(height, cell.getPreferredSize().height);
            }
            else
            {
                height = Math.max(height, table.prepareRenderer(renderer, row, col).getPreferredSize().height);
            }
        }
        jte.setText(text);
        return height;
    }

    /**
     * Update the cell height of the JTable to fit the text. A row is enlarged
     * when its tallest cell needs more room, and an enlarged row is shrunk back
     * to the height of its tallest cell.
     */
    protected void validateHeight(int row)
    {
        // Negative rows are ignored.
        if (row < 0)
        {
            return;
        }
        int height = getTallestCellHeight(row);
        // Example: default 16, text needing 48 makes the row 48; later text needing 32 shrinks it
        // to 32. Rows at the default height are not shrunk.
        if (table.getRowHeight(row) < height)
        {
            table.setRowHeight(row, height);
        }
        else if (table.getRowHeight() < table.getRowHeight(row) &&
                table.getRowHeight(row) > height)
        {
            table.setRowHeight(row, height);
        }
    }

    public Component getComponent()
    {
        return jte;
    }


    public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
        // The value argument is not used; the cell is read again through the view row and column.
        Object str = table.getValueAt(row, column);

        if (isSelected)
        {
            jte.setBackground(table.getSelectionBackground());
            jte.setForeground(table.getSelectionForeground());
        }
        else
        {
            jte.setBackground(table.getBackground());
            jte.setForeground(table.getForeground());
        }

        if (str == null)
        {
            jte.setText("");
        } 
        else
        {
            jte.setText(str.toString());
        }

        // Heights are checked each time a cell is rendered, so rows follow their current text.
        validateHeight(row);

        return jte;
    }
}
