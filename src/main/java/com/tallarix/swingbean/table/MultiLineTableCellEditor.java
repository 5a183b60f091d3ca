package com.tallarix.swingbean.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Editor for JTable cells, modified to correctly manage multi-line cell values.
 *
 *
 */
public class MultiLineTableCellEditor extends AbstractCellEditor implements
		TableCellEditor
{
    private JTextComponent jte;
    private JTable table;
    /**
     * Constructs an editor that uses the given text component.
     *
     * @param table  the JTable the text component is to be used in
     * @param jte  the text component used for editing
     * @see #setClickCountToStart
     * @see #getClickCountToStart
     */
    public MultiLineTableCellEditor(JTable table, JTextComponent jte)
    {
        super();
        this.table = table;
        this.jte = jte;

        // Fit the table's row height to the component's initial height.
        if (table.getRowHeight() < jte.getPreferredSize().height)
        {
            table.setRowHeight(jte.getPreferredSize().height);
        }

        // Re-check the row height whenever the text changes.
        jte.getDocument().addDocumentListener(new DocumentListener(){

            public void insertUpdate(DocumentEvent e)
            {
                validateHeight();
            }

            public void removeUpdate(DocumentEvent e)
            {
                validateHeight();
            }

            public void changedUpdate(DocumentEvent e)
            {
                validateHeight();

            }
        });
    }


    /**
     * Adjusts the height of the row being edited to the preferred height of
     * the text component, later on the event dispatch thread.
     */
    protected void validateHeight()
    {
        // Deferred because, when called from getTableCellEditorComponent, JTable has not yet
        // recorded the editing row or installed this editor.
        SwingUtilities.invokeLater(new Runnable(){

            @SuppressWarnings("synthetic-access")
            public void run()
            {
                int i = table.getEditingRow();
                // The listener stays attached after editing ends, so nothing happens unless this
                // editor is the active one.
                if (i<0 || table.getCellEditor() != MultiLineTableCellEditor.this)
                {
                    return;
                }
                // Example: default height 16, text needing 48 gives row 48; shortening the text to
                // need 32 brings it back to 32. Rows still at the default height are never shrunk.
                if (table.getRowHeight(i) < jte.getPreferredSize().height)
                {
                    table.setRowHeight(i,jte.getPreferredSize().height);
                }
                else if (table.getRowHeight() < table.getRowHeight(i) &&
                        table.getRowHeight(i) > jte.getPreferredSize().height)
                {
                    // shrink an enlarged row back to the preferred height
                    table.setRowHeight(i, jte.getPreferredSize().height);
                }
            }

        });
    }

    public void setClickCountToStart(int count)
    {
        clickCountToStart = count;
    }


    public int getClickCountToStart()
    {
        return clickCountToStart;
    }

    /**
     * One click starts editing unless changed.
     */
    private int clickCountToStart = 1;

    private static final long serialVersionUID = 3278548102313137090L;


    /**
     * Returns true if <code>anEvent</code> is
     * <B>not</B> a MouseEvent.  Otherwise,
     * it returns true if the necessary number of clicks have occurred, and
     * returns false otherwise.
     *
     * @param   anEvent         the event
     * @return  true  if cell is ready for editing, false otherwise
     * @see #setClickCountToStart
     * @see #shouldSelectCell
     */
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        // Non-mouse starts such as typing always begin editing; a mouse needs at least
        // clickCountToStart clicks.
        if (anEvent instanceof MouseEvent)
        {
            if (((MouseEvent)anEvent).getClickCount() >= clickCountToStart)
            {
                return true;
            }
            return false;
        }
        return true;
    }


    public Component getComponent()
    {
        return jte;
    }


    public Object getCellEditorValue()
    {
        // Always returns a String, whatever the column class.
        return jte.getText();
    }



    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        Object str = table.getValueAt(row, column);
        // A null cell value is edited as empty text.
        if (str == null)
        {
            jte.setText("");
        }
        else
        {
            jte.setText(str.toString());
        }

        validateHeight();
        return jte;
    }



    public boolean stopCellEditing()
    {
        return super.stopCellEditing();
    }


    public void cancelCellEditing()
    {
        super.cancelCellEditing();
    }
}
