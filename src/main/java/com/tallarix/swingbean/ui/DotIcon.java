/*
 * Paints a filled circle in one color and, when a different border color is given, outlines it in
 * that color. Width and height start out equal, but the setters can change them separately, which
 * turns the dot into an oval. Painting switches the graphics context to antialiasing and leaves it
 * that way.
 */
package com.tallarix.swingbean.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class DotIcon implements Icon 
{
    public static final int DEFAULT_TREE_ICON_SIZE = 16;
    public static final int DEFAULT_SMALL_SIZE = 14;
    public static final int DEFAULT_LARGE_SIZE = 20;
    public static final int DEFAULT_EXTRA_LARGE_SIZE = 50;
    
    private int iconWidth;
    private int iconHeight;
    private Color iconColor;
    private Color borderColor;

    /**
     * One size value sets both the width and the height.
     */
    public DotIcon(int size, Color color, Color border) {
        iconWidth = size;
        iconHeight = iconWidth;
        iconColor = color;
        borderColor = border;
    }
    
    /**
     * With the border equal to the fill, paintIcon draws no outline.
     */
    public DotIcon(int size, Color color) {
        this(size, color, color);
    }
    
    @Override
    public void paintIcon(Component comp, Graphics gc, int xpos, int ypos) {
        ((Graphics2D)gc).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        gc.setColor(iconColor);
        // One pixel is taken off each dimension because drawOval covers width+1 by height+1
        // pixels, so this keeps the outline inside the icon's bounds.
        gc.fillOval(xpos, ypos, iconWidth-1, iconHeight-1);
        
        if(!borderColor.equals(iconColor)) {
            gc.setColor(borderColor);
            gc.drawOval(xpos, ypos, iconWidth-1, iconHeight-1);
        }
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }
    
    /**
     * Width and height are stored separately, so changing only one gives an oval.
     */
    public void setIconWidth(int width) {
        iconWidth = width;
    }
    
    public void setIconHeight(int height) {
        iconHeight = height;
    }
    
    public void setColor(Color color) {
        iconColor = color;
    }

}
