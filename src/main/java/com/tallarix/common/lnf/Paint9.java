package com.tallarix.common.lnf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Nine-part painting of an image: the corners (sized by the insets) unscaled, the edges stretched
 * along their length and the centre stretched to fill the rest.
 */
public class Paint9 {

    private final Image image;
    private final Insets insets;

    /**
     * @param image the image to paint
     * @param insets the sizes of the unscaled corners
     * @param unused passed by callers; no painting here depends on it
     */
    public Paint9(Image image, Insets insets, int unused) {
        this.image = image;
        this.insets = insets;
    }

    public void paint(Graphics2D g, int x, int y, int w, int h) {
        int iw = image.getWidth(null);
        int ih = image.getHeight(null);
        int[] sx = {0, insets.left, iw - insets.right, iw};
        int[] sy = {0, insets.top, ih - insets.bottom, ih};
        int[] dx = {x, x + insets.left, x + w - insets.right, x + w};
        int[] dy = {y, y + insets.top, y + h - insets.bottom, y + h};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                g.drawImage(image, dx[col], dy[row], dx[col + 1], dy[row + 1], sx[col], sy[row], sx[col + 1], sy[row + 1], null);
            }
        }
    }

    /**
     * Paints an image into a rectangle. Fill "shrink" scales it down to fit, keeping its aspect and
     * never scaling up; "none" draws it at its size. Anchor "center" centres it, "northwest" puts it
     * at the top left. A null image draws nothing.
     */
    public static void paintBackgroundImage(Graphics2D g, int x, int y, int w, int h, Image img, String fill, String anchor) {
        if (img == null) {
            return;
        }
        int iw = img.getWidth(null);
        int ih = img.getHeight(null);
        if ("shrink".equals(fill) && (iw > w || ih > h)) {
            double scale = Math.min((double) w / iw, (double) h / ih);
            iw = (int) Math.round(iw * scale);
            ih = (int) Math.round(ih * scale);
        }
        if ("center".equals(anchor)) {
            x += (w - iw) / 2;
            y += (h - ih) / 2;
        }
        g.drawImage(img, x, y, iw, ih, null);
    }

    /**
     * Paints the component's "bgImage" client property, an Icon, over the whole component as its
     * "bgFill" and "bgAnchor" client properties say. An icon that is not an ImageIcon is drawn into
     * an image of its size first.
     */
    public static void paintBackgroundIcon(JComponent c, Graphics g) {
        Icon icon = (Icon) c.getClientProperty("bgImage");
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return;
        }
        Image image;
        if (icon instanceof ImageIcon) {
            image = ((ImageIcon) icon).getImage();
        } else {
            BufferedImage drawn = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig = drawn.createGraphics();
            icon.paintIcon(c, ig, 0, 0);
            ig.dispose();
            image = drawn;
        }
        paintBackgroundImage((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), image,
                (String) c.getClientProperty("bgFill"), (String) c.getClientProperty("bgAnchor"));
    }
}
