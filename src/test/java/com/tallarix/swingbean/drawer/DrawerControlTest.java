/*
 * Drives a DrawerControl that is 800 by 600, with one content panel and one tab on a chosen edge.
 * The drawer moves through revealTab, hideTab or synthetic mouse presses and drags. Each step
 * waits until the TabPanel reports the expected open state and an IDLE animation, then reads the
 * drawer's bounds. create refills the fields that every helper shares, so each test or loop pass
 * starts from a new control. The last test runs a Tween through AnimationManager on its own.
 */
package com.tallarix.swingbean.drawer;

import static com.tallarix.swingbean.SwingTestUtil.onEdt;
import static com.tallarix.swingbean.SwingTestUtil.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DrawerControlTest {

    private DrawerControl drawers;
    private TabPanel tab;
    private JPanel tabContent;

    /**
     * The direction string is passed as both the tab's text and its direction; updateLayout must
     * run before any bounds are read.
     */
    private void create(String direction) throws Exception {
        onEdt(() -> {
            drawers = new DrawerControl();
            drawers.setSize(800, 600);
            drawers.addContent(new JPanel());
            tabContent = new JPanel();
            tab = (TabPanel) drawers.addTab(tabContent, direction, direction, null, 300, 300, false);
            drawers.updateLayout();
            return null;
        });
    }

    /**
     * Finds the drawer as the child whose name equals the tab's text, or returns null if there is
     * none.
     */
    private Rectangle drawerBounds() throws Exception {
        return onEdt(() -> {
            for (Component c : drawers.getComponents()) {
                if (tab.getText().equals(c.getName())) {
                    return c.getBounds();
                }
            }
            return null;
        });
    }

    private void waitIdle(boolean open) throws Exception {
        // Open state and IDLE must both hold, so a drawer still animating towards the right state
        // does not count; a short pause follows before bounds are read.
        waitFor(() -> tab.isOpen() == open && tab.getAnimationState() == TabPanel.IDLE);
        Thread.sleep(100);
    }

    /** Presses the tab's centre, moves the pointer by dx, dy in one drag, then releases. */
    private void drag(int dx, int dy) throws Exception {
        onEdt(() -> {
            // Works in the control's coordinates so the drag end can lie outside the tab; send
            // converts each point back into the tab's own coordinates.
            Point start = SwingUtilities.convertPoint(tab, tab.getWidth() / 2, tab.getHeight() / 2, drawers);
            send(MouseEvent.MOUSE_PRESSED, start);
            send(MouseEvent.MOUSE_DRAGGED, new Point(start.x + dx, start.y + dy));
            send(MouseEvent.MOUSE_RELEASED, new Point(start.x + dx, start.y + dy));
            return null;
        });
    }

    private void send(int id, Point inDrawers) {
        Point p = SwingUtilities.convertPoint(drawers, inDrawers, tab);
        // Every event carries button 1, its down mask and a click count of 1, and goes straight to
        // the tab without passing through a real mouse.
        tab.dispatchEvent(new MouseEvent(tab, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void revealAndHideMoveTheDrawer() throws Exception {
        create("west");
        // A west tab is 40 pixels wide.
        assertEquals(40, tab.getWidth());
        // Closed, the drawer starts left of the control's visible area.
        assertTrue(drawerBounds().x < 0);
        onEdt(() -> { drawers.revealTab(tab); return null; });
        waitIdle(true);
        assertEquals(new Rectangle(0, 0, 260, 600), drawerBounds());
        onEdt(() -> { drawers.hideTab(tab); return null; });
        waitIdle(false);
        // Hidden again, the drawer sits exactly its 260-pixel width left of the edge.
        assertEquals(-260, drawerBounds().x);
    }

    @Test
    void dragsOpenAndCloseByDirectionOnEveryEdge() throws Exception {
        String[] edges = {"west", "east", "north", "south"};
        // Each pair drags 150 pixels inward from its edge: west drags right, east left, north down
        // and south up. The reverse drag must close the drawer again.
        int[][] outward = {{150, 0}, {-150, 0}, {0, 150}, {0, -150}};
        for (int i = 0; i < edges.length; i++) {
            create(edges[i]);
            drag(outward[i][0], outward[i][1]);
            waitIdle(true);
            drag(-outward[i][0], -outward[i][1]);
            waitIdle(false);
        }
    }

    @Test
    void repeatedRequestsAndDisablingDoNotFreezeTheDrawers() throws Exception {
        create("west");
        // Two reveals and a hide queued in a single event-thread task must still end closed and
        // idle rather than stuck part-way.
        onEdt(() -> { drawers.revealTab(tab); drawers.revealTab(tab); drawers.hideTab(tab); return null; });
        waitIdle(false);
        onEdt(() -> { drawers.revealTab(tab); return null; });
        waitIdle(true);
        // Disabling the open drawer's content must close it.
        onEdt(() -> { tabContent.setEnabled(false); return null; });
        waitIdle(false);
    }

    @Test
    void removingADrawerTakesItsTabsAndLeavesTheOthers() throws Exception {
        create("west");
        TabPanel west = tab;
        onEdt(() -> { drawers.revealTab(tab); return null; });
        waitIdle(true);
        onEdt(() -> {
            // Adds an east tab while the west drawer is still open.
            tab = (TabPanel) drawers.addTab(new JPanel(), "east", "east", null, 300, 300, false);
            // tabContent's parent is the west drawer; removing it must also take the west tab
            // away.
            drawers.remove(tabContent.getParent());
            drawers.updateLayout();
            return null;
        });
        assertFalse(SwingUtilities.isDescendingFrom(west, drawers));
        // 760 is the 800-pixel width less the 40-pixel tab width seen on the west edge.
        assertEquals(760, (int) onEdt(() -> tab.getParent().getX())); // the open drawer went, so the east tabs rest on their edge
        onEdt(() -> { // a click on the east tab
            Point centre = SwingUtilities.convertPoint(tab, tab.getWidth() / 2, tab.getHeight() / 2, drawers);
            send(MouseEvent.MOUSE_PRESSED, centre);
            send(MouseEvent.MOUSE_RELEASED, centre);
            return null;
        });
        // A press and release at the same point, with no drag, must open the east drawer.
        waitIdle(true);
    }

    @Test
    void northTabsMoveTheContentDownAndShrinkIt() throws Exception {
        create("north");
        onEdt(() -> {
            drawers.setTabFill(DrawerControl.TabFill.HORIZONTAL);
            drawers.updateLayout();
            return null;
        });
        // A north tab with horizontal fill pushes the content down by the 40-pixel tab height,
        // which leaves 600 - 40 = 560 pixels of height.
        assertEquals(new Rectangle(0, 40, 800, 560), drawers.getContentPanel().getBounds());
    }

    @Test
    void tweenReachesItsEndAndReportsCompletion() throws Exception {
        List<Integer> values = new ArrayList<>();
        String[] done = {null};
        // Quadratic ease-out over time t, start b, change c and duration d. At t = d it gives -c *
        // 1 * (1 - 2) + b = b + c, here 0 + 100 = 100.
        Tween.IEasing quadOut = (t, b, c, d) -> -c * (t /= d) * (t - 2) + b;
        // Each tween step adds its value to the list, and the completion callback stores the id it
        // is given.
        onEdt(() -> new AnimationManager().addTween(new Tween<List<Integer>>(values, 0, 100, 0.125f, List::add, quadOut), id -> done[0] = id));
        waitFor(() -> done[0] != null);
        assertEquals(100, values.get(values.size() - 1));
        // The final value must be exactly 100, and the run must produce no more than 14 values.
        assertTrue(values.size() <= 14);
    }
}
