package com.tallarix.common.lnf.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that can also paint itself scaled to any size.
 */
public interface ISizableIcon extends Icon {

    /**
     * Paints the icon scaled to fill the rectangle x, y, w, h.
     */
    void paintIcon(Graphics g, int x, int y, int w, int h);

    /**
     * Paints the icon at its own size.
     */
    @Override
    default void paintIcon(Component c, Graphics g, int x, int y) {
        paintIcon(g, x, y, getIconWidth(), getIconHeight());
    }
}
