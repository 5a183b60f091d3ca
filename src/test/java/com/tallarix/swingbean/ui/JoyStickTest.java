/*
 * Drives JoyStick components with synthetic mouse events to check how each UI from
 * JoyStickUIFactory turns drags into values. Absolute sticks follow the mouse and spring back to
 * the middle, relative sticks step the value over time while held, and the absolute square keeps
 * its value. The joy helper builds a 0..100 stick at 50, 50 in a 200x200 area and lays out the
 * knob before any press, and pressAndDrag then presses at the centre where that knob sits. Other
 * cases cover the swingbean.classicUI property, switching UIs, and presses off the knob or on a
 * disabled stick.
 */
package com.tallarix.swingbean.ui;

import static com.tallarix.swingbean.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import org.junit.jupiter.api.Test;

import com.tallarix.swingbean.JoyStick;
import com.tallarix.swingbean.ui.zaplax.ZaplaxJoyStickUI;

class JoyStickTest {

    /** A 0..100 joystick at 50, 50, sized 200x200, with the UI installed and laid out. */
    private static JoyStick joy(java.util.function.Function<JoyStick, ComponentUI> ui) throws Exception {
        return onEdt(() -> {
            JoyStick joy = new JoyStick(0, 100, 0, 100, 50, 50);
            joy.setUI(ui.apply(joy));
            joy.setSize(200, 200);
            ((AbstractJoyStickUI) joy.getUI()).componentResized(null);
            return joy;
        });
    }

    private static void mouse(JoyStick joy, int id, int x, int y) throws Exception {
        onEdt(() -> {
            // Each event reports button 1 held with a click count of 1, and dispatchEvent hands it
            // straight to the component's listeners.
            joy.dispatchEvent(new MouseEvent(joy, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Moves to the centre, presses and drags by dx, dy; returns the x value while held. */
    private static int pressAndDrag(JoyStick joy, int dx, int dy) throws Exception {
        // A value of 50, 50 in a 200x200 component puts the knob at 100, 100, so the press lands
        // on it.
        mouse(joy, MouseEvent.MOUSE_MOVED, 100, 100);
        mouse(joy, MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(joy, MouseEvent.MOUSE_DRAGGED, 100 + dx, 100 + dy);
        // Read before the release, so this is the value while the button is held.
        return joy.getxValue();
    }

    @Test
    void absoluteStickFollowsTheMouseAndReturnsToTheMiddle() throws Exception {
        JoyStick joy = joy(j -> JoyStickUIFactory.createJoyStickUI(j, true));
        // Fifty pixels right of centre is expected to push x past 60; on release both axes return
        // to 50 and value adjusting ends.
        assertTrue(pressAndDrag(joy, 50, 0) > 60);
        assertTrue(joy.isValueAdjusting());
        mouse(joy, MouseEvent.MOUSE_RELEASED, 150, 100);
        assertEquals(50, joy.getxValue());
        assertEquals(50, joy.getyValue());
        assertFalse(joy.isValueAdjusting());
    }

    @Test
    void relativeSticksStepWhileHeld() throws Exception {
        for (JoyStick joy : new JoyStick[] {joy(JoyStickUIFactory::createJoyStickUI), joy(JoyStickUIFactory::createJoyStickSquareUI)}) {
            // Relative sticks do not jump on the drag: x is still 50 right after it, then grows
            // while the button stays down.
            assertEquals(50, pressAndDrag(joy, 60, 0));
            // The sleeps give the stepping time to run while held; after release x must stay
            // within 3 of the held value, so stepping stops with the release.
            Thread.sleep(700);
            int held = joy.getxValue();
            assertTrue(held > 55, "value " + held);
            mouse(joy, MouseEvent.MOUSE_RELEASED, 160, 100);
            Thread.sleep(300);
            assertEquals(held, joy.getxValue(), 3);
        }
    }

    @Test
    void absoluteSquareKeepsItsValueAndFollowsSetValue() throws Exception {
        JoyStick joy = joy(JoyStickUIFactory::createJoyAbsoluteSquareUI);
        AbstractJoyStickUI ui = (AbstractJoyStickUI) joy.getUI();
        // Dragging 40 pixels up is expected to raise y, and the value stays after release instead
        // of returning to the middle.
        int held = pressAndDrag(joy, 50, -40);
        assertTrue(held > 60);
        mouse(joy, MouseEvent.MOUSE_RELEASED, 150, 60);
        assertEquals(held, joy.getxValue());
        assertTrue(joy.getyValue() > 60); // up is positive
        // Copied because knobRect is the UI's own rectangle, which setValue moves.
        Rectangle before = new Rectangle(ui.knobRect);
        onEdt(() -> { joy.setValue(0, 0); return null; });
        // Lower values move the knob left and, since up is positive, down on screen, so x shrinks
        // and y grows.
        assertTrue(ui.knobRect.x < before.x && ui.knobRect.y > before.y);
    }

    @Test
    void zaplaxSettingGivesTheZaplaxUiThroughFactoryAndUIManager() throws Exception {
        // The property is cleared in finally so later cases get the classic default again.
        System.setProperty("swingbean.classicUI", "false");
        try {
            JoyStick joy = joy(j -> JoyStickUIFactory.createJoyStickUI(j, true));
            assertTrue(joy.getUI() instanceof ZaplaxJoyStickUI);
            assertTrue(UIManager.getUI(joy) instanceof ZaplaxJoyStickUI);
            assertTrue(pressAndDrag(joy, 50, 0) > 60);
            mouse(joy, MouseEvent.MOUSE_RELEASED, 150, 100);
            assertEquals(50, joy.getxValue());
        } finally {
            System.clearProperty("swingbean.classicUI");
        }
        // With the property cleared, UIManager is expected to hand out exactly JoyStickUI.
        assertEquals(JoyStickUI.class, UIManager.getUI(joy(JoyStickUIFactory::createJoyStickUI)).getClass());
    }

    @Test
    void afterSwitchingOnlyTheNewUiMovesTheValue() throws Exception {
        JoyStick joy = joy(j -> JoyStickUIFactory.createJoyStickUI(j, true));
        onEdt(() -> {
            // Replaces the absolute UI with the absolute square and lays it out again; the check
            // below shows the old UI's listeners no longer act.
            joy.setUI(JoyStickUIFactory.createJoyAbsoluteSquareUI(joy));
            ((AbstractJoyStickUI) joy.getUI()).componentResized(null);
            return null;
        });
        int held = pressAndDrag(joy, 50, 0);
        mouse(joy, MouseEvent.MOUSE_RELEASED, 150, 100);
        assertTrue(held > 60);
        assertEquals(held, joy.getxValue()); // the old absolute UI would pull it back to 50
    }

    @Test
    void pressOutsideTheKnobAndDisabledSticksChangeNothing() throws Exception {
        JoyStick joy = joy(j -> JoyStickUIFactory.createJoyStickUI(j, true));
        // A press at 5, 5 is far from the centred knob, so the drag must leave x at 50.
        mouse(joy, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(joy, MouseEvent.MOUSE_DRAGGED, 60, 5);
        assertEquals(50, joy.getxValue());
        mouse(joy, MouseEvent.MOUSE_RELEASED, 60, 5);
        // The value is moved off centre before disabling, so pressing the knob's new centre shows
        // a disabled stick ignores the press.
        onEdt(() -> { joy.setValue(20, 80); joy.setEnabled(false); return null; });
        Rectangle knob = ((AbstractJoyStickUI) joy.getUI()).knobRect;
        mouse(joy, MouseEvent.MOUSE_PRESSED, (int) knob.getCenterX(), (int) knob.getCenterY());
        mouse(joy, MouseEvent.MOUSE_RELEASED, (int) knob.getCenterX(), (int) knob.getCenterY());
        assertEquals(20, joy.getxValue());
        assertEquals(80, joy.getyValue());
    }
}
