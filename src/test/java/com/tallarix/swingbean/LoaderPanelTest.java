/*
 * Drives a LoaderPanel through one load on a shown frame. It installs itself as the glass pane
 * over a snapshot of the red content pane and takes label and progress text. It ignores a foreign
 * token and restores the frame's old glass pane once given its own token.
 */
package com.tallarix.swingbean;

import static com.tallarix.swingbean.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

class LoaderPanelTest {

    @Test
    void loaderCoversTheFrameWithItsSnapshotAndRestoresTheGlassPane() throws Exception {
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            JMenuBar bar = new JMenuBar();
            bar.add(new JMenu("File"));
            f.setJMenuBar(bar);
            f.getContentPane().setBackground(Color.RED);
            f.setSize(300, 300);
            f.setVisible(true);
            return f;
        });
        Component oldGlass = frame.getGlassPane();
        LoaderPanel loader = new LoaderPanel();
        // Runs on the event thread; the returned token is the one loadComplete must get back
        // later.
        Object token = onEdt(() -> loader.initForPanel((JComponent) frame.getContentPane(), true));
        assertSame(loader, frame.getGlassPane());
        assertTrue(loader.isVisible() && loader.isPanelVisible());
        BufferedImage shown = paint(loader);
        // Three pixels above the bottom the snapshot still shows the red content pane.
        assertEquals(Color.RED.getRGB(), shown.getRGB(150, loader.getHeight() - 3));

        onEdt(() -> { loader.showLoadLabel("Loading"); return null; }); // a later event than the init
        // Waits until the label has been laid out before painting again.
        waitFor(() -> loader.getLoadLabel().getHeight() > 0);
        onEdt(() -> { loader.showLoadProgress("Reading"); return null; });
        Color below = new Color(paint(loader).getRGB(150, loader.getHeight() - 3));
        assertTrue(below.getRed() > 100 && below.getGreen() == 0); // the darkened snapshot
        onEdt(() -> {
            JProgressBar progress = findAll(loader, JProgressBar.class, p -> true).get(0);
            assertTrue(progress.isStringPainted());
            assertEquals("Reading", progress.getString());
            loader.showLoadProgress("Reading");
            // Repeating the same status appends a count instead of leaving the text as it was.
            assertEquals("Reading 2", progress.getString());
            assertEquals("Loading", loader.getLoadLabel().getText());
            // A token that did not come from initForPanel leaves the overlay installed.
            loader.loadComplete(new Object());
            assertSame(loader, frame.getGlassPane());
            loader.loadComplete(token);
            assertSame(oldGlass, frame.getGlassPane());
            assertFalse(loader.isPanelVisible());
            frame.dispose();
            return null;
        });
    }
}
