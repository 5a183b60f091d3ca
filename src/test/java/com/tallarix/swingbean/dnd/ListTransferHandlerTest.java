/*
 * Checks that ListTransferHandler, installed on a JList, copies the selected values to a clipboard
 * as text, one value per line. The test expects nothing to be copied when nothing is selected, and
 * a JTree's selection to be exported the same way.
 */
package com.tallarix.swingbean.dnd;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

class ListTransferHandlerTest {

    @Test
    void copiesTheSelectionOneItemALine() throws Exception {
        // An empty anonymous subclass is enough; only the inherited export behaviour is under
        // test.
        ListTransferHandler handler = new ListTransferHandler() {
            private static final long serialVersionUID = 1L;
        };
        JList<String> list = new JList<>(new String[] {"a", "b", "c"});
        handler.install(list);
        Clipboard clipboard = new Clipboard("test");
        handler.exportToClipboard(list, clipboard, TransferHandler.COPY);
        // With no selection the export leaves the fresh clipboard without any contents.
        assertNull(clipboard.getContents(null));

        list.setSelectedIndices(new int[] {0, 2});
        handler.exportToClipboard(list, clipboard, TransferHandler.COPY);
        // Indices 0 and 2 give "a" and "c", and each value ends in a newline, the last one
        // included.
        assertEquals("a\nc\n", clipboard.getData(DataFlavor.stringFlavor));

        JTree tree = new JTree();
        tree.setSelectionRow(0);
        handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
        // The default JTree model's root is labelled "JTree", so selecting row 0 exports that
        // text, even though install was only called for the list.
        assertEquals("JTree\n", clipboard.getData(DataFlavor.stringFlavor));
    }
}
