/*
 * Lays out sliders with several custom UIs off screen, then feeds them mouse events and paints
 * them into images to check values and pixels. layOut installs a UI, sizes the slider and delivers
 * a resize event so the UI computes its geometry before any input. turn presses on a circle of
 * radius 50 around the centre and drags along it; since screen y grows downward, rising angles go
 * clockwise. Probe subclasses expose the protected thumbRect so drags can start on the thumb, and
 * the factory case sets and clears the swingbean.classicUI property.
 */
package com.tallarix.swingbean.ui;

import static com.tallarix.swingbean.SwingTestUtil.paint;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JSlider;
import javax.swing.plaf.SliderUI;

import org.junit.jupiter.api.Test;

import com.tallarix.common.lnf.zaplax.ZaplaxThumbNumberSliderUI;
import com.tallarix.common.lnf.zaplax.ZaplaxThumbSliderUI;
import com.tallarix.swingbean.ui.zaplax.ZaplaxCircleSliderUI;

class SliderUITest {

    /** Gives the test the thumb rectangle that BasicSliderUI keeps protected. */
    static class FaderProbe extends FaderSliderUI {
        FaderProbe(JSlider s) {
            super(s);
        }

        Rectangle thumb() {
            return thumbRect;
        }
    }

    /**
     * Exposes thumbRect of the number slider UI, so pixels can be counted inside the thumb.
     */
    static class NumberProbe extends ZaplaxThumbNumberSliderUI {
        NumberProbe(JSlider s) {
            super(s);
        }

        Rectangle thumb() {
            return thumbRect;
        }
    }

    /** Installs the UI on the slider, sizes it and lets the UI lay it out. */
    private static JSlider layOut(JSlider s, SliderUI ui, int w, int h) {
        s.setUI(ui);
        s.setSize(w, h);
        // dispatchEvent delivers the resize synchronously, so the UI's geometry is ready before
        // the first mouse event or paint.
        s.dispatchEvent(new ComponentEvent(s, ComponentEvent.COMPONENT_RESIZED));
        return s;
    }

    private static void mouse(JSlider s, int id, double x, double y) {
        // Fractional circle points are rounded to the nearest pixel, which the value tolerances
        // below absorb.
        s.dispatchEvent(new MouseEvent(s, id, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) Math.round(x), (int) Math.round(y), 1, false, MouseEvent.BUTTON1));
    }

    /** Presses on the circle at fromDeg and drags round it to toDeg (clockwise on screen). */
    private static void turn(JSlider s, double fromDeg, double toDeg) {
        double cx = s.getWidth() / 2.0, cy = s.getHeight() / 2.0;
        mouse(s, MouseEvent.MOUSE_PRESSED, cx + 50 * Math.cos(Math.toRadians(fromDeg)), cy + 50 * Math.sin(Math.toRadians(fromDeg)));
        mouse(s, MouseEvent.MOUSE_DRAGGED, cx + 50 * Math.cos(Math.toRadians(toDeg)), cy + 50 * Math.sin(Math.toRadians(toDeg)));
        mouse(s, MouseEvent.MOUSE_RELEASED, cx + 50 * Math.cos(Math.toRadians(toDeg)), cy + 50 * Math.sin(Math.toRadians(toDeg)));
    }

    @Test
    void circleKnobsTurnTheValueAndWrap() throws Exception {
        for (boolean zaplax : new boolean[] {false, true}) {
            JSlider s = new JSlider(0, 100, 50);
            CircleSliderUI ui = zaplax ? new ZaplaxCircleSliderUI(s, 100, false) : new CircleSliderUI(s, 100, false);
            layOut(s, ui, 200, 200);
            // A 37-degree turn is 37/360 of 100, about 10.3 steps, so the value moves from 50 to
            // about 60 for both UIs.
            turn(s, 0, 37);
            assertEquals(60, s.getValue(), 1);
            paint(s);
        }
        JSlider wrap = new JSlider(0, 100, 1);
        layOut(wrap, new CircleSliderUI(wrap, 100, true), 200, 200);
        // Turning back 20 degrees is about 5.6 steps below 1, which passes the minimum and is
        // expected to land near 96; from 98, 20 degrees forward likewise lands near 2.
        turn(wrap, 0, -20);
        assertEquals(96, wrap.getValue(), 1.5);
        wrap.setValue(98);
        turn(wrap, 0, 20);
        assertEquals(2, wrap.getValue(), 1.5);
    }

    @Test
    void circleKnobIgnoresPressesOutsideAndTakesTheRangeForZeroTicks() {
        JSlider s = new JSlider(0, 100, 50);
        CircleSliderUI ui = new CircleSliderUI(s, 100, false);
        layOut(s, ui, 300, 200);
        // In a 300x200 slider the centre is 150, 100, so a press at 10, 10 lies off the knob and
        // the drag must not change the value.
        mouse(s, MouseEvent.MOUSE_PRESSED, 10, 10);
        mouse(s, MouseEvent.MOUSE_DRAGGED, 10, 190);
        assertEquals(50, s.getValue());
        // With zero ticks set, the 0..100 range gives the same step per turn, so 37 degrees again
        // adds about 10.
        ui.setNumTicksPerRotation(0);
        turn(s, 0, 37);
        assertEquals(60, s.getValue(), 1);
        s.setValue(50); // a press at the very centre counts as the x-axis
        mouse(s, MouseEvent.MOUSE_PRESSED, 150, 100);
        mouse(s, MouseEvent.MOUSE_DRAGGED, 150 + 50 * Math.cos(Math.toRadians(37)), 100 + 50 * Math.sin(Math.toRadians(37)));
        assertEquals(60, s.getValue(), 1);
    }

    @Test
    void zaplaxKnobPaintsWithoutItsDial() throws Exception {
        // Clearing the static cached dial forces a fresh lookup; the anonymous subclass is
        // expected to find none, and painting must still finish without throwing.
        Field dial = ZaplaxCircleSliderUI.class.getDeclaredField("circleSliderIcon");
        dial.setAccessible(true);
        dial.set(null, null);
        JSlider s = new JSlider(0, 100, 50);
        layOut(s, new ZaplaxCircleSliderUI(s, 100, false) {}, 200, 200); // finds no dial.svg beside this test
        paint(s);
    }

    @Test
    void imageThumbSliderTicksTrackAndDrag() throws Exception {
        JSlider vertical = new JSlider(JSlider.VERTICAL, 0, 120, 60);
        vertical.setMajorTickSpacing(30);
        vertical.setUI(new ImageThumbSliderUI(vertical));
        // Installing this UI is expected to switch tick painting on and set a minor spacing of 5.
        assertTrue(vertical.getPaintTicks());
        assertEquals(5, vertical.getMinorTickSpacing());

        BufferedImage thumb = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        BufferedImage track = new BufferedImage(60, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = track.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 60, 10);
        g.dispose();
        JSlider h = new JSlider(0, 100, 0);
        // The 60x10 red track image is expected to be stretched along the 200-wide slider, so the
        // middle pixel 100, 15 is red.
        layOut(h, new ImageThumbSliderUI(h, thumb, false, track, new Insets(2, 2, 2, 2)), 200, 30);
        assertEquals(Color.RED.getRGB(), paint(h).getRGB(100, 15));
        // the thumb sits at the left end for 0; drag it to the middle
        mouse(h, MouseEvent.MOUSE_PRESSED, 12, 15);
        // A drag from the left end to the middle is expected to carry the value above 40.
        mouse(h, MouseEvent.MOUSE_DRAGGED, 100, 15);
        assertTrue(h.getValue() > 40, "value " + h.getValue());
    }

    @Test
    void faderThumbIsLargeAndDragsTheValue() throws Exception {
        JSlider s = new JSlider(JSlider.VERTICAL, 0, 100, 50);
        FaderProbe ui = new FaderProbe(s);
        layOut(s, ui, 160, 400);
        paint(s);
        Rectangle thumb = ui.thumb();
        mouse(s, MouseEvent.MOUSE_PRESSED, thumb.getCenterX(), thumb.getCenterY());
        // On a vertical slider, dragging 100 pixels up from the thumb centre is expected to raise
        // the value from 50 to above 70.
        mouse(s, MouseEvent.MOUSE_DRAGGED, thumb.getCenterX(), thumb.getCenterY() - 100);
        assertTrue(s.getValue() > 70, "value " + s.getValue());
    }

    @Test
    void numberSlidersWorkAndZaplaxShowsTheValue() throws Exception {
        JSlider s = new JSlider(0, 100, 88);
        NumberProbe ui = new NumberProbe(s);
        layOut(s, ui, 200, 40);
        // A red foreground lets reddish pixels inside the thumb stand for the drawn value text.
        s.setForeground(Color.RED);
        BufferedImage image = paint(s);
        Rectangle thumb = ui.thumb();
        int red = 0;
        for (int x = thumb.x; x < thumb.x + thumb.width; x++) {
            for (int y = thumb.y; y < thumb.y + thumb.height; y++) {
                Color c = new Color(image.getRGB(x, y));
                // Counts a pixel only when red is strong and green is weak, so grey or white thumb
                // pixels don't count.
                red += c.getRed() > 150 && c.getGreen() < 100 ? 1 : 0;
            }
        }
        assertTrue(red > 5, "value text pixels " + red);
    }

    @Test
    void factoryFollowsTheClassicSetting() {
        JSlider s = new JSlider();
        // Without the property, the factory gives the classic UIs, and the circle UI is exactly
        // CircleSliderUI.
        assertTrue(SliderUIFactory.createThumbSliderUI(s) instanceof ImageThumbSliderUI);
        assertTrue(SliderUIFactory.createThumbNumberSliderUI(s) instanceof ThumbNumberSliderUI);
        assertEquals(CircleSliderUI.class, SliderUIFactory.createCircleSliderUI(s, 10, false).getClass());
        // Set to false, each factory method, including the circle overload taking an extra 0.5, is
        // expected to return its Zaplax variant.
        System.setProperty("swingbean.classicUI", "false");
        try {
            assertTrue(SliderUIFactory.createThumbSliderUI(s) instanceof ZaplaxThumbSliderUI);
            assertTrue(SliderUIFactory.createThumbNumberSliderUI(s) instanceof ZaplaxThumbNumberSliderUI);
            assertTrue(SliderUIFactory.createCircleSliderUI(s, 10, 0.5, false) instanceof ZaplaxCircleSliderUI);
        } finally {
            System.clearProperty("swingbean.classicUI");
        }
    }
}
