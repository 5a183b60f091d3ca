/*
 * Checks AbstractGraphPanel through Plot, a small subclass that has two LineGraphPoints and no
 * smoothing. Each test paints it into an image and looks for strongly red pixels where lines
 * should be. Further tests cover how line-equation specs are parsed, the change events a dragged
 * LineGraphPoint fires, and EQBand's logarithmic mapping and its Q drag.
 */
package com.tallarix.swingbean.graph;

import static com.tallarix.swingbean.SwingTestUtil.paint;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphTest {

    /**
     * Only the point width differs between calls; red is the first colour given, and red() looks
     * for it in the painted output.
     */
    private static GraphPanelConfig config(int pointWidth) {
        Color[] colours = {Color.BLUE, Color.CYAN};
        return new GraphPanelConfig(Color.RED, Color.BLACK, Color.GRAY, Color.BLACK, 2, new String[] {"A", "B"}, colours, colours,
                10, 10, pointWidth, 10, 2, "Title", "x", "y", new int[] {0, 10}, new int[] {0, 10});
    }

    /** A plot as a library caller writes one: samples are used as they are. */
    static class Plot extends AbstractGraphPanel {
        Plot(GRAPH_TYPE type) {
            super(config(10));
            // Sets the protected fields directly instead of going through createGraphPoints, which
            // is left empty, and adds both points as child components.
            graphType = type;
            graphPoints = new AbstractGraphPoint[] {new LineGraphPoint(graphPanelConfig, 0, 0, 0), new LineGraphPoint(graphPanelConfig, 0, 0, 1)};
            add(graphPoints[0]);
            add(graphPoints[1]);
            setSize(400, 300);
        }

        @Override
        protected void createGraphPoints() {}

        @Override
        public void updatePoint(int index, int parameterIndex, double parameterValue) {}

        @Override
        protected int getReferenceHeight() {
            // Uses the panel's bottom as the reference height.
            return getBottom();
        }

        @Override
        protected double[] interpolate(double[] data) {
            // Returns the samples unchanged, so they are drawn exactly as given.
            return data;
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {}
    }

    private static boolean red(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y), true);
        // Loose limits accept smoothed edge pixels that are still clearly red and nearly opaque.
        return c.getRed() > 200 && c.getGreen() < 80 && c.getAlpha() > 200;
    }

    @Test
    void sequentialPlotDrawsTheCurveAtItsHeight() throws Exception {
        Plot plot = new Plot(AbstractGraphPanel.GRAPH_TYPE.SEQUENTIAL);
        double[] samples = new double[200];
        java.util.Arrays.fill(samples, 2 * Math.PI * Math.PI); // half the plot height
        plot.update(samples);
        BufferedImage image = paint(plot);
        // The row halfway between top and bottom; the curve must be red just above it and absent
        // 20 pixels lower.
        int y = plot.getBottom() - (plot.getBottom() - plot.getTop()) / 2;
        assertTrue(red(image, plot.getLeft() + 50, y - 1));
        assertFalse(red(image, plot.getLeft() + 50, y + 20));
    }

    @Test
    void nonSequentialPlotDrawsEveryLine() throws Exception {
        Plot plot = new Plot(AbstractGraphPanel.GRAPH_TYPE.NON_SEQUENTIAL);
        double[] x = {100, 150, 200};
        // Two lines over x = 100..200, one at y 100 and one at y 200; the test expects these
        // values at those pixel positions.
        plot.update(new double[][] {x, x}, new double[][] {{100, 100, 100}, {200, 200, 200}});
        BufferedImage image = paint(plot);
        assertTrue(red(image, 150, 100));
        assertTrue(red(image, 150, 200));
    }

    @Test
    void lineEquationsLinkPointsByName() {
        Plot plot = new Plot(AbstractGraphPanel.GRAPH_TYPE.SEQUENTIAL);
        // Each spec is an equation type followed by point names from the config: "B,A" yields
        // points 1 then 0 in that order, and "A" yields point 0.
        plot.createLineEquations(new String[] {"power,B,A", "linear,A"});
        assertEquals("power", plot.lineEquations[0].equationType);
        assertEquals(List.of(plot.graphPoints[1], plot.graphPoints[0]), plot.lineEquations[0].graphPoints);
        assertEquals(List.of(plot.graphPoints[0]), plot.lineEquations[1].graphPoints);
        // yData holds one entry per equation.
        assertEquals(2, plot.yData.length);
    }

    private static void mouse(AbstractGraphPoint p, int id, int x, int y) {
        p.dispatchEvent(new MouseEvent(p, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void lineGraphPointDragFiresXThenY() {
        LineGraphPoint point = new LineGraphPoint(config(10), 0, 0, 0);
        // Puts the point's X and Y values at 50 before any drag.
        point.updatePoint(0, 50);
        point.updatePoint(1, 50);
        List<String> events = new ArrayList<>();
        point.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));
        mouse(point, MouseEvent.MOUSE_PRESSED, 5, 12); // below the point: no drag
        mouse(point, MouseEvent.MOUSE_DRAGGED, 15, 25);
        mouse(point, MouseEvent.MOUSE_RELEASED, 15, 25);
        assertTrue(events.isEmpty());
        mouse(point, MouseEvent.MOUSE_PRESSED, 5, 5);
        // Pressed at 5,5 and dragged to 15,25, a move of 10 and 20, so X goes 50 to 60 and Y goes
        // 50 to 70, fired in that order.
        mouse(point, MouseEvent.MOUSE_DRAGGED, 15, 25);
        assertEquals(List.of("X=60.0", "Y=70.0"), events);
    }

    @Test
    void eqBandMapsValuesAndDragsQ() {
        // On a range of 0 to 10 over 900 pixels, the top value 10 maps to location 900; the next
        // line checks the way back.
        assertEquals(900, EQBand.logXToLocation(Integer.valueOf(10), 0, 10, 900, 0));
        assertEquals(10.0, EQBand.logLocationToX(900, 0, 10, 900, 0, 0), 1e-9);
        // A value of 5 on the range 2 to 10 must come back from the round trip within 0.05.
        assertEquals(5.0, EQBand.logLocationToX(EQBand.logXToLocation(5.0, 2, 10, 900, 0), 2, 10, 900, 0, 0), 0.05);

        EQBand band = new EQBand(config(30), 0, 0, 0, 10, 10, 0);
        band.update(900, 200);
        band.updatePoint(EQBand.FREQUENCY_INDEX, 5.0);
        band.updatePoint(EQBand.GAIN_INDEX, 4.0);
        band.updatePoint(EQBand.Q_INDEX, 1.0);
        // The band's position must convert back to the frequency and gain just set.
        assertEquals(5.0, band.convertLocationToX(band.getX()), 0.05);
        assertEquals(4.0, band.convertLocationToY(band.getY()), 0.2);

        int below = band.getHeight() - 2; // on the Q dot, below the point
        mouse(band, MouseEvent.MOUSE_PRESSED, 2, below);
        // A drag that does not move leaves Q at 1.0.
        mouse(band, MouseEvent.MOUSE_DRAGGED, 2, below);
        assertEquals(1.0, band.getParamValues()[EQBand.Q_INDEX], 1e-9);
        // Moving 50 pixels right raises Q from 1.0 to 3.0, that is 0.04 per pixel, while the
        // frequency stays at 5.0.
        mouse(band, MouseEvent.MOUSE_DRAGGED, 52, below);
        assertEquals(3.0, band.getParamValues()[EQBand.Q_INDEX], 1e-9);
        assertEquals(5.0, band.getParamValues()[EQBand.FREQUENCY_INDEX], 1e-9);
    }
}
