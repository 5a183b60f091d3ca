/*
 * Checks four controls: which toggle a SelectionButton follows, the insets and colour of a
 * PropertyLineBorder, undo clearing and tab emulation in RossSyntaxTextArea, and scroll increments
 * and viewport tracking of a SimpleScrollablePanel.
 */
package com.tallarix.swingbean;

import static com.tallarix.swingbean.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class ControlsTest {

    @Test
    void selectionButtonFollowsItsCurrentToggle() {
        SelectionButton chooser = new SelectionButton();
        JToggleButton first = new JToggleButton("1"), second = new JToggleButton("2");
        chooser.addButton(first);
        chooser.addButton(second);
        // The first button added is the current selection before any click.
        assertSame(first, chooser.getSelection());
        second.doClick();
        assertSame(second, chooser.getSelection());
        assertTrue(chooser.isSelected());
        // A second click deselects the current toggle, and the chooser follows it.
        second.doClick();
        assertFalse(chooser.isSelected());
        first.setSelected(true); // no longer the current toggle
        assertFalse(chooser.isSelected());
    }

    @Test
    void propertyLineBorderInsetsAndColour() throws Exception {
        JLabel label = new JLabel();
        assertTrue(PropertyLineBorder.install(label, Color.GREEN, 3));
        assertEquals(new Insets(3, 3, 3, 3), label.getInsets());
        label.setSize(20, 20);
        // Pixel (1, 10) lies inside the 3-pixel left edge at mid-height, so it must carry the
        // border colour.
        assertEquals(Color.GREEN.getRGB(), paint(label).getRGB(1, 10));
    }

    @Test
    void syntaxAreaClearsUndoOnSetTextAndEmulatesTabs() {
        RossSyntaxTextArea area = new RossSyntaxTextArea();
        area.setText("one");
        area.append(" two");
        assertTrue(area.canUndo());
        area.setText("three");
        // setText replaces the document and leaves nothing to undo.
        assertFalse(area.canUndo());
        area.setText("");
        area.getActionMap().get("insert-tab").actionPerformed(new ActionEvent(area, 0, ""));
        // On empty text the tab action is expected to insert three spaces.
        assertEquals("   ", area.getText());
    }

    @Test
    void scrollablePanelIncrementsAndTracking() {
        SimpleScrollablePanel panel = new SimpleScrollablePanel();
        panel.setSize(500, 300);
        Rectangle visible = new Rectangle(0, 0, 100, 80);
        // The block increment equals the visible extent along the axis: 80 down, 100 across.
        assertEquals(80, panel.getScrollableBlockIncrement(visible, SwingConstants.VERTICAL, 1));
        assertEquals(100, panel.getScrollableBlockIncrement(visible, SwingConstants.HORIZONTAL, 1));
        JViewport viewport = new JViewport();
        viewport.setView(panel);
        panel.setMinimumSize(new java.awt.Dimension(100, 100));
        panel.setMaximumSize(new java.awt.Dimension(400, 400));
        viewport.setSize(300, 500);
        // The 300 viewport width lies inside the panel's 100 to 400 range and is tracked; the 500
        // height exceeds the maximum 400 and is not.
        assertTrue(panel.getScrollableTracksViewportWidth());
        assertFalse(panel.getScrollableTracksViewportHeight());
    }
}
