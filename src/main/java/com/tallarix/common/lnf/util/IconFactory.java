/*
 * Turns icon data into ISizableIcon instances. A URL source is opened and handed to the stream
 * overload, which reads every byte into memory and picks a decoder from the type string. SVG data
 * becomes an SvgIcon over a jsvg document that renders scaled into any rectangle. Png, jpg, jpeg
 * and gif data becomes an ImageSizableIcon drawn scaled with drawImage. Each read or decode
 * failure, and any unknown type, surfaces as an IconCreationException.
 */
package com.tallarix.common.lnf.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.attributes.ViewBox;
import com.github.weisj.jsvg.geometry.size.FloatSize;
import com.github.weisj.jsvg.parser.SVGLoader;

/**
 * Makes sizable icons from SVG (through jsvg) and raster (png, jpg, jpeg, gif) data.
 */
public class IconFactory {

    /**
     * Shared instance behind getDefault; the factory holds no fields, so one object serves every
     * caller.
     */
    private static final IconFactory DEFAULT = new IconFactory();

    public static IconFactory getDefault() {
        return DEFAULT;
    }

    public ISizableIcon createIcon(String type, URL url) throws IconCreationException {
        if (url == null) {
            throw new IconCreationException("No icon source", null);
        }
        // try-with-resources closes the stream this method opened, also when decoding throws.
        try (InputStream in = url.openStream()) {
            return createIcon(type, in);
        } catch (IOException e) {
            throw new IconCreationException("Cannot read " + url, e);
        }
    }

    public ISizableIcon createIcon(String type, InputStream in) throws IconCreationException {
        byte[] data;
        try {
            // The bytes are buffered so each decoder reads from its own ByteArrayInputStream; the
            // caller's stream is not closed here.
            data = in.readAllBytes();
        } catch (IOException e) {
            throw new IconCreationException("Cannot read the icon", e);
        }
        // Locale.ENGLISH keeps the case mapping independent of the default locale, so "SVG" and
        // "Png" match too; a null type throws NullPointerException here.
        switch (type.toLowerCase(Locale.ENGLISH)) {
            case "svg":
                SVGDocument doc = null;
                try {
                    // Runtime exceptions from the loader are wrapped so callers only deal with the
                    // checked IconCreationException.
                    doc = new SVGLoader().load(new ByteArrayInputStream(data));
                } catch (RuntimeException e) {
                    throw new IconCreationException("Bad SVG", e);
                }
                // A null document is reported with the same message as a thrown parse error.
                if (doc == null) {
                    throw new IconCreationException("Bad SVG", null);
                }
                return new SvgIcon(doc);
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
                BufferedImage image = null;
                try {
                    image = ImageIO.read(new ByteArrayInputStream(data));
                } catch (IOException e) {
                    throw new IconCreationException("Bad image", e);
                }
                // ImageIO.read answers null, rather than throwing, when no registered reader
                // recognises the data.
                if (image == null) {
                    throw new IconCreationException("Bad image", null);
                }
                return new ImageSizableIcon(image);
            default:
                throw new IconCreationException("No loader for type " + type, null);
        }
    }

    private static class SvgIcon implements ISizableIcon {

        private final SVGDocument document;

        SvgIcon(SVGDocument document) {
            this.document = document;
        }

        @Override
        public void paintIcon(Graphics g, int x, int y, int w, int h) {
            // Rendering works on a copy of the graphics, disposed in finally, so transforms or
            // clips set while rendering never reach the caller's graphics.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                // The ViewBox is the target rectangle, so the document is drawn scaled into x, y,
                // w, h.
                document.render((Component) null, g2, new ViewBox(x, y, w, h));
            } finally {
                g2.dispose();
            }
        }

        @Override
        public int getIconWidth() {
            FloatSize size = document.size();
            // The natural size is rounded to whole pixels: a document 23.5 wide reports 24.
            return Math.round(size.width);
        }

        @Override
        public int getIconHeight() {
            FloatSize size = document.size();
            return Math.round(size.height);
        }
    }

    /**
     * ImageIcon supplies the natural size and the Component-based paintIcon; a class method wins
     * over an interface default, so that paintIcon draws at the image's own size through
     * ImageIcon.
     */
    private static class ImageSizableIcon extends ImageIcon implements ISizableIcon {

        private static final long serialVersionUID = 1L;

        ImageSizableIcon(BufferedImage image) {
            super(image);
        }

        @Override
        public void paintIcon(Graphics g, int x, int y, int w, int h) {
            // drawImage with a width and height scales the whole image into the rectangle; a null
            // observer suffices for an in-memory BufferedImage.
            g.drawImage(getImage(), x, y, w, h, null);
        }
    }
}
