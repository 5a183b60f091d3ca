/*
 * Checks two custom controls. One is a slider that moves its value to a clicked spot. The other is
 * a text field whose validate-root status follows its parent's layout and constraints.
 */
package com.tallarix.swingbean;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.tallarix.swingbean.ui.AbsoluteLayoutManager.AbsoluteConstraints;
import com.tallarix.swingbean.ui.AbsolutePanel;

class RossControlsTest {

    @Test
    void jumpToClickMovesTheValueToTheClick() {
        RossSlider slider = new RossSlider(0, 100, 10);
        slider.setSize(200, 20);
        slider.setJumpToClick(true);
        // With the range 0..100 and a width of 200 px, a press at x=150 should give 150 / 200 *
        // 100 = 75.
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 150, 10, 1, false, MouseEvent.BUTTON1));
        assertEquals(75, slider.getValue());
    }

    @Test
    void validateRootFollowsTheParentLayout() {
        RossTextField field = new RossTextField();
        assertTrue(field.isValidateRoot());
        // A validate root on its own, but not once it sits in an ordinary FlowLayout panel.
        new JPanel(new FlowLayout()).add(field);
        assertFalse(field.isValidateRoot());
        AbsolutePanel absolute = new AbsolutePanel();
        // Constraints with an explicit width and height make it a validate root again.
        // Position-only constraints, used below, do not.
        absolute.add(field, new AbsoluteConstraints(0, 0, 50, 20));
        assertTrue(field.isValidateRoot());
        absolute.remove(field);
        absolute.add(field, new AbsoluteConstraints(0, 0));
        assertFalse(field.isValidateRoot());
    }
}
