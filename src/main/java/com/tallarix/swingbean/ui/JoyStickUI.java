/*
 * Paints a round joystick as a dark dish with a stick and a tilting knob, and turns the knob
 * position into x/y values for the JoyStick component. Mouse events from JoyMouseMotion and the
 * overridden drag and timer callbacks call updateKnobRect. It clamps the knob centre to a circle
 * of radius getKnobRadius and stores radius and distance. updatePercentMove turns that offset into
 * fractions of the radius, and timerHappened maps the fractions onto the component's ranges.
 * Absolute joysticks set the value on each drag and recentre on release; relative ones add a
 * scaled step on each timer tick. Gradient paints are cached and dropped on resize or show.
 */
package com.tallarix.swingbean.ui;

import com.tallarix.swingbean.JoyStick;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * JoyStickUI class for the JoyStick UI component
 * 
 */
public class JoyStickUI extends AbstractJoyStickUI {
    /**
     * Swing look-and-feel entry point; the cast means any component that is not a JoyStick throws
     * ClassCastException.
     */
    public static ComponentUI createUI(JComponent joy) {
        return new JoyStickUI((JoyStick) joy);
    }

    /**
     * Records how far the pointer is from the component centre in mouseMoveDistance, which
     * updateKnobRect uses to lean the idle knob toward the pointer when doThumbShift is set.
     */
    protected class JoyMouseMotion extends TrackListener {
        @Override
        public void mouseMoved(final MouseEvent e) {
            final Rectangle rect = joy.getBounds();
            // Distance from the centre of the component's size to the pointer; e.g. in a 200x200
            // component a pointer at (130, 100) gives 30.
            mouseMoveDistance = Math.abs(Point.distance(
                rect.getWidth() / 2,
                rect.getHeight() / 2, e.getX(), e.getY()));

            // During a drag the drag path places the knob, so plain hover movement must not move
            // it.
            if (joy.isValueAdjusting()) {
                return;
            }

            updateKnobRect();
            joy.repaint();
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            super.mousePressed(e);
        }

        @Override
        public void mouseReleased(final MouseEvent e) {

            // Returns early when activeOne is false, leaving the value and the knob untouched.
            if (!activeOne) {
                return;
            }

            final Rectangle rect = joy.getBounds();
            mouseMoveDistance = Math.abs(Point.distance(
                rect.getWidth() / 2,
                rect.getHeight() / 2, e.getX(), e.getY()));

            // if the mouse was outside our bounds, make it outside and release
            if ((e.getX() < 0)
                || (e.getX() > joy.getWidth())
                || (e.getY() < 0)
                || (e.getY() > joy.getHeight())) {
                // The larger side is always beyond radius plus half a knob width, so the idle lean
                // in updateKnobRect is clamped to its full amount, as if the pointer were far
                // away.
                mouseMoveDistance = Math.max(joy.getWidth(), joy.getHeight());
            }

            // need to send move and value to 0 for absolute
            if (absolute) {
                // timerHappened(true) skips the value-adjusting check, so the value derived from
                // the recentred knob is written even though the drag is ending.
                dragHappened(0, 0);
                timerHappened(true);
            }

            super.mouseReleased(e);
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            if (!joy.isValueAdjusting()) {
                // A very large distance makes updateKnobRect clamp the idle lean to its full
                // amount once the pointer leaves while no drag is active.
                mouseMoveDistance = Integer.MAX_VALUE;
                dragHappened(0, 0);
            }
        }
    }

    // distance of the mouse from the center of the joystick
    protected double mouseMoveDistance = Integer.MAX_VALUE;

    protected double percentMove;
    /**
     * Knob offset as a fraction of the radius, set by updatePercentMove; x grows to the right and
     * y grows upward, and both stay near -1..1 because updateKnobRect keeps the knob inside the
     * radius.
     */
    protected double percentMoveX = 0;
    protected double percentMoveY = 0;

    /**
     * Per-tick step sizes for relative mode, recomputed by updatePercentMove as one twentieth of
     * each axis range but at least 1; e.g. a 0..100 range gives 5.
     */
    protected int maxMoveX = 10;
    protected int maxMoveY = 10;

    // is the knob rounder or more gumball-ish
    protected boolean gumballKnob = false;

    // how far we are from zero
    protected double distance;

    // the maximum distance we can travel before we peg out
    protected double radius = 1;

    // how far to shift the background items left
    protected int bgXShift;

    // how far to shift the background items up
    protected int bgYShift;

    // is the joystick absolute (not relative movement)?
    protected boolean absolute;

    // whether the idle knob is offset toward the mouse (set for non-absolute joysticks)
    protected boolean doThumbShift;

    public JoyStickUI(final JoyStick joy) {
        // The one-argument form builds a relative joystick.
        this(joy, false);
    }

    public JoyStickUI(final JoyStick joy, final boolean absolute) {
        super(joy);

        this.absolute = absolute;
        // doThumbShift is the inverse of absolute, so only relative joysticks lean the idle knob
        // toward the pointer.
        doThumbShift = absolute == false;

        forceToRatio = false;
    }

    public JoyStickUI() {
        forceToRatio = false;
    }

    // paints used in the background
    private Paint[] backgroundPaints = null;

    /**
     * Paint the background of the JoyStick
     */
    @Override
    protected void paintBackground(final Graphics2D g2, final int x, final int y, final int w, final int h) {
        // Paints are built lazily and reused until componentResized or componentShown clears the
        // array, because their radii come from the size at creation.
        if (backgroundPaints == null) {
            backgroundPaints = new Paint[2];
        }

        g2.setColor(Color.DARK_GRAY);

        // Both shifts are reset to zero on every background paint; paintKnob and paintStick offset
        // the centre by them, so with zero they use the true centre.
        bgXShift = 0;
        bgYShift = 0;

        // Dish radius is half the smaller side, using integer division, less 15% of the knob
        // width; e.g. w=200, h=160 and a 40-pixel knob give 80 - 6 = 74.
        float radius = Math.min(w, h) / 2 - knobRect.width * 0.15f;

        // RadialGradientPaint throws IllegalArgumentException for a zero radius, so nothing is
        // drawn, paintStick included.
        if (radius == 0) {
            return;
        }

        g2.translate(-bgXShift, bgYShift);
        double centerX = w / 2;
        double centerY = h / 2;

        g2.setColor(Color.BLACK);

        // Moves the origin to the centre so the gradients and ovals below are built around (0, 0).
        g2.translate((int) (centerX), (int) (centerY));

        if (backgroundPaints[0] == null) {
            backgroundPaints[0] = new RadialGradientPaint(0, 0, radius,
                new float[]{0.3f, 0.7f, 0.8f, 1f}, new Color[]{new Color(40, 40, 40), Color.BLACK,
                    new Color(175, 175, 175), Color.BLACK});
        }

        g2.setPaint(backgroundPaints[0]);
        g2.fillOval((int) (-radius), (int) (-radius),
            (int) ((radius)) * 2, (int) ((radius)) * 2);

        // The inner hub is 35% of the dish; e.g. 74 gives 25.9, drawn as a 50-pixel oval after the
        // int cast.
        radius *= 0.35f;

        if (backgroundPaints[1] == null) {
            backgroundPaints[1] = new RadialGradientPaint(0, 0, radius,
                new float[]{0.6f, 0.8f, 1.0f}, new Color[]{Color.BLACK, new Color(100, 100, 100),
                    Color.BLACK});
        }

        g2.setPaint(backgroundPaints[1]);
        g2.fillOval((int) (-radius), (int) (-radius),
            (int) ((radius)) * 2, (int) ((radius)) * 2);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        // Undoes both translations so paintStick and later painting see the original origin.
        g2.translate((int) (-centerX), (int) (-centerY));
        g2.translate(bgXShift, -bgYShift);

        // The stick is drawn as part of the background pass, on top of the dish and hub.
        paintStick(g2);
    }

    // paints used in the knob
    private Paint[] knobPaints = null;

    /**
     * Paint the Joystick knob
     */
    @Override
    protected void paintKnob(final Graphics2D g2, final int x, final int y, final int w, final int h) {
        // nothing to paint, don't paint it
        if ((knobRect.width == 0) || (knobRect.height == 0)) {
            return;
        }

        if (knobPaints == null) {
            // Slots fill lazily by style: 0 and 1 for the gumball knob, 3 to 6 for the stick-top
            // knob.
            knobPaints = new Paint[7];
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Gumball style is a black outline oval, then a red sphere and a translucent white
        // highlight, both with gradient centres up and to the right at (0.6w, 0.3h).
        if (gumballKnob) {
            g2.setColor(Color.BLACK);
            g2.fillOval(0,
                0,
                knobRect.width,
                knobRect.height);

            if (knobPaints[0] == null) {
                knobPaints[0] = new RadialGradientPaint(0.6f * knobRect.width, 0.3f * knobRect.height,
                    knobRect.width / 2.0f, new float[]{0.5f, 1f}, new Color[]{Color.RED,
                        new Color(80, 0, 0)});
            }
            g2.setPaint(knobPaints[0]);
            g2.fillOval(1, 1, knobRect.width - 2, knobRect.height - 2);

            if (knobPaints[1] == null) {
                knobPaints[1] = new RadialGradientPaint(0.6f * knobRect.width, 0.3f * knobRect.height,
                    knobRect.width / 2.0f, new float[]{0.1f, 1f}, new Color[]{new Color(255, 255, 255, 200),
                        new Color(0, 0, 0, 0)});
            }
            g2.setPaint(knobPaints[1]);
            g2.fillOval(1, 1, knobRect.width - 2, knobRect.height - 2);
            g2.setPaint(null);
        }
        else {
            // The knob is rotated to face away from the centre and squashed vertically as it moves
            // out, so it looks like the top of a tilted stick.
            final Rectangle rect = joy.getBounds();
            final double centerX = (rect.width / 2) - bgXShift;
            final double centerY = (rect.height / 2) + bgYShift;
            final double distance = Point.distance(centerX, centerY, knobRect.getCenterX(),
                knobRect.getCenterY());

            // maxDistance runs from the centre to the point (smaller side, 0); e.g. 200x200 gives
            // the distance from (100, 100) to (200, 0), about 141.4.
            final double maxDistance = Point.distance(centerX, centerY, Math.min(rect.width,
                rect.height), 0);

            final double theta = getTheta(centerX, centerY);
            final AffineTransform trans = g2.getTransform();

            // The rotation pivots on the knob's own centre, since the shapes below are drawn from
            // (0, 0) at the knob's corner.
            g2.transform(AffineTransform.getRotateInstance(theta, knobRect.getWidth() / 2, knobRect
                .getHeight()
                / 2));

            // scale is 1 at the centre and shrinks outward; e.g. distance 50 of 141.4 gives about
            // 0.65, and results at or below zero become 0.01 so the scale never collapses to zero
            // height.
            double scale = 1 - (distance / maxDistance);

            if (scale <= 0) {
                scale = 0.01;
            }

            if (scale > 0) {
                final AffineTransform trans2 = g2.getTransform();
                final int newHeight = (int) (knobRect.height * scale);
                // The barrel grows to 20% of the knob height when distance reaches the radius
                // stored by updateKnobRect; e.g. height 40 at full travel gives 8.
                final int barelHeight = (int) (knobRect.height * 0.2 * (distance / radius));

                // Both paints are built together when either slot is empty; the second repeats
                // every 1/50 of the knob width as cyclic stripes.
                if ((knobPaints[3] == null) || (knobPaints[4] == null)) {
                    knobPaints[3] = new GradientPaint(0, 0, Color.DARK_GRAY, (int) knobRect.getWidth(),
                        0, Color.BLACK);
                    knobPaints[4] = new GradientPaint(0, 0, new Color(0, 0, 0, 0),
                        (float) (knobRect.getWidth() / 50.0), 0, new Color(30, 30, 30), true);
                }

                final Paint[] paints = new Paint[]{knobPaints[3], knobPaints[4]};
                final int pinchSize = (int) (knobRect.width * 0.11);

                // Each pass draws the squashed top oval and the barrel trapezoid, first shaded and
                // then striped, restoring trans2 after each shape so translations and scales do
                // not pile up.
                for (final Paint p : paints) {
                    g2.setPaint(p);

                    g2.translate(0, -barelHeight);

                    g2.transform(AffineTransform.getScaleInstance(1, scale));

                    g2.fillOval(pinchSize, pinchSize - 2,
                        knobRect.width - (pinchSize * 2),
                        knobRect.height - pinchSize);

                    g2.setTransform(trans2);

                    g2.translate(0, -barelHeight);
                    // Trapezoid from the knob's full-width bottom corners, raised by the barrel,
                    // up to the pinched edge at half the squashed height.
                    g2.fillPolygon(new int[]{0, pinchSize, knobRect.width - pinchSize, knobRect.width},
                        new int[]{knobRect.height + barelHeight - (newHeight / 2), (newHeight / 2),
                            (newHeight / 2), knobRect.height + barelHeight - (newHeight / 2)},
                        4);

                    g2.setTransform(trans2);
                }

                // Moves down by the height lost to scaling so the cap's bottom edge stays on the
                // knob's bottom edge.
                g2.transform(AffineTransform.getTranslateInstance(0, knobRect.height - newHeight));
                g2.transform(AffineTransform.getScaleInstance(1, scale));

                // cap of the knob
                if (knobPaints[5] == null) {
                    knobPaints[5] = new RadialGradientPaint(0.5f * knobRect.width, 0.5f * knobRect.height,
                        knobRect.width / 2.0f, new float[]{0.1f, 0.3f, 0.7f, 0.8f, 1f}, new Color[]{
                            new Color(10, 10, 10),
                            new Color(40, 40, 40), Color.BLACK, new Color(200, 200, 200), Color.BLACK});

                    knobPaints[6] = new RadialGradientPaint(0.5f * knobRect.width, 0.5f * knobRect.height,
                        knobRect.width / 2.0f, new float[]{0.1f, 0.3f, 0.7f, 0.8f, 1f}, new Color[]{
                            new Color(10, 10, 10),
                            new Color(40, 40, 40), Color.BLACK, Color.GRAY, Color.BLACK});
                }

                // The paint with the lighter ring is used while the value is being adjusted, the
                // grey one otherwise.
                if (joy.isValueAdjusting()) {
                    g2.setPaint(knobPaints[5]);
                }
                else {
                    g2.setPaint(knobPaints[6]);
                }

                g2.fillOval(0, 0, knobRect.width, knobRect.height);

                g2.setTransform(trans2);
            }

            g2.setTransform(trans);
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }

    /**
     * Same angle as the two-argument form, measured from the unshifted component centre.
     */
    protected double getTheta() {
        final Rectangle rect = joy.getBounds();
        final double centerX = rect.width / 2;
        final double centerY = rect.height / 2;

        return getTheta(centerX, centerY);
    }

    /**
     * Angle of the knob centre around the given centre, less a quarter turn, so a knob straight
     * below it gives 0 because screen y grows downward; e.g. a knob directly to the right gives
     * -π/2. A knob exactly on the centre returns 0.
     */
    protected double getTheta(final double centerX, final double centerY) {
        final Rectangle knobRect = this.knobRect;

        final double distance = Point.distance(centerX, centerY, knobRect.getCenterX(),
            knobRect.getCenterY());

        double theta = 0;

        if (distance > 0) {
            theta = Math.atan2(knobRect.getCenterY() - centerY,
                knobRect.getCenterX() - centerX)
                - (Math.PI / 2);
        }

        return theta;
    }

    /**
     * Draws a ball at the centre and a bar as long as the knob's distance, laid out pointing down
     * and then rotated by getTheta so it reaches the knob.
     */
    protected void paintStick(final Graphics g) {
        // nothing to paint, don't paint it
        if ((knobRect.width == 0) || (knobRect.height == 0)) {
            return;
        }

        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final Rectangle rect = boundsToUse;
        final int minBound = Math.min(rect.width, rect.height);

        final double centerX = (rect.width / 2) - bgXShift;
        final double centerY = (rect.height / 2) + bgYShift;

        final double distance = Point.distance(centerX, centerY, knobRect.getCenterX(),
            knobRect.getCenterY());

        g.setColor(Color.WHITE);

        final AffineTransform trans = g2.getTransform();

        g2.transform(AffineTransform.getRotateInstance(getTheta(centerX, centerY), centerX,
            centerY));

        // Widths are fractions of the smaller side; e.g. 200 gives a 12-pixel stick and a ball of
        // radius 16 in the default style, and 10 for both in gumball style.
        final int stickWidthTop =
            gumballKnob ? (int) (minBound * 0.05) : (int) (minBound * 0.06);
        final int bottomBallWidth =
            gumballKnob ? (int) (minBound * 0.05) : (int) (minBound * 0.082);
        g2.setPaint(new RadialGradientPaint((float) (centerX + (0.6 * bottomBallWidth)),
            (float) (centerY + (0.3 * bottomBallWidth)),
            bottomBallWidth, new float[]{0, 1}, new Color[]{Color.GRAY, Color.DARK_GRAY}));
        g.fillOval((int) centerX - bottomBallWidth,
            (int) centerY - bottomBallWidth,
            bottomBallWidth * 2, (bottomBallWidth) * 2);

        // drawn here so that it gets painted last
        g2.setPaint(new GradientPaint((int) centerX - (stickWidthTop / 2), 0, gumballKnob ? Color.DARK_GRAY
            : Color.GRAY, (int) centerX + (stickWidthTop / 2), 0, gumballKnob ? Color.BLACK : Color
            .decode("#222222")));
        g.fillOval((int) centerX - (stickWidthTop / 2), (int) centerY - (stickWidthTop / 2),
            stickWidthTop, stickWidthTop);
        // The bar starts at the centre and runs downward for the knob distance; the rotation turns
        // it toward the knob.
        g.fillRect((int) centerX - (stickWidthTop / 2), (int) centerY,
            stickWidthTop, (int) distance);

        g2.setTransform(trans);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }

    /**
     * gets the mouse position as a percent of the Joy stick
     */
    protected void updatePercentMove() {
        // Recomputes the knob first so the fractions match its current position.
        final Rectangle knobRect = updateKnobRect();
        final Rectangle joyRect = joy.getBounds();

        final double mouseX = knobRect.getCenterX() - (joyRect.getWidth() / 2);
        // Offsets come from the knob centre rather than the pointer, with y flipped so up is
        // positive.
        final double mouseY = (joyRect.getHeight() / 2) - knobRect.getCenterY();

        // Outside a drag both fractions are zero, so relative ticks add nothing and absolute mode
        // maps to mid-range.
        if (!joy.isValueAdjusting()) {
            percentMoveX = 0;
            percentMoveY = 0;
        }
        else {
            // E.g. a knob centre 30 pixels right of centre with radius 60 gives 0.5.
            percentMoveX = mouseX / radius;
            percentMoveY = mouseY / radius;
        }

        maxMoveX = Math.max(1, ((joy.getxMax() - joy.getxMin()) / 20));
        maxMoveY = Math.max(1, ((joy.getyMax() - joy.getyMin()) / 20));
    }

    /**
     * Update the joystick x,y values
     */
    @Override
    protected void timerHappened() {
        timerHappened(false);
    }

    protected void timerHappened(final boolean force) {
        // Only a forced call writes the value when no drag is active, so plain timer ticks do
        // nothing then.
        if (!force && !joy.isValueAdjusting()) {
            return;
        }

        updateKnobRect();
        int newX = joy.getxValue();
        int newY = joy.getyValue();

        if (absolute) {
            final double xRange = joy.getxMax() - joy.getxMin();
            final double xMidPoint = xRange / 2;

            // Maps -1..1 onto min..max; e.g. x range 0..100 with percentMoveX 0.5 gives 0 +
            // round(50 + 25) = 75.
            newX =
                joy.getxMin()
                    + (int) Math.round(xMidPoint + (percentMoveX * xMidPoint));

            final double yRange = joy.getyMax() - joy.getyMin();
            final double yMidPoint = yRange / 2;

            newY =
                joy.getyMin()
                    + (int) Math.round(yMidPoint + (percentMoveY * yMidPoint));
        }
        else {
            // The step is truncated toward zero; e.g. 0.5 times maxMoveX 5 adds 2 per tick, and
            // fractions below 1/maxMoveX add nothing.
            newX += (int) (percentMoveX * maxMoveX);
            newY += (int) (percentMoveY * maxMoveY);
        }

        // Each axis is clamped before setValue, because relative steps keep adding and rounding
        // can overshoot.
        if (newX < joy.getxMin()) {
            newX = joy.getxMin();
        }

        if (newX > joy.getxMax()) {
            newX = joy.getxMax();
        }

        if (newY < joy.getyMin()) {
            newY = joy.getyMin();
        }

        if (newY > joy.getyMax()) {
            newY = joy.getyMax();
        }

        setValue(newX, newY);
    }

    /**
     * Always repaint on knob change as we are drawing it transparently.
     */
    @Override
    protected void repaint(final Rectangle oldBounds, final Rectangle newBounds) {
        joy.repaint();
    }

    /**
     * Handles drag
     */
    @Override
    protected void dragHappened(final int x, final int y) {
        // super.dragHappened runs first so updatePercentMove sees its effect; absolute joysticks
        // then write the value at once instead of waiting for a tick.
        super.dragHappened(x, y);
        updatePercentMove();

        if (absolute) {
            timerHappened(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(final JComponent c) {
        super.installUI(c);
        c.setBorder(null);
    }

    /**
     * Get the radius of the knob
     */
    protected double getKnobRadius() {
        // Largest offset that keeps the whole knob inside boundsToUse on both axes; e.g. 200x160
        // with a 40x40 knob gives min(80, 60) = 60.
        final double maxXExtent = (boundsToUse.width / 2.0) - (knobRect.width / 2);
        final double maxYExtent = (boundsToUse.height / 2.0) - (knobRect.height / 2);
        return Math.min(maxXExtent, maxYExtent);
    }

    /**
     * Determines, based on the knob px size and mouse position, the valid bounds to place the knob
     * in.
     */
    @Override
    protected Rectangle updateKnobRect() {
        updateKnobSize();

        // Works on a copy and swaps it in at the end, so the rectangle previously held in knobRect
        // is not changed.
        Rectangle knobRect = new Rectangle(this.knobRect);
        double radius = getKnobRadius();

        // With no room to move, the rectangle returns unmoved and the radius and distance fields
        // keep their previous values.
        if (radius == 0) {
            return knobRect;
        }

        // These offsets are read as right of and above the centre, as the placement at the end
        // shows.
        double mouseX = this.mouseX;
        double mouseY = this.mouseY;

        // just return center correct knob rect if we are not doing anything
        if (!joy.isValueAdjusting()) {
            if (!doThumbShift) {
                mouseX = mouseY = 0;
            }
            else {
                // offset the idle knob, scaled by how far the mouse is from the center
                mouseX += radius / 3;
                mouseY += radius / 1.25;
                // The lean is radius/3 right and radius/1.25 up, scaled by the pointer's distance
                // beyond half a knob width, capped at one radius; e.g. radius 60, distance 50,
                // knob 40 gives 30/60, halving both. Within half a knob width the knob stays
                // centred.
                if (mouseMoveDistance < (knobRect.getWidth() / 2.0)) {
                    mouseX = 0;
                    mouseY = 0;
                }
                else {
                    if (radius <= 0) {
                        mouseX = mouseY = 0;
                    }
                    else {
                        double privDistance = mouseMoveDistance - (knobRect.getWidth() / 2.0);
                        if (privDistance > radius) {
                            privDistance = radius;
                        }
                        mouseX *= privDistance / radius;
                        mouseY *= privDistance / radius;
                    }
                }
            }
        }

        // distance from the center that the mouse is
        double distance = Math.abs(Point.distance(0, 0, mouseX, mouseY));

        // Stored for updatePercentMove and for the barrel length in paintKnob.
        this.radius = radius;

        // if mouse is outside circle normalize it and scale to be inside
        if (distance > radius) {
            // Outside the circle the offset is pulled onto its edge, keeping its direction; e.g.
            // (80, 60) with radius 50 is 100 away and becomes (40, 30).
            final double normX = mouseX / distance;
            final double normY = mouseY / distance;

            mouseX = normX * radius;
            mouseY = normY * radius;
        }

        this.distance = Math.min(distance, radius);

        // The int casts truncate, and y is subtracted because screen y grows downward.
        knobRect.x = (int) (mouseX + (joy.getWidth() / 2) - (knobRect.width / 2));
        knobRect.y = (int) ((joy.getHeight() / 2) - mouseY - (knobRect.height / 2));

        this.knobRect = knobRect;
        return knobRect;
    }

    @Override
    protected TrackListener createTrackListener(final JoyStick joy) {
        return new JoyMouseMotion();
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        // Cached paints depend on the size, so they are dropped before the superclass handles the
        // resize.
        backgroundPaints = null;
        knobPaints = null;
        super.componentResized(e);
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        // Paints are also dropped on show, so the next paint rebuilds them for the current size.
        backgroundPaints = null;
        knobPaints = null;
        super.componentShown(e);
    }
}
