package com.tallarix.common.lnf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tallarix.common.lnf.util.ISizableIcon;
import com.tallarix.common.lnf.util.IconCreationException;
import com.tallarix.common.lnf.util.IconFactory;

class LnfTest {

    private static BufferedImage image(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    @Test
    void iconFactoryMakesSvgAndPngIconsAndRefusesUnknownTypes(@TempDir Path dir) throws Exception {
        Path svg = dir.resolve("square.svg");
        Files.writeString(svg, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\" viewBox=\"0 0 10 10\">"
                + "<rect x=\"0\" y=\"0\" width=\"5\" height=\"10\" fill=\"#ff0000\"/></svg>");
        ISizableIcon icon = (ISizableIcon) IconFactory.getDefault().createIcon("svg", svg.toUri().toURL());
        assertEquals(10, icon.getIconWidth());
        BufferedImage out = image(40, 40);
        Graphics2D g = out.createGraphics();
        icon.paintIcon(g, 0, 0, 40, 40);
        g.dispose();
        assertEquals(0xffff0000, out.getRGB(5, 20));
        assertEquals(0, out.getRGB(35, 20));

        BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        png.setRGB(2, 1, 0x00ff00);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        ISizableIcon pngIcon = (ISizableIcon) IconFactory.getDefault().createIcon("png", new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(3, pngIcon.getIconWidth());
        assertEquals(2, pngIcon.getIconHeight());

        assertThrows(IconCreationException.class,
                () -> IconFactory.getDefault().createIcon("xyz", new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8))));
        assertThrows(IconCreationException.class,
                () -> IconFactory.getDefault().createIcon("png", new ByteArrayInputStream("not a png".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void paint9KeepsCornersAndStretchesCentre() {
        BufferedImage src = image(10, 10);
        Graphics2D sg = src.createGraphics();
        sg.setColor(Color.BLUE);
        sg.fillRect(0, 0, 10, 10);
        sg.setColor(Color.RED);
        sg.fillRect(0, 0, 2, 2); // top-left corner
        sg.dispose();
        BufferedImage out = image(100, 50);
        Graphics2D g = out.createGraphics();
        new Paint9(src, new Insets(2, 2, 2, 2), 20).paint(g, 0, 0, 100, 50);
        g.dispose();
        assertEquals(Color.RED.getRGB(), out.getRGB(1, 1));
        assertEquals(Color.BLUE.getRGB(), out.getRGB(2, 2));
        assertEquals(Color.BLUE.getRGB(), out.getRGB(99, 49));
        assertEquals(Color.BLUE.getRGB(), out.getRGB(50, 25));
    }

    @Test
    void backgroundImageShrinksAndCentres() {
        BufferedImage big = image(200, 100);
        Graphics2D bg = big.createGraphics();
        bg.setColor(Color.GREEN);
        bg.fillRect(0, 0, 200, 100);
        bg.dispose();
        BufferedImage out = image(50, 50);
        Graphics2D g = out.createGraphics();
        Paint9.paintBackgroundImage(g, 0, 0, 50, 50, big, "shrink", "center");
        Paint9.paintBackgroundImage(g, 0, 0, 50, 50, null, "shrink", "center");
        g.dispose();
        // 200x100 shrinks to 50x25, centred from y 12 to 37
        assertEquals(0, out.getRGB(25, 5));
        assertEquals(Color.GREEN.getRGB(), out.getRGB(25, 25));
        assertEquals(Color.GREEN.getRGB(), out.getRGB(0, 13));
        assertEquals(0, out.getRGB(25, 45));
    }
}
