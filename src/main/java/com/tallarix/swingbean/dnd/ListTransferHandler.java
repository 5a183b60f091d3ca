package com.tallarix.swingbean.dnd;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Abstract Transfer handler for lists
 *
 */
public abstract class ListTransferHandler
    extends TransferHandler {

  private static final long serialVersionUID = 8026460876895840565L;

  /**
   * Trees export the selected paths' last components and lists export their selected values. Any
   * other component, or a null string, gives null, so nothing is exported.
   */
  @Override
  protected Transferable createTransferable(JComponent c) {
    if (c instanceof JTree) {
      JTree tree = (JTree)c;
      String str = getTransferString(tree);
      if (str != null) {
        return new StringSelection(str);
      }
    } else if (c instanceof JList) {
      JList list = (JList)c;
      String str = getTransferString(list);
      if (str != null) {
        return new StringSelection(str);
      }
    }
    return null;
  }

  /**
   * Installs this transferhandler
   * @param list the list to install to
   */
  public void install(JList list) {
    // Only lists are wired here; a JTree needs its handler set separately.
    list.setDragEnabled(true);
    list.setTransferHandler(this);
  }

  /**
   * @param tree The tree to get selection from
   * @return the string value to be transfered.
   */
  public String getTransferString(JTree tree) {
    if (tree == null) {
      return null;
    }
    final TreePath[] paths = tree.getSelectionPaths();
    if (paths == null || paths.length == 0) {
      return null;
    }
    // Each non-null value is followed by a newline, so selecting "a" and "b" gives "a\nb\n". If
    // every value maps to null the result is "" rather than null.
    final StringBuffer plainBuf = new StringBuffer();
    for(int i=0; i<paths.length; i++) {
      final Object obj = paths[i].getLastPathComponent();
      final String val = objectToString(obj);

      if (val != null) {
        plainBuf.append(val + "\n");
      }
    }
    return plainBuf.toString();
  }

  /**
   * @param list The list to get selection from
   * @return the string value to be transfered.
   */
  public String getTransferString(JList list) {
    if (list == null) {
      return null;
    }
    final Object[] objects = list.getSelectedValues();
    if (objects == null || objects.length == 0) {
      return null;
    }
    final StringBuffer plainBuf = new StringBuffer();
    for (int i=0; i<objects.length; i++) {
      final Object obj = objects[i];
      final String val = objectToString(obj);
      if (val != null) {
        plainBuf.append(val + "\n");
      }
    }
    return plainBuf.toString();
  }

  /**
   * Given an object, return a string value (used to render a representation in the list)
   * @param obj the object to string-ify
   * @return the string represntation of 'obj'
   */
  protected String objectToString(Object obj) {
    // Subclasses override this to change the exported text. Returning null leaves the item out.
    if (obj != null) {
      return obj.toString();
    }
    return null;
  }

  @Override
  public int getSourceActions(JComponent c) {
    // Copy only, so a drop never removes items from the source.
    return TransferHandler.COPY;
  }
}
