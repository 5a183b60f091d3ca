/*
 * Stacks two icons at the same origin, base first and overlay on top, and reports the larger width
 * and height of the pair; either icon may be null and is then skipped.
 */
package com.tallarix.common.lnf.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints an overlay icon over a base icon.
 */
public class LayeredIcon implements Icon {

    private final Icon baseIcon;
    private final Icon overlayIcon;

    public LayeredIcon(Icon baseIcon, Icon overlayIcon) {
        this.baseIcon = baseIcon;
        this.overlayIcon = overlayIcon;
    }

    public Icon getBaseIcon() {
        return baseIcon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (baseIcon != null) {
            baseIcon.paintIcon(c, g, x, y);
        }
        if (overlayIcon != null) {
            overlayIcon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        // A null icon counts as 0: base 16x16 with overlay 8x20 reports 16 wide and 20 high.
        return Math.max(baseIcon == null ? 0 : baseIcon.getIconWidth(), overlayIcon == null ? 0 : overlayIcon.getIconWidth());
    }

    @Override
    public int getIconHeight() {
        return Math.max(baseIcon == null ? 0 : baseIcon.getIconHeight(), overlayIcon == null ? 0 : overlayIcon.getIconHeight());
    }
}
