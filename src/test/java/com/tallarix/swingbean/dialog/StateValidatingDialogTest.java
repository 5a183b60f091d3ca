/*
 * Checks StateValidatingDialog from the test thread while the dialog runs on the event dispatch
 * thread. showDialog runs inside invokeLater, so its modal wait does not block the test. The test
 * finds the window, closes it in one of several ways through invokeAndWait, and reads the answer
 * from a future. It expects Finish to answer true, every way of cancelling to answer false and the
 * close action to run once per showing. Further tests cover a refusing InputVerifier, the Escape
 * binding on a plain JDialog and the flags of SimpleDirtyStateBean.
 */
package com.tallarix.swingbean.dialog;

import static com.tallarix.swingbean.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StateValidatingDialogTest {

    /**
     * Runs whatever action the root pane binds to Escape in its WHEN_IN_FOCUSED_WINDOW map.
     * Calling it directly needs no real key event and no focus, but a binding must already be
     * installed.
     */
    private static void escape(JDialog d) {
        Object key = d.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ESCAPE"));
        d.getRootPane().getActionMap().get(key).actionPerformed(new ActionEvent(d, 0, "esc"));
    }

    /** Shows the dialog, closes it as the consumer says, returns showDialog's answer. */
    private static boolean show(String cancel, AtomicInteger closes, Consumer<StateValidatingDialog> close) throws Exception {
        // Completes when showDialog returns, which for a modal dialog happens only after it
        // closes.
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> result.complete(StateValidatingDialog.showDialog(null, new JLabel("content"), "Title", cancel, "Finish", closes::incrementAndGet)));
        // Blocks until the dialog is on screen, so the closing step below always has a window to
        // act on.
        StateValidatingDialog d = waitForWindow(StateValidatingDialog.class);
        // Runs on the event dispatch thread, which the modal dialog keeps pumping, so the close is
        // handled while showDialog is still waiting.
        SwingUtilities.invokeAndWait(() -> close.accept(d));
        // A dialog that never closes makes this throw after five seconds instead of hanging the
        // test run.
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    void showDialogAnswersFinishOrCancelAndRunsCloseActionOnce() throws Exception {
        AtomicInteger closes = new AtomicInteger();
        // Each of the four closes below adds exactly one to closes, so the counts go 1, 2, 3, 4
        // across the showings.
        assertTrue(show("Cancel", closes, d -> button(d, "Finish").doClick()));
        assertEquals(1, closes.get());
        assertFalse(show("Cancel", closes, d -> button(d, "Cancel").doClick()));
        assertEquals(2, closes.get());
        assertFalse(show("Cancel", closes, StateValidatingDialogTest::escape));
        assertEquals(3, closes.get());
        assertFalse(show("Cancel", closes, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
        assertEquals(4, closes.get());
        // without a cancel button a close is not a cancel
        assertTrue(show(null, closes, StateValidatingDialogTest::escape));
    }

    @Test
    void refusingVerifierKeepsDialogOpenAndEscapeClosesPlainDialog() throws Exception {
        JPanel content = new JPanel();
        // A one-element array lets the anonymous verifier read a flag the test changes later.
        boolean[] valid = {false};
        content.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                return valid[0];
            }
        });
        // Passes no cancel label and no close action, so only the Finish button and the content's
        // verifier are in play.
        StateValidatingDialog d = onEdt(() -> new StateValidatingDialog(null, content, "T", null, "Finish", null));
        onEdt(() -> {
            // Non-modal, so setVisible returns at once and the clicks can run in the same
            // event-thread task.
            d.setModal(false);
            d.setVisible(true);
            // The verifier answers false here, so Finish must leave the dialog visible.
            button(d, "Finish").doClick();
            assertTrue(d.isVisible());
            valid[0] = true;
            // With the flag now true, the same click must close the dialog.
            button(d, "Finish").doClick();
            assertFalse(d.isVisible());
            d.dispose();
            return null;
        });

        JDialog plain = onEdt(() -> {
            JDialog p = new JDialog();
            // Puts the Escape binding on an ordinary JDialog, which the escape helper then fires.
            StateValidatingDialog.installEscapeCloseOperation(p);
            p.setVisible(true);
            escape(p);
            return p;
        });
        // Read from the test thread only after the event-thread task has finished.
        assertFalse(plain.isVisible());
        onEdt(() -> { plain.dispose(); return null; });
    }

    @Test
    void dirtyStateBean() {
        SimpleDirtyStateBean bean = new SimpleDirtyStateBean();
        assertFalse(bean.isDirty());
        bean.markDirty();
        bean.setStateMessage("changed");
        assertTrue(bean.isDirty());
        // Marking clean resets only the dirty flag: the message survives until clearStateMessage
        // sets it to null.
        bean.markClean();
        assertFalse(bean.isDirty());
        assertEquals("changed", bean.getStateMessage());
        bean.clearStateMessage();
        assertNull(bean.getStateMessage());
    }
}
