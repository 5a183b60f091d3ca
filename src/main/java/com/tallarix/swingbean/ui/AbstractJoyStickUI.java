package com.tallarix.swingbean.ui;

import com.tallarix.swingbean.JoyStick;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;

/**
 * A abstract joystick UI (DELEGATE). This can be extended to create additional UIs for use with
 * any JoyStick
 * 
 * To create a custom JoyStick UI: 
 * 1) Subclass JoyStickUI (or AbstractJoyStickUI if you prefer) 
 * 2) Override the method paint(Graphics g, JComponent c) 
 * 3) Optionally, override the method getPreferredSize(JComponent c) to define the preferred size
 * of your UI
 */
public abstract class AbstractJoyStickUI extends ComponentUI {


    /**
     * Listens for when the scroll/update timer is updated and calls the JoyStickUI's
     * timerHappened() method
     */
    public class JoyUpdateListener implements ActionListener {
        /**
         * ActionListener interface method. Calls the JoyStickUI's timerHappened() method
         * 
         * @param e ActionEvent fired by the timer
         */
        public void actionPerformed(ActionEvent e) {
            timerHappened();
        }
    }

    /**
     * Listens for mouse modfications and calls the JoyStickUI's "dragHappened()" method whenever
     * the mouse is dragged, released or pressed inside the JoyStick's Knob
     * 
     * @see AbstractJoyStickUI#dragHappened(int, int)
     */
    public class TrackListener extends MouseInputAdapter {

        /**
         * The offsets cancel the bounds center in mouseDragged, so a drag reports the movement
         * since the press, not where inside the knob the press landed. Example: center x 100 and a
         * press at 110 give offsetX -10; dragging to 130 then reports x = 130 - 10 - 100 = 20.
         */
        protected transient volatile int offsetX = 0;
        protected transient volatile int offsetY = 0;
        protected transient boolean activeOne = false;

        /**
         * Starts adjusting and the update timer when the mouse is pressed inside the knob
         */
        public void mousePressed(MouseEvent ev) {
            // knobRect is in component coordinates, like the event point. A press outside the knob
            // starts nothing, and later drags are ignored because activeOne stays false.
            if (joy.isEnabled() && knobRect.contains(ev.getPoint())) {
                activeOne = true;
                offsetX = (int) boundsToUse.getCenterX() - ev.getX();
                offsetY = (int) boundsToUse.getCenterY() - ev.getY();
                joy.setValueAdjusting(true);
                // While the knob is held, the timer calls timerHappened after 300 ms and then
                // every 100 ms, as set in installUI.
                scrollTimer.start();
                // A press always reports (0, 0), so the knob starts at the center however far from
                // its middle it was pressed.
                dragHappened(0, 0);// Update the display when clicked
            }
        }

        /**
         * Sets the "activeOne" boolean flag to "false", sets the mouse location to (0,0) and
         * stops the scroll timer
         * 
         * @param evt
         */
        public void mouseReleased(MouseEvent evt) {
            // This runs on every release, even one whose press missed the knob. Adjusting ends,
            // the timer stops and the knob returns to the center.
            activeOne = false;
            joy.setValueAdjusting(false);
            scrollTimer.stop();
            dragHappened(0, 0);
        }

        /**
         * Updates the display of the joystick's Knob
         * 
         * @param evt The MouseEvent that signalled the drag
         */
        public void mouseDragged(MouseEvent evt) {
            // Drags that follow a press outside the knob, or that happen while the JoyStick is
            // disabled, are left unconsumed and change nothing.
            if (joy.isEnabled() && joy.isValueAdjusting() && activeOne) {
                Rectangle trackRect = boundsToUse;
                int x = evt.getX() + offsetX;
                int y = evt.getY() + offsetY;

                evt.consume();
                x -= (int) trackRect.getCenterX();
                // Screen y grows downward. Flipping it makes upward drags positive, which matches
                // updateKnobRect, where y is subtracted when placing the knob.
                y = (int) trackRect.getCenterY() - y;
                dragHappened(x, y);
            }
        }

    }

    /* UI Sizing */
    protected boolean forceToRatio = true;
    /**
     * This stays null until installUI runs; paint and getPreferredSize check for that.
     */
    protected Rectangle boundsToUse = null;

    // flag to check when in setValue
    private boolean inSetValue = false;

    /**
     * This is only a placeholder; updateKnobRect sets the real size and position from boundsToUse.
     */
    protected Rectangle knobRect = new Rectangle(30, 30);

    /* UI components */
    protected JoyStick joy;

    /*
     * Our position (Coordinates for the joystick's knob)
     */
    protected transient int mouseX;
    protected transient int mouseY;

    /** Main update timer */
    protected Timer scrollTimer;
    protected JoyUpdateListener scrollListener;

    protected TrackListener trackListener;// The listener for any events on the joystick (mouse
                                          // movements, clicks, etc)

    /**
     * Component Listener which updates the UI appearance when the JoyStick is resized or changed
     * 
     * @see AbstractJoyStickUI#componentResized(ComponentEvent)
     * @see AbstractJoyStickUI#componentShown(ComponentEvent)
     * @see AbstractJoyStickUI#updateKnobRect()
     */
    protected ComponentAdapter compListen = new ComponentAdapter() {

        /**
         * When the JoyStick is resized the joystick has to keep its range ratio, so we have to
         * resize and update the UI
         */
        public void componentResized(ComponentEvent e) {
            // Forwards to the outer methods so that subclasses can override them.
            AbstractJoyStickUI.this.componentResized(e);
        }

        /**
         * When the component is shown we have to reset the bounds to use and update the knob's
         * boundary
         */
        public void componentShown(ComponentEvent e) {
            AbstractJoyStickUI.this.componentShown(e);
        }
    };

    /**
     * ComponentAdapter method for when the JoyStick is resized
     * 
     * @param e
     */
    public void componentResized(ComponentEvent e) {
        // The bounds come first because the knob size and clamping in updateKnobRect are derived
        // from boundsToUse.
        updateBoundsToUse();
        updateKnobRect();
        joy.repaint();
    }

    /**
     * ComponentAdapter method for when the JoyStick is shown
     * 
     * @param e
     */
    public void componentShown(ComponentEvent e) {
        // Update the boundsToUse (because boundsToUse has been set before anything is shown)
        updateBoundsToUse();
        updateKnobRect();
    }

    /**
     * The UI is installed once, when the JoyStick's setUI calls installUI. Until then every field
     * but joy stays null.
     */
    protected AbstractJoyStickUI(JoyStick c) {
        this.joy = c;
    }

    protected AbstractJoyStickUI() {
    }

    /**
     * Installs the UI's components, sets Sizing to default, and intializes sensible defaults for
     * everything
     * 
     * @param c JoyStick that will use this UI
     */
    public void installUI(JComponent c) {
        // Any component other than a JoyStick fails here with a ClassCastException.
        this.joy = (JoyStick) c;

        this.scrollListener = createScrollListener(this.joy);
        // The timer repeats every 100 ms after an initial 300 ms delay, and it only runs between a
        // knob press and the following release.
        scrollTimer = new Timer(100, this.scrollListener);
        scrollTimer.setInitialDelay(300);

        trackListener = createTrackListener(joy);
        joy.addMouseListener(trackListener);
        joy.addMouseMotionListener(trackListener);
        joy.addComponentListener(compListen);

        super.installUI(c);

        // Use defaults to determine the sizing of the joystick, have to
        // keep the ratio right so the knob works properly
        updateBoundsToUse();

        // This must follow updateBoundsToUse, since the knob size and limits come from
        // boundsToUse.
        updateKnobRect();
    }

    /**
     * Initializes the mouseListener so the UI can respond to mouse/user interaction
     * 
     * @param joy The Joystick for which the mouselistener will work
     */
    protected TrackListener createTrackListener(JoyStick joy) {
        return new TrackListener();
    }

    /**
     * Initializes the component's scroll-listener
     * 
     * @param joy The Joystick for which the scroll-listener will work
     */
    protected JoyUpdateListener createScrollListener(JoyStick joy) {
        return new JoyUpdateListener();
    }

    /**
     * Updates the boundary rectangle for the knob's housing based on the preferred size and scale
     * of the system
     */
    protected void updateBoundsToUse() {
        // getBounds is in the parent's coordinates; x and y are zeroed so the result is relative
        // to the JoyStick itself.
        Rectangle bounds = new Rectangle(joy.getBounds());
        bounds.x = 0;
        bounds.y = 0;

        if (!forceToRatio) {
            boundsToUse = bounds;
            return;
        }

        // With forceToRatio, the largest rectangle whose height/width equals yRange/xRange is
        // fitted into the component and centered. Whichever range is larger, ratioRatio > 1 means
        // the component is relatively too tall, so the width is kept; otherwise the height is
        // kept. Example: a 200x100 component with both ranges 100 gives ratioRatio 0.5, so the
        // result is 100x100 at x 50, y 0.
        double xRange = joy.getxMax() - joy.getxMin();
        double yRange = joy.getyMax() - joy.getyMin();
        int oldHeight = bounds.height;
        int oldWidth = bounds.width;
        // Before the component has a size, 0/0 gives NaN and the height-fitting branch runs. With
        // nonzero ranges the result is 0x0, which paint skips.
        double sizeRatio = (double) bounds.height / (double) bounds.width;
        double rangeRatio = yRange / xRange;
        double ratioRatio = sizeRatio / rangeRatio;

        if (xRange > yRange && ratioRatio > 1) {
            bounds.width = (int) ((xRange / xRange) * oldWidth);
            bounds.height = (int) ((yRange / xRange) * oldWidth);
        } else if (xRange > yRange) {
            bounds.width = (int) ((xRange / yRange) * oldHeight);
            bounds.height = (int) ((yRange / yRange) * oldHeight);
        } else if (ratioRatio > 1) {
            bounds.width = (int) ((xRange / xRange) * oldWidth);
            bounds.height = (int) ((yRange / xRange) * oldWidth);
        } else {
            bounds.width = (int) ((xRange / yRange) * oldHeight);
            bounds.height = (int) ((yRange / yRange) * oldHeight);
        }

        bounds.y = (oldHeight - bounds.height) / 2;
        bounds.x = (oldWidth - bounds.width) / 2;
        boundsToUse = bounds;
        // The client property holds the same Rectangle instance. The next update replaces it
        // rather than mutating it.
        joy.putClientProperty("boundsToUse", boundsToUse);
    }

    /**
     * Updates the Size of the joystick's Knob. This should be overriden in derived UIs to allow it
     * to resize accordingly
     */
    protected void updateKnobSize() {
        Rectangle r = boundsToUse;
        int minBound = Math.min(r.width, r.height);
        // Example: 100x60 bounds give a 25x25 knob (60 * .42 = 25.2, truncated).
        knobRect.width = (int) (minBound * .42);// .42 is the abstract JoyStick Knob size ratio
        knobRect.height = (int) (minBound * .42);// .42 is the abstract JoyStick Knob size ratio
    }

    /**
     * Updates the location and drawing of the Knob (Does NOT repaint anything)
     * 
     * @return New bounds of the Joystick Knob
     */
    protected Rectangle updateKnobRect() {
        updateKnobSize();

        Rectangle r = new Rectangle(knobRect);

        // This is the largest offset of the knob center from the bounds center that keeps the
        // whole knob inside boundsToUse. Example: width 100 and knob 42 give 29, so x is clamped
        // to -29..29.
        int maxXExtent = ((boundsToUse.width / 2) - (r.width / 2));
        int maxYExtent = ((boundsToUse.height / 2) - (r.height / 2));

        // mouseX and mouseY keep the unclamped drag values; only the drawn position is clamped.
        int x = mouseX;
        int y = mouseY;

        if (x < -maxXExtent) {
            x = -maxXExtent;
        } else if (x > maxXExtent) {
            x = maxXExtent;
        }

        if (y < -maxYExtent) {
            y = -maxYExtent;
        } else if (y > maxYExtent) {
            y = maxYExtent;
        }

        // The knob is placed relative to the component center. boundsToUse is centered in the
        // component as well, so the two centers match up to integer rounding. y is subtracted
        // because a positive mouseY means up.
        r.x = x + (joy.getWidth() / 2) - (r.width / 2);
        r.y = joy.getHeight() / 2 - y - (r.height / 2);

        // A new Rectangle is stored instead of editing the old one, so copies taken by callers
        // still describe the previous position for repainting.
        knobRect = r;
        return knobRect;
    }

    /**
     * Sets the value for both axes of the joystick
     * 
     * @param x
     * @param y
     */
    protected void setValue(int x, int y) {
        // Blocks reentry while joy.setValue runs, for example if that call leads back into this
        // method.
        if (inSetValue) {
            return;
        }
        // flag that we are calling setValue for recursion checks
        inSetValue = true;

        // The copy is taken before updateKnobRect so that both the old and the new knob areas get
        // repainted.
        Rectangle or = new Rectangle(knobRect);

        joy.setValue(x, y);

        updateKnobRect();

        Rectangle r = new Rectangle(knobRect);
        repaint(or, r);

        // clear setValue flag
        inSetValue = false;
    }

    /**
     * Repaints the union of the two rectangles specified
     * 
     * @param next Rectangle for the location where the knob was previously drawn
     * @param r Rectangle for the location where the knob will be drawn
     */
    protected void repaint(Rectangle next, Rectangle r) {
        // computeUnion writes the union into next, so callers pass copies rather than knobRect
        // itself.
        SwingUtilities.computeUnion(r.x, r.y, r.width, r.height, next);
        joy.repaint(next.x, next.y, next.width, next.height);
    }


    /**
     * This method fires each time the update Timer fires while the knob is held. This method can
     * be overridden in derived UIs to define the desired action to occur
     */
    protected void timerHappened() {}

    /**
     * This method fires when the knob is pressed, dragged or released. This method can be
     * overriden in derived UIs to define the desired action to occur
     * 
     * @param dX Knob's desired X position
     * @param dY Knob's desired Y position
     */
    protected void dragHappened(int dX, int dY) {
        // dX and dY are offsets from the center, with positive dY meaning up; updateKnobRect
        // clamps them when it places the knob.
        mouseX = dX;
        mouseY = dY;
        Rectangle r = new Rectangle(knobRect);
        updateKnobRect();
        Rectangle next = new Rectangle(knobRect);
        repaint(r, next);
    }

    /**
     * Paints the joystick with default styles onto the given Graphics object
     * 
     * @param g
     * @param c
     */
    public void paint(Graphics g, JComponent c) {
        // Painting is skipped until boundsToUse has a positive size, for example before the
        // component is laid out.
        if (boundsToUse == null || boundsToUse.getWidth() <= 0 || boundsToUse.height <= 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The background is painted in boundsToUse's own coordinates. The translation is then
        // undone because knobRect is in component coordinates.
        g.translate(boundsToUse.x, boundsToUse.y);
        paintBackground(g2, 0, 0, boundsToUse.width, boundsToUse.height);

        g.translate(-boundsToUse.x, -boundsToUse.y);

        // The field is read once so that the translate and its undo use the same rectangle.
        Rectangle knobRect = this.knobRect;
        g.translate(knobRect.x, knobRect.y);
        paintKnob(g2, 0, 0, knobRect.width, knobRect.height);
        g.translate(-knobRect.x, -knobRect.y);

        // This resets the hint to the default, not to whatever the Graphics held before paint.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

    }

    /**
     * Paints the Joystick's background (borders included) onto the given graphics area with the
     * given size
     * 
     * @param g Graphics2D object to paint
     * @param x
     * @param y
     * @param w Width of the area
     * @param h Height of the area
     */
    protected void paintBackground(Graphics2D g, int x, int y, int w, int h) {
        // Without a border the background fills the whole given area.
        Insets insets = new Insets(0, 0, 0, 0);
        if (joy != null && joy.getBorder() != null)
            insets = joy.getBorder().getBorderInsets(joy);
        g.setColor(joy.getBackground());
        g.fillRect(x + insets.left, y + insets.top, w - insets.left - insets.right,
                h - insets.top - insets.bottom);

    }

    /**
     * Paints the knob onto the given Graphics object with the given size
     * 
     * @param g Graphics2D object to paint
     * @param x
     * @param y
     * @param w Width of the knobRect (knob's housing)
     * @param h Height of the knobRect (knob's housing)
     */
    protected void paintKnob(Graphics2D g, int x, int y, int w, int h) {
        // Uses the UIManager colour when it is set and black otherwise. The knob is drawn as a
        // 2-pixel cross through the middle of its area.
        if (UIManager.getColor("Joystick.thumbColor") != null) {
            g.setColor(UIManager.getColor("Joystick.thumbColor"));
        } else {
            g.setColor(Color.BLACK);
        }
        g.fillRect(w / 2 - 1, 0, 2, h);
        g.fillRect(0, h / 2 - 1, w, 2);
    }

    /**
     * Return the preferred size of the bounds for this knob. This is determined by calculating the
     * preferred size of the joystick for designing layouts
     * 
     * @param c
     * @return Dimension c
     */
    public Dimension getPreferredSize(JComponent c) {
        // boundsToUse follows the current size, so the preferred size tracks the last fitted area.
        // Before installUI the ComponentUI default is used.
        if (boundsToUse != null) {
            return new Dimension(boundsToUse.width, boundsToUse.height);
        } else {
            return super.getPreferredSize(c);
        }
    }

    /**
     * Uninstalls the UI: Removes the mouse and component listeners from this joystick
     * 
     * @param obj
     */
    public void uninstallUI(JComponent obj) {
        if (trackListener != null) {
            obj.removeMouseListener(trackListener);
            obj.removeMouseMotionListener(trackListener);
        }
        // The component listener is always removed; the mouse listeners are removed only if one
        // was created.
        obj.removeComponentListener(compListen);
        super.uninstallUI(obj);
    }
}
