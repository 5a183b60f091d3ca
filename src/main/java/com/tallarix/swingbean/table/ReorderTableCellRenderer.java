/*
 * Renders the drag-handle column of a reorderable table. createRenderer chooses the style. Under
 * the classic look it returns a plain renderer with a raised bevel, panel background and move
 * cursor. Otherwise it returns this class, styled by UIUtils and then frozen so the table cannot
 * reset its background, border or icon on each render. Every cell of a disabled table, and the
 * last row when inserts are allowed, shows an empty opaque panel instead.
 */
package com.tallarix.swingbean.table;

import com.tallarix.common.lnf.UIUtils;
import com.tallarix.common.lnf.util.ISizableIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ReorderTableCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 3687878551729563472L;
	
	private final boolean isInsertAllowed;
	/**
	 * Once true, setBackground, setBorder and setIcon do nothing, so styling applied before
	 * setFormatted survives each render.
	 */
	private boolean isFormatted = false;
	private JPanel nothingPanel = new JPanel();
	
	public ReorderTableCellRenderer(boolean isInsertAllowed) {
		nothingPanel.setOpaque(true);
		this.isInsertAllowed = isInsertAllowed;
	}
	
  
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        Component comp = super.getTableCellRendererComponent(table, value, 
				isSelected, hasFocus, row, column);
        // && binds tighter than ||. With inserts allowed and 5 rows, only row 4 (the blank
        // inserter row) gets the empty panel, while a disabled table blanks every row.
        if (!table.isEnabled() || isInsertAllowed && row == table.getRowCount()-1) {
        	// No drag handle for a disabled table or the blank inserter row
        	return nothingPanel;
        }
		return comp;
    }
    
    public void setBackground(Color color) {
    	if (!isFormatted) {
    		super.setBackground(color);
    	}
    }

	public void setBorder(Border border) {
    	if (!isFormatted) {
    		super.setBorder(border);
    	}
	}

	public void setIcon(Icon icon) {
    	if (!isFormatted) {
    		super.setIcon(icon);
    	}
	}

	public void paint(Graphics g) {
        super.paint(g);
        // The fill covers whatever the superclass painted, so only the background and the icon
        // show.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // Any icon given to this renderer must be an ISizableIcon or null, as the cast requires.
        ISizableIcon icon = (ISizableIcon)getIcon();
        if(icon != null) {
        	icon.paintIcon(g, 0, 0, icon.getIconWidth(), icon.getIconHeight());
        }
    }
	
	public void setFormatted() {
		isFormatted = true;
	}
	
	public static DefaultTableCellRenderer createRenderer(boolean isInsertAllowed) {
		DefaultTableCellRenderer renderer = new ReorderTableCellRenderer(isInsertAllowed);
		if (UIUtils.isClassicUI()) {
			renderer = createDragHandle();
		} else {
			// setFormatted comes after formatting because from then on the three setters ignore
			// every call.
			UIUtils.formatDragRenderer(renderer);
			((ReorderTableCellRenderer)renderer).setFormatted();
		}
		return renderer;
	}
	
	public static DefaultTableCellRenderer createRenderer() {
		return createRenderer(false);
	}

	protected static DefaultTableCellRenderer createDragHandle() {
        // Define an anonymous subclass that returns a raised border and a panel
        // background, unless the cell is shown selected in its table
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = -8356874401288222483L;
			private Border myBorder = BorderFactory.createRaisedBevelBorder();
            private Color myBackground = 
                UIManager.getDefaults().getColor("Panel.background");

            public Border getBorder()   { 
                return myBorder; 
            }

            public Color getBackground(){ 
                // A selected cell, detected by the table's selection colour, or a null panel
                // colour keeps the colour the table set. An unselected cell, or one with no
                // parent, shows the panel background.
                if (getParent() != null && (myBackground == null
                        || super.getBackground() == getTableFromCellRenderer(this).getSelectionBackground()))
                { 
                    return super.getBackground(); 
                }
                return myBackground;
            }
        };
        renderer.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		return renderer;
	}


    protected static JTable getTableFromCellRenderer(Component renderer) {
        // Walk up the parent hierarchy to find the enclosing table
        JTable resTable = null;
        // Returns the nearest JTable ancestor, or null when the parent chain ends without one.
        while (renderer.getParent() != null) {
            if (renderer.getParent() instanceof JTable)  { 
                resTable = (JTable) renderer.getParent();
                break;
            }
            renderer = renderer.getParent();
        }
        return resTable;
    }
}
