package com.tallarix.common.lnf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import com.tallarix.common.lnf.util.ISizableIcon;

/**
 * The program's UI settings and small helpers shared by the controls. The settings come from the
 * system properties swingbean.classicUI (default true), swingbean.touchUI and swingbean.largeFonts
 * (default false).
 */
public class UIUtils {

    public static boolean isClassicUI() {
        return Boolean.parseBoolean(System.getProperty("swingbean.classicUI", "true"));
    }

    public static boolean isTouchUI() {
        return Boolean.getBoolean("swingbean.touchUI");
    }

    public static boolean isLargeFonts() {
        return Boolean.getBoolean("swingbean.largeFonts");
    }

    /**
     * @return the side of a thumbnail square
     */
    public static int getLargeIconSize() {
        return isLargeFonts() ? 128 : 64;
    }

    /**
     * Gives a panel or scroll pane a sunken look.
     */
    public static void formatInsetJPanel(JComponent c) {
        c.setBorder(BorderFactory.createLoweredBevelBorder());
    }

    /**
     * Gives a drag-handle renderer its background, border and a drawn handle icon.
     */
    public static void formatDragRenderer(DefaultTableCellRenderer renderer) {
        renderer.setBackground(UIManager.getColor("Panel.background"));
        renderer.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        renderer.setIcon(new ISizableIcon() {
            @Override
            public void paintIcon(Graphics g, int x, int y, int w, int h) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setColor(Color.GRAY);
                g2.setStroke(new BasicStroke(Math.max(1, h / 8f)));
                for (int i = 1; i <= 3; i++) {
                    int ly = y + h * i / 4;
                    g2.drawLine(x + w / 5, ly, x + w - w / 5, ly);
                }
                g2.dispose();
            }

            @Override
            public int getIconWidth() {
                return 16;
            }

            @Override
            public int getIconHeight() {
                return 16;
            }
        });
    }

    /**
     * @return where a control's tooltip goes: on a touch UI above the control, where a finger
     *         does not hide it; otherwise null, Swing's default place
     */
    public static Point getToolTopLocationOverride(MouseEvent event) {
        if (isTouchUI() && event != null) {
            return new Point(event.getX(), -event.getComponent().getHeight());
        }
        return null;
    }

    /**
     * @return the window the component is or sits in; null for null
     */
    public static Component getWindowOrDialog(Component c) {
        if (c == null || c instanceof Window) {
            return c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }

    /**
     * @return a new dialog owned by the owner's window, with that modality
     */
    public static JDialog createDialog(Component owner, Dialog.ModalityType modality) {
        return new JDialog((Window) getWindowOrDialog(owner), modality);
    }

    /**
     * Centres the window over the component, or on the screen when it is null or not showing.
     * @param keepOnScreen is not read
     */
    public static void setLocationRelative(Window w, Component c, boolean keepOnScreen) {
        Rectangle area = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        if (c != null && c.isShowing()) {
            area = new Rectangle(c.getLocationOnScreen(), c.getSize());
        }
        int x = area.x + (area.width - w.getWidth()) / 2;
        int y = area.y + (area.height - w.getHeight()) / 2;
        w.setLocation(x, y);
    }

    /**
     * @return the icon of the program's first frame that has one, or null
     */
    public static ImageIcon getDefautlIcon() {
        for (Frame f : Frame.getFrames()) {
            Image image = f.getIconImage();
            if (image != null) {
                return new ImageIcon(image);
            }
        }
        return null;
    }
}
