package com.tallarix.swingbean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Small helpers for driving Swing components in tests.
 */
public final class SwingTestUtil {

    private SwingTestUtil() {}

    /** Runs the code on the event thread and returns its result, rethrowing its failure. */
    public static <T> T onEdt(Callable<T> code) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        if (failure.get() instanceof Exception) {
            throw (Exception) failure.get();
        }
        if (failure.get() != null) {
            throw (Error) failure.get();
        }
        return result.get();
    }

    /** Waits up to 3 s for the condition, checked on the event thread, and asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !onEdt(condition); i++) {
            Thread.sleep(30);
        }
        if (!onEdt(condition)) {
            throw new AssertionError("condition not met");
        }
    }

    /** All components of the type under the container, depth first. */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && test.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        for (Component c : root.getComponents()) {
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type, test));
            }
        }
        return found;
    }

    public static AbstractButton button(Container root, String text) {
        return findAll(root, AbstractButton.class, b -> text.equals(b.getText())).get(0);
    }

    /** Waits up to 5 s for a showing window of the type, and returns it. */
    public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        return waitForWindow(type, w -> true);
    }

    /** Waits up to 5 s for a showing window of the type that passes the test, and returns it. */
    public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> test) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    /** Lays out the container and everything in it, top down, without a window. */
    public static void layoutAll(Container c) {
        c.doLayout();
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                layoutAll((Container) child);
            }
        }
    }

    /** Paints the component at its current size into an image. */
    public static BufferedImage paint(Component c) throws Exception {
        return onEdt(() -> {
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = image.createGraphics();
            c.paint(g);
            g.dispose();
            return image;
        });
    }
}
