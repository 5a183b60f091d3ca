/*
 * Checks the meter widgets by painting them into images. litLeds scans the middle line of a
 * LevelMeter and records where each run of pure red, yellow or green starts, which gives both how
 * many LEDs are lit and where they are. The UIManager colours are set once, first, so lit LEDs
 * paint in exactly the colours that litLeds compares against. Other tests cover how LabelList
 * thins its labels, that GradiationLabel paints nothing outside its left edge, how
 * ResizeableAudioMeters handles its model, and that its demo program moves.
 */
package com.tallarix.swingbean.meter;

import static com.tallarix.swingbean.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tallarix.swingbean.RotatedLabel;

class MetersTest {

    @BeforeAll
    static void colours() {
        // Must be in place before any meter paints, because litLeds tests for exact RGB equality
        // with these colours.
        UIManager.put("Color.red", Color.RED);
        UIManager.put("Color.yellow", Color.YELLOW);
        UIManager.put("Color.green", Color.GREEN);
        UIManager.put("Color.dark", Color.DARK_GRAY);
    }

    /** Lit LEDs along the meter's middle line, listed from its start (top or left). */
    private static List<Integer> litLeds(LevelMeter meter) throws Exception {
        BufferedImage image = paint(meter);
        boolean h = meter.isHorizontal();
        // Scans along the meter's long axis: the width when horizontal, otherwise the height.
        int length = h ? image.getWidth() : image.getHeight();
        List<Integer> starts = new ArrayList<>();
        boolean inLed = false;
        for (int i = 0; i < length; i++) {
            int rgb = h ? image.getRGB(i, image.getHeight() / 2) : image.getRGB(image.getWidth() / 2, i);
            boolean lit = rgb == Color.RED.getRGB() || rgb == Color.YELLOW.getRGB() || rgb == Color.GREEN.getRGB();
            // Only an unlit-to-lit change starts a new entry, so the count equals the number of
            // lit LEDs only while unlit gaps separate them.
            if (lit && !inLed) {
                starts.add(i);
            }
            inLed = lit;
        }
        return starts;
    }

    private static LevelMeter meter(boolean horizontal, boolean reverse, int w, int h) {
        LevelMeter meter = new LevelMeter();
        meter.setHorizontal(horizontal);
        meter.setReverse(reverse);
        meter.setSize(w, h);
        return meter;
    }

    @Test
    void levelMeterLightsLedsFromTheGreenEndInsideTheComponent() throws Exception {
        // Two heights show that the LED positions scale: level 1 lights one LED and level 17
        // lights seventeen.
        for (int height : new int[] {80, 178}) {
            LevelMeter vertical = meter(false, false, 20, height);
            vertical.setLevel(1);
            List<Integer> one = litLeds(vertical);
            assertEquals(1, one.size());
            assertTrue(one.get(0) > height / 2); // green is at the bottom
            vertical.setLevel(17);
            assertEquals(17, litLeds(vertical).size());
        }
        LevelMeter reversed = meter(false, true, 20, 80);
        reversed.setLevel(1);
        // Reversed, the single green LED is in the top half of the 80-pixel meter.
        assertTrue(litLeds(reversed).get(0) < 40);
        LevelMeter horizontal = meter(true, false, 80, 20);
        horizontal.setLevel(3);
        assertEquals(3, litLeds(horizontal).size());
        assertTrue(litLeds(horizontal).get(0) < 40); // green is at the left
        horizontal.setLevel(17);
        assertEquals(17, litLeds(horizontal).size());
        horizontal.setReverse(true);
        horizontal.setLevel(1);
        // A reversed horizontal meter puts its first LED in the right half.
        assertTrue(litLeds(horizontal).get(0) > 40);
        for (boolean h : new boolean[] {true, false}) { // inside a border, the first LED starts after it
            // Horizontal unreversed and vertical reversed both start their green end at the
            // image's start, so offset 16 lies just past the 12-pixel border.
            LevelMeter bordered = meter(h, !h, h ? 230 : 30, h ? 30 : 230);
            bordered.setBorder(h ? new MatteBorder(0, 12, 0, 12, Color.BLUE) : new MatteBorder(12, 0, 12, 0, Color.BLUE));
            bordered.setLevel(17);
            assertEquals(16, litLeds(bordered).get(0));
        }
    }

    @Test
    void scaleLabelsThinOutAndFitAtPreferredWidth() {
        LabelList labels = new LabelList();
        // With a base size of 136, all 17 labels show at full size, nine at 68 and three at 30.
        labels.setBaseSize(136);
        assertEquals(List.of("12", "6", "0", "-6", "-12", "-18", "-24", "-36", "-48"), shown(labels, 68));
        assertEquals(List.of("12", "-12", "-48"), shown(labels, 30));
        assertEquals(17, shown(labels, 136).size());

        GradiationLabel scale = new GradiationLabel();
        // Painted at its preferred width and shifted 20 pixels right, so anything drawn at
        // negative x lands in the left strip checked below.
        scale.setSize(scale.getPreferredSize().width, 136);
        BufferedImage image = new BufferedImage(scale.getWidth() + 20, 136, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.translate(20, 0);
        scale.paint(g);
        g.dispose();
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 136; y++) {
                // The alpha byte must stay 0, meaning nothing was drawn there.
                assertEquals(0, image.getRGB(x, y) >>> 24, "drawn left of the scale at " + x + "," + y);
            }
        }
    }

    private static List<String> shown(LabelList labels, int size) {
        labels.setCurrentSize(size);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            // An empty display string marks a label that was thinned out at this size.
            if (!labels.getDisplay(i).isEmpty()) {
                shown.add(labels.getDisplay(i));
            }
        }
        return shown;
    }

    @Test
    void metersFollowTheModelResetAndRename() {
        ResizeableAudioMeters meters = new ResizeableAudioMeters();
        List<LevelMeter> levels = findAll(meters, LevelMeter.class, m -> true);
        // Channel 0 at -48 shows level 16, and channel 1 stays at 0.
        meters.updateModel(0, -48);
        assertEquals(16, levels.get(0).getLevel());
        assertEquals(0, levels.get(1).getLevel());
        // resetUI puts the meters back to level 0.
        meters.resetUI();
        assertEquals(0, levels.get(0).getLevel());
        meters.renameChannel("Left", "L");
        // A channel name that does not exist changes nothing, so the labels end as "L" and
        // "Right".
        meters.renameChannel("Centre", "C");
        List<String> names = new ArrayList<>();
        findAll(meters, RotatedLabel.class, l -> true).forEach(l -> names.add(l.getText()));
        assertEquals(List.of("L", "Right"), names);
    }

    @Test
    void programShowsMovingMeters() throws Exception {
        // Starts the demo program, then waits for the frame it opens.
        ResizeableAudioMeters.main(new String[0]);
        JFrame frame = waitForWindow(JFrame.class);
        try {
            assertEquals(1, findAll(frame, GradiationLabel.class, l -> true).size());
            assertEquals(2, findAll(frame, RotatedLabel.class, l -> true).size());
            List<LevelMeter> levels = findAll(frame, LevelMeter.class, m -> true);
            assertEquals(2, levels.size());
            waitFor(() -> levels.get(0).getHeight() > 100); // the window may show first at its packed size
            List<Integer> seen = new ArrayList<>();
            // Twelve samples taken 260 ms apart, about three seconds, must show more than two
            // distinct levels.
            for (int i = 0; i < 12; i++) {
                seen.add(levels.get(0).getLevel());
                Thread.sleep(260);
            }
            assertTrue(seen.stream().distinct().count() > 2, "levels " + seen);
        } finally {
            // Disposes every frame, including the one the demo opened, so later tests do not find
            // it.
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        }
    }
}
