/*
 * Checks the table helpers on JTables without showing them. SimpleStringTable keeps its values in
 * column 1 and an empty insert row at the end, and the tests exercise its adding, reordering by
 * drag and button deletes. AbstractButtonColumn must report the clicked cell and keep null values.
 * The multi-line renderer and editor must set the row height from the tallest cell.
 * ReorderTableCellRenderer is tried in both the classic and the non-classic look, chosen by a
 * system property.
 */
package com.tallarix.swingbean.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.junit.jupiter.api.Test;

import com.tallarix.common.lnf.util.ISizableIcon;

class TablesTest {

    /**
     * getValues has one array per data row, without the insert row, and each must hold exactly one
     * value here.
     */
    private static String[] column(SimpleStringTable t) {
        String[][] values = t.getValues();
        String[] first = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            assertEquals(1, values[i].length);
            first[i] = values[i][0];
        }
        return first;
    }

    /** The pointer, held down, reaches the row: the table selects it, then the drag handler runs. */
    private static void drag(JTable table, int row) {
        // Selects the row first, as a press would, then sends a drag event inside that row's
        // column 1 cell.
        table.changeSelection(row, 1, false, false);
        java.awt.Rectangle cell = table.getCellRect(row, 1, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void simpleStringTableEditsInsertsDeletesAndReorders() {
        SimpleStringTable t = new SimpleStringTable();
        t.setValues(new String[] {"Name"}, new Object[][] {{"A"}, {"B"}, {"C"}, {"D"}});
        JTable table = t.getTable();
        assertArrayEquals(new String[] {"A", "B", "C", "D"}, column(t));
        assertFalse(t.isDirty());

        // Row 4 is the insert row after the four data rows; setting it appends "E", marks the
        // table dirty and adds a new insert row, giving 6 rows.
        table.setValueAt("E", 4, 1); // the insert row
        assertTrue(t.isDirty());
        assertEquals(6, table.getRowCount());
        assertArrayEquals(new String[] {"A", "B", "C", "D", "E"}, column(t));

        // Dragging from row 0 to row 2 and then releasing moves "A" to index 2: A,B,C,D,E becomes
        // B,C,A,D,E.
        drag(table, 0);
        drag(table, 2);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertArrayEquals(new String[] {"B", "C", "A", "D", "E"}, column(t));

        // The column 2 button on row 1 deletes that row's "C".
        assertTrue(table.editCellAt(1, 2));
        ((AbstractButton) table.getEditorComponent()).doClick();
        assertArrayEquals(new String[] {"B", "A", "D", "E"}, column(t));

        // Passing a row of choices turns column 1's editor into a combo box, and setValues leaves
        // the table clean again.
        t.setValues(new String[] {"Choice"}, new String[][] {{"x", "y"}}, new Object[][] {{"x"}});
        assertTrue(((DefaultCellEditor) table.getColumnModel().getColumn(1).getCellEditor()).getComponent() instanceof JComboBox);
        assertFalse(t.isDirty());
    }

    @Test
    void buttonColumnReportsTheClickedCellAndKeepsNullCells() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a", "first"}, {"b", null}}, new String[] {"k", "v"}));
        int[] pressed = new int[2];
        // Constructing the column installs it on column 1 with the label "Go"; buttonPressed
        // records the last cell clicked.
        new AbstractButtonColumn(table, 1, "Go", null) {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonPressed(JTable t, int row, int col) {
                pressed[0] = row;
                pressed[1] = col;
            }
        };
        assertTrue(table.editCellAt(0, 1));
        ((AbstractButton) table.getEditorComponent()).doClick();
        assertTrue(table.editCellAt(1, 1));
        AbstractButton button = (AbstractButton) table.getEditorComponent();
        assertEquals("Go", button.getText());
        button.doClick();
        // Only the second click, at row 1, column 1, remains recorded.
        assertArrayEquals(new int[] {1, 1}, pressed);
        // Clicking does not write anything into a null cell.
        assertNull(table.getValueAt(1, 1));
        TableCellRenderer renderer = table.getCellRenderer(1, 1);
        // Rendering row 0's text value first must not stop row 1's null cell from showing the "Go"
        // label.
        table.prepareRenderer(renderer, 0, 1);
        assertEquals("Go", ((AbstractButton) table.prepareRenderer(renderer, 1, 1)).getText());
    }

    @Test
    void multiLineRowsFitTheirTallestCell() throws Exception {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"one\ntwo\nthree", "x"}}, new String[] {"a", "b"}));
        JTextArea area = new JTextArea();
        MultiLineTableCellRenderer renderer = new MultiLineTableCellRenderer(table, area);
        table.setDefaultRenderer(Object.class, renderer);
        area.setText("one\ntwo\nthree");
        // The preferred height of three lines is the row height every check below expects.
        int threeLines = area.getPreferredSize().height;
        table.prepareRenderer(renderer, 0, 0);
        // Preparing the one-line cell after the three-line one must not shrink the row back.
        table.prepareRenderer(renderer, 0, 1);
        assertEquals(threeLines, table.getRowHeight(0));
        JTable perColumn = new JTable(table.getModel());
        for (int col = 0; col < 2; col++) { // one renderer per column
            perColumn.getColumnModel().getColumn(col).setCellRenderer(new MultiLineTableCellRenderer(perColumn, new JTextArea()));
        }
        // Only the one-line cell is prepared, yet the row must still fit the three-line cell in
        // column 0.
        perColumn.prepareRenderer(perColumn.getCellRenderer(0, 1), 0, 1);
        assertEquals(threeLines, perColumn.getRowHeight(0));

        JTextArea editorArea = new JTextArea();
        table.setDefaultEditor(Object.class, new MultiLineTableCellEditor(table, editorArea));
        assertTrue(table.editCellAt(0, 1));
        editorArea.setText("1\n2\n3\n4");
        // An empty task on the event thread lets any height change queued by the editor run before
        // the check.
        javax.swing.SwingUtilities.invokeAndWait(() -> {});
        assertEquals(editorArea.getPreferredSize().height, table.getRowHeight(0));
    }

    @Test
    void reorderRendererShowsHandlesButNotOnTheInsertRow() {
        JTable table = new JTable(3, 2);
        // With the property unset the classic renderer is used, and it has a border.
        Component classic = ReorderTableCellRenderer.createRenderer(true).getTableCellRendererComponent(table, "", false, false, 0, 0);
        assertNotNull(((DefaultTableCellRenderer) classic).getBorder());
        System.setProperty("swingbean.classicUI", "false");
        try {
            DefaultTableCellRenderer zaplax = ReorderTableCellRenderer.createRenderer(true);
            assertTrue(zaplax.getIcon() instanceof ISizableIcon);
            Component handle = zaplax.getTableCellRendererComponent(table, "", false, false, 0, 0);
            assertSame(zaplax, handle);
            handle.setSize(20, 20);
            // Painting the handle at 20 by 20 must complete without an exception.
            handle.paint(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_ARGB).getGraphics());
            // The last of the three rows gets a plain JPanel instead of a handle.
            assertTrue(zaplax.getTableCellRendererComponent(table, "", false, false, 2, 0) instanceof JPanel);
        } finally {
            // Clearing the property in finally stops the non-classic look from leaking into later
            // tests.
            System.clearProperty("swingbean.classicUI");
        }
    }
}
