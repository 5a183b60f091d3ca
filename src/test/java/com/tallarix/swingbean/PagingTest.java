/*
 * Exercises page scrolling end to end: a PageScrollingViewport and a PageScrollingViewportHelper
 * over a plain viewport, a PageScrollBar and its indicator, and the PageScrollingViewer that adds
 * or drops its bar. It also covers ScrollingGrid paging, drag panning through PanEventQueue with
 * snapping and overscroll, and PanGlassDRAFT moving a scroll pane below it. Most geometry rests on
 * the 400x300 viewport over a 1050 wide view, giving page starts at 0, 400 and, clamped, 650.
 */
package com.tallarix.swingbean;

import static com.tallarix.swingbean.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PagingTest {

    /** A 400x300 page viewport over a 1050x300 view: 3 pages across. */
    private static PageScrollingViewport viewport() {
        PageScrollingViewport vp = new PageScrollingViewport();
        JPanel view = new JPanel();
        view.setPreferredSize(new Dimension(1050, 300));
        vp.setView(view);
        vp.setSize(400, 300);
        // ViewportLayout sizes the view to its preferred 1050x300, so the page counts see the full
        // width.
        vp.doLayout();
        return vp;
    }

    private static MouseEvent mouse(Component c, int id, int x, int y) {
        // A left-button event with the button held, one click and no popup trigger, at (x, y) on
        // the given component.
        return new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void pageViewportAndHelperCountAndScrollPages() throws Exception {
        PageScrollingViewport vp = viewport();
        // 1050 / 400 is 2.625, rounded up to 3 pages; the 300 height fits one page.
        assertEquals(3, vp.getNumPagesX());
        assertEquals(1, vp.getNumPagesY());
        assertTrue(vp.scrollToPage(3, true, false));
        // Page 3 would start at 800, but the view can only move to 1050 - 400 = 650.
        assertEquals(new Point(650, 0), vp.getViewPosition());
        assertEquals(3, vp.getCurrentPageX());
        vp.setViewPosition(new Point(500, 0));
        int[] moves = {0};
        onEdt(() -> null); // the view's resize event from the layout passes first
        // Added after the move to 500, so only the snap is counted.
        vp.addChangeListener(e -> moves[0]++);
        // From 500 the nearest page start is 400, 100 away, against 150 to 650.
        vp.scrollToNearestPage(false);
        assertEquals(400, vp.getViewPosition().x);
        assertEquals(1, moves[0]); // not animated

        JViewport plain = new JViewport();
        // Setting the view here takes it out of vp, since a component has only one parent.
        plain.setView(vp.getView());
        plain.setSize(400, 300);
        plain.doLayout();
        PageScrollingViewportHelper helper = new PageScrollingViewportHelper(plain);
        // Page 2 across starts at x 400.
        helper.scrollToPage(2, true, true);
        assertEquals(2, helper.getCurrentPage(true));
        assertFalse(helper.scrollToPage(2, false, false)); // one page down
    }

    @Test
    void scrollBarButtonsAndIndicatorChangeThePage() throws Exception {
        PageScrollingViewport vp = viewport();
        PageScrollBar bar = new PageScrollBar(vp, false, false);
        // Of the bar's own buttons, the second moves forward a page and the first moves back one.
        findAll(bar, JButton.class, b -> b.getParent() == bar).get(1).doClick();
        assertEquals(2, vp.getCurrentPageX());
        findAll(bar, JButton.class, b -> b.getParent() == bar).get(0).doClick();
        assertEquals(1, vp.getCurrentPageX());

        PageScrollingIndicator indicator = findAll(bar, PageScrollingIndicator.class, i -> true).get(0);
        indicator.setSize(100, 20);
        // A press at x 99 of the 100 wide indicator, its far end, picks the last page.
        indicator.dispatchEvent(mouse(indicator, MouseEvent.MOUSE_PRESSED, 99, 10));
        assertEquals(3, vp.getCurrentPageX());
    }

    @Test
    void viewerShowsPageBarsOnlyWhenNeeded() {
        JPanel content = new JPanel();
        content.setPreferredSize(new Dimension(1050, 300));
        PageScrollingViewer viewer = new PageScrollingViewer(content, false, true, true);
        PageScrollingViewport vp = (PageScrollingViewport) viewer.getComponent(0);
        vp.setSize(400, 300);
        vp.doLayout();
        // With three pages across, the viewer holds the viewport and a page bar.
        assertEquals(2, viewer.getComponentCount());
        assertTrue(viewer.getComponent(1) instanceof PageScrollBar);
        content.setPreferredSize(new Dimension(300, 300));
        vp.doLayout();
        vp.setViewSize(new Dimension(300, 300));
        // Shrunk to 300 wide, the content fits one page and the bar is removed.
        assertEquals(1, viewer.getComponentCount());
    }

    @Test
    void viewerShowsTheBarWhenAShownViewerShrinksPastOnePage() throws Exception {
        JPanel content = new JPanel();
        content.setPreferredSize(new Dimension(400, 100));
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new PageScrollingViewer(content, false, true, true));
            f.setSize(400, 300);
            f.setVisible(true);
            return f;
        });
        // Waits for the viewport to be laid out 400 wide, matching the 400 wide content.
        waitFor(() -> content.getParent().getWidth() == 400);
        onEdt(() -> { frame.setSize(300, 300); return null; });
        // After shrinking, the content is wider than the viewport, and a page bar with a real
        // height must appear.
        waitFor(() -> findAll(frame.getContentPane(), PageScrollBar.class, b -> b.getHeight() > 0).size() == 1);
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void scrollingGridPagesFindsScrollsAndRemoves() throws Exception {
        // Three buttons make three pages here, so each page holds one component; pages count from
        // 1.
        ScrollingGrid grid = new ScrollingGrid(1, 1, false);
        JButton[] buttons = {new JButton("a"), new JButton("b"), new JButton("c")};
        for (JButton b : buttons) {
            grid.addComponent(b);
        }
        ScrollingGridViewer viewer = new ScrollingGridViewer(grid);
        viewer.setSize(500, 300);
        layoutAll(viewer);
        assertEquals(3, grid.getPageCount());
        assertEquals(2, grid.getPageForComponent(buttons[1]));
        assertTrue(viewer.scrollToComponent(buttons[2], false));
        assertEquals(3, grid.getPage());
        grid.removeComponent(buttons[0]);
        assertEquals(2, grid.getAllComponents().length);
        // A removed component reports page 0.
        assertEquals(0, grid.getPageForComponent(buttons[0]));

        ScrollingGrid sized = new ScrollingGrid(new Dimension(100, 100), 0, 0, false);
        sized.setSize(450, 250);
        layoutAll(sized);
        // Whole 100x100 cells fit 450 / 100 = 4 across and 250 / 100 = 2 down.
        sized.recalculateRowsAndCols();
        assertEquals(8, sized.getComponentsPerPage()); // 2 rows of 4
        sized.setOneComponentPerGrid(true);
        sized.setOneComponentPerGrid(false);
        sized.recalculateRowsAndCols();
        // Turning one component per grid on and off again gives back the same count.
        assertEquals(8, sized.getComponentsPerPage());
    }

    @Test
    void panEventQueueDragsPagesAndSpringsBackFromOverscroll() throws Exception {
        PageScrollingViewport vp = viewport();
        vp.setPanByPage(true);
        Component view = vp.getView();
        PanEventQueue queue = new PanEventQueue();
        onEdt(() -> {
            queue.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, 300, 100));
            queue.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, 150, 100));
            // Dragging 150 px left from x 300 moves the view from 0 to 150.
            assertEquals(150, vp.getViewPosition().x);
            queue.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, 150, 100));
            return null;
        });
        // Lets events queued by the release run; the 150 px drag lands on page 2 at 400, not on
        // the nearer page 1 at 0.
        onEdt(() -> null);
        assertEquals(400, vp.getViewPosition().x); // pan by page snaps to page 2

        vp.setPanByPage(false);
        vp.setViewPosition(new Point(650, 0));
        onEdt(() -> {
            queue.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, 300, 100));
            // From 650, the far edge, a 40 px drag moves the view only 25 px further.
            queue.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, 260, 100));
            assertEquals(675, vp.getViewPosition().x); // 25 px past the far edge
            queue.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, 260, 100));
            return null;
        });
        // After the release the view springs back to the edge at 650.
        onEdt(() -> null);
        assertEquals(650, vp.getViewPosition().x);
    }

    /** A 300x300 frame whose content is a scroll pane over the view, under a pan glass. */
    private static JFrame panGlassFrame(Component view) {
        JFrame f = new JFrame();
        f.add(new JScrollPane(view), BorderLayout.CENTER);
        f.setSize(300, 300);
        PanGlassDRAFT glass = new PanGlassDRAFT(f.getContentPane());
        f.setGlassPane(glass);
        // The glass pane receives mouse events only while it is visible.
        glass.setVisible(true);
        f.setVisible(true);
        return f;
    }

    /** Drags on the glass from (100, y) by 40 left and 30 up. */
    private static void panGlassDrag(JFrame f, int y) {
        Component glass = f.getGlassPane();
        glass.dispatchEvent(mouse(glass, MouseEvent.MOUSE_PRESSED, 100, y));
        glass.dispatchEvent(mouse(glass, MouseEvent.MOUSE_DRAGGED, 60, y - 30));
        // The finger moves 40 left and 30 up, which is expected to scroll the view 40 right and 30
        // down.
        glass.dispatchEvent(mouse(glass, MouseEvent.MOUSE_RELEASED, 60, y - 30));
    }

    @Test
    void panGlassDragMovesTheViewportBelow() throws Exception {
        JFrame frame = onEdt(() -> {
            JPanel view = new JPanel();
            view.setPreferredSize(new Dimension(1000, 1000));
            JFrame f = panGlassFrame(view);
            JViewport plain = (JViewport) view.getParent();
            panGlassDrag(f, 100);
            assertEquals(new Point(40, 30), plain.getViewPosition());
            Component glass = f.getGlassPane();
            // Three units of wheel rotation at (100, 100) on the glass.
            glass.dispatchEvent(new MouseWheelEvent(glass, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 3));
            assertTrue(plain.getViewPosition().y > 30); // the wheel scrolls the pane below
            return f;
        });
        // Disposed on the event thread before the second frame is built.
        SwingUtilities.invokeAndWait(frame::dispose);
        frame = onEdt(() -> { // a view wider than the pane but shorter
            JTable table = new JTable(3, 10);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JFrame f = panGlassFrame(table);
            panGlassDrag(f, 60); // on a row, below the header
            // Three rows are shorter than the viewport, so there is no room to move down and only
            // x changes, by 40.
            assertEquals(new Point(40, 0), ((JViewport) table.getParent()).getViewPosition());
            return f;
        });
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
