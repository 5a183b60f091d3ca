/*
 * Checks the rectangles produced by AbsoluteLayoutManager through AbsolutePanel and by
 * StrictGridLayout, plus AnchorWidget's button selection and DotIcon's pixels. Panels are never
 * shown: setSize and doLayout alone drive the layout, and each expected rectangle is worked out
 * from the constraint numbers and panel size.
 */
package com.tallarix.swingbean.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.tallarix.swingbean.ui.AbsoluteLayoutManager.AbsoluteConstraints;

class LayoutsTest {

    /**
     * U marks a constraint value as unset.
     */
    private static final int U = AbsoluteConstraints.UNDEFINED;

    @Test
    void absolutePanelPlacesAnchorsStretchesScalesAndOrders() {
        AbsolutePanel panel = new AbsolutePanel();
        panel.setSize(400, 300);
        JLabel placed = new JLabel(), anchored = new JLabel(), stretched = new JLabel();
        panel.add(placed, new AbsoluteConstraints(10, 20, 100, 50));
        // From the expected bounds, 10 acts as the bottom margin and 20 as the right: x = 400 - 20
        // - 50 = 330 and y = 300 - 10 - 30 = 260.
        panel.add(anchored, new AbsoluteConstraints(U, U, 10, 20, 50, 30));
        // Left 10 and right 10 with no width stretch the label to 400 - 10 - 10 = 380, at top 0
        // with height 20.
        panel.add(stretched, new AbsoluteConstraints(10, 0, U, 10, U, 20));
        panel.doLayout();
        assertEquals(new Rectangle(10, 20, 100, 50), placed.getBounds());
        assertEquals(new Rectangle(330, 260, 50, 30), anchored.getBounds());
        assertEquals(new Rectangle(10, 0, 380, 20), stretched.getBounds());
        assertEquals(0, panel.getPosition(stretched)); // the last added is in front

        AbsoluteLayoutManager layout = (AbsoluteLayoutManager) panel.getLayout();
        // toTop moves placed to position 0, and toBottom sends stretched to the last position, 2.
        layout.toTop(placed);
        layout.toBottom(stretched);
        // A virtual 200x150 area on the 400x300 panel doubles every length, so 10, 20, 100, 50
        // becomes 20, 40, 200, 100, and real 100, 50 maps back to 50, 25.
        layout.lockProportions(200, 150, false);
        panel.doLayout();
        assertEquals(new Rectangle(20, 40, 200, 100), placed.getBounds());
        assertEquals(0, panel.getPosition(placed));
        assertEquals(2, panel.getPosition(stretched));
        assertEquals(new Point(50, 25), layout.realToVirtualLocation(new Point(100, 50)));
        assertEquals(new Rectangle(20, 40, 200, 100), layout.virtualToRealBounds(new Rectangle(10, 20, 100, 50)));
    }

    @Test
    void strictGridKeepsAspectAndAlignsInsideThePanel() {
        // One row of three square cells in a 300x50 panel: the height limits each cell to 50, and
        // East alignment pushes the 150-wide row right, giving x at 150, 200 and 250; the 10x10
        // preferred sizes don't set the cell size.
        JPanel panel = new JPanel(new StrictGridLayout(1, 3, true, StrictGridLayout.Alignment.East));
        panel.setSize(300, 50);
        List<JButton> cells = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JButton b = new JButton();
            b.setPreferredSize(new Dimension(10, 10));
            cells.add(b);
            panel.add(b);
        }
        panel.doLayout();
        for (int i = 0; i < 3; i++) {
            assertEquals(new Rectangle(150 + 50 * i, 0, 50, 50), cells.get(i).getBounds());
        }

        // Zero rows and columns with no square cells let the two buttons split the width, 150
        // each, at full height.
        JPanel auto = new JPanel(new StrictGridLayout(0, 0, false));
        auto.setSize(300, 50);
        auto.add(new JButton());
        auto.add(new JButton());
        auto.doLayout();
        assertEquals(new Rectangle(150, 0, 150, 50), auto.getComponent(1).getBounds());
    }

    @Test
    void anchorWidgetButtonSetsValueAndFiresOnce() {
        AnchorWidget widget = new AnchorWidget();
        List<Object> changes = new ArrayList<>();
        widget.addPropertyChangeListener(AnchorWidget.PROP_VALUE, e -> changes.add(e.getNewValue()));
        widget.getUIButton(AnchorWidget.NORTH_EAST).doClick();
        assertEquals(AnchorWidget.NORTH_EAST, widget.getValue());
        // Exactly one property change is expected, carrying the new value.
        assertEquals(List.of(AnchorWidget.NORTH_EAST), changes);
        assertTrue(widget.getUIButton(AnchorWidget.NORTH_EAST).isSelected());
        assertFalse(widget.getUIButton(AnchorWidget.CENTER).isSelected());
    }

    @Test
    void dotIconPaintsFilledDotWithOutline() {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Painted with a null component into a 20x20 image.
        new DotIcon(20, Color.RED, Color.BLUE).paintIcon(null, g, 0, 0);
        g.dispose();
        // The centre pixel is the red fill, the left edge at 0, 9 is mostly blue outline, and the
        // corner 0, 0 stays fully transparent.
        assertEquals(Color.RED.getRGB(), image.getRGB(10, 10));
        Color edge = new Color(image.getRGB(0, 9), true);
        assertTrue(edge.getBlue() > 100 && edge.getRed() < 50, edge.toString());
        assertEquals(0, image.getRGB(0, 0));
    }
}
