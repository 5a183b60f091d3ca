package com.tallarix.swingbean.ui.zaplax;

import com.tallarix.common.lnf.util.ISizableIcon;
import com.tallarix.common.lnf.util.IconCreationException;
import com.tallarix.common.lnf.util.IconFactory;
import com.tallarix.swingbean.ui.CircleSliderUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JSlider;
import javax.swing.UIManager;

/**
 * Circular knob. It draws a round background and an SVG dial in the largest square centred in the
 * slider, then a rotated bar thumb.
 */
public class ZaplaxCircleSliderUI extends CircleSliderUI {
    /** sets the default color of the background */
    private static final Color BG_COLOR = UIManager.getColor("Color.dark");

    /**
     * Shared by all instances and replaced on every construction. If loading fails it keeps its
     * previous value, which is null before any success.
     */
    private static ISizableIcon circleSliderIcon = null;

    private static final String DEFAULT_DIALICON = "dial.svg";

    /** default rotation of the thumb in degrees */
    private static final double ZAPLAX_THUMB_ROTATION = 90.0;

    /**
     * Constructs a new <code>ZaplaxCircleSliderUI</code> for the
     * given <code>JSlider</code> with specified setting for number of
     * ticks. The method is for the display purposes only and total
     * number of detents will be set to the
     * <code>numTicksPerRotation</code>.
     *
     * @param b the slider
     * @param numTicksPerRotation total number of ticks for rotation
     * @param rollover flag to indicate if knobs can have single
     *            rotation between end points or not
     */
    public ZaplaxCircleSliderUI(final JSlider b, final int numTicksPerRotation, final boolean rollover) {
        this(b, numTicksPerRotation, 0.0, rollover);
    }

    /**
     * Constructs a new <code>ZaplaxCircleSliderUI</code> for the
     * given <code>JSlider</code> with specified setting for number of
     * ticks and fixed rotation point. The method is for the display
     * purposes only and total number of detents will be set to the
     * <code>numTicksPerRotation</code>.
     *
     * @param b the slider
     * @param numTicksPerRotation total number of ticks for rotation
     * @param fixedZeroRotation defines the absolute fixed rotation of
     *            the knob (ZERO value on the knob may not be always
     *            pointed 90 degress towards left)
     *
     * @param rollover flag to indicate if knobs can have single
     *            rotation between end points or not
     */
    public ZaplaxCircleSliderUI(final JSlider b, final int numTicksPerRotation, final double fixedZeroRotation,
            final boolean rollover) {
        super(b, numTicksPerRotation, fixedZeroRotation, rollover);
        // Replaces the slider's background; paintTrack fills the disc with it.
        b.setBackground(BG_COLOR);

        try {
            // Resolved relative to the runtime class's package, so a subclass elsewhere looks
            // beside itself.
            circleSliderIcon = IconFactory.getDefault().createIcon("svg", getClass().getResource(DEFAULT_DIALICON));
        } catch (final IconCreationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void calculateThumbLocation() {
        // The track is recomputed first because the thumb position is derived from it.
        calculateTrackRect();

        // Magic numbers for ZAPLAX skin.
        final int thumbPadding = trackRect.width / 10;

        // Centred horizontally, 1/10 of the track width below its top. Example: a 200 wide track
        // at x 0 with a 10 wide thumb gives (95, 20). Painting then rotates it about the track
        // centre.
        final int thumbX = trackRect.x + trackRect.width / 2 - getThumbSize().width / 2;
        final int thumbY = trackRect.y + thumbPadding;
        thumbRect.x = thumbX;
        thumbRect.y = thumbY;
    }

    @Override
    protected void calculateTrackRect() {
        // Largest centred square in local coordinates. Example: 300x200 bounds give a 200x200
        // track at x 50.
        final Rectangle sliderRect = slider.getBounds();
        if (sliderRect.width > sliderRect.height) {
            final int offsetX = (sliderRect.width - sliderRect.height) / 2;
            trackRect = new Rectangle(offsetX, 0, sliderRect.height, sliderRect.height);
        } else if (sliderRect.width < sliderRect.height) {
            final int offsetY = (sliderRect.height - sliderRect.width) / 2;
            trackRect = new Rectangle(0, offsetY, sliderRect.width, sliderRect.width);
        } else {
            trackRect = new Rectangle(0, 0, sliderRect.width, sliderRect.height);
        }
    }

    @Override
    public void paintTrack(final Graphics g) {
        // The antialias hint is saved and restored so later painting is unaffected.
        final Object oldAA = ((Graphics2D) g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final int w = trackRect.width;
        final int h = trackRect.height;
        final int x = trackRect.x;
        final int y = trackRect.y;
        final int i = trackRect.width / 40;
        // The dial is inset by 1/20 of the width on each side. Example: a 200 track gives a
        // 180x180 icon at +10.
        final int sliderPadding = trackRect.width / 20;

        g.setColor(slider.getBackground());
        // Arc sizes equal to the rectangle size draw a full circle.
        g.fillRoundRect(x, y, w, h, w, h);
        // With no dial loaded yet, the disc is painted bare.
        if (circleSliderIcon != null) {
            circleSliderIcon.paintIcon(g, x + sliderPadding, y + sliderPadding, w - (sliderPadding * 2), h - (sliderPadding * 2));
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }

    @Override
    public void paintThumb(final Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;
        final Object oldAA = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final int x = thumbRect.x;
        final int y = thumbRect.y;
        final int w = thumbRect.width;
        final int h = thumbRect.height;
        final int thumbRound = w / 3;
        final AffineTransform old = g2d.getTransform();
        // Rotates about the track centre by the value angle plus a fixed 90 degrees. The transform
        // is restored afterwards.
        g2d.rotate(getThumbAngle() + Math.toRadians(ZAPLAX_THUMB_ROTATION), trackRect.x + (trackRect.width / 2),
                trackRect.y + (trackRect.height / 2));
        Color thumbColor = UIManager.getColor("Color.activetext");
        if (slider.hasFocus()) {
            thumbColor = getFocusColor();
        }
        g2d.setColor(thumbColor);
        g2d.fillRoundRect(x, y, w, h, thumbRound, thumbRound);
        g2d.setTransform(old);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }

    /**
     * This implementation of the thumb rotation is the rotation without the offset for the initial angle
     * @return angle based on the current track position
     */
    private float getThumbAngle() {
        final int numTicks = numTicksPerRotation;
        final float val = slider.getValue();
        final float min = slider.getMinimum();
        final float max = slider.getMaximum();
        final float deg;
        // With ticks set, one tick is 1/numTicks of a turn; for example, 12 ticks with a value 3
        // above min gives 90 degrees. Otherwise min to max spans one full turn.
        if (numTicks > 0) {
            deg = ((val - min) / numTicks) * 360;
        } else {
            deg = (val - min) / (max - min) * 360;
        }
        return (float) (getZeroPoint() + Math.toRadians(deg));
    }

    @Override
    protected Dimension getThumbSize() {
        calculateTrackRect();
        // Sized from the track, so it is valid before layout. Example: a 195 track gives a 10x55
        // thumb.
        final int w = (int) (trackRect.width / 19.5);
        final int h = (int) (trackRect.height / 3.5);
        return new Dimension(w, h);
    }

    @Override
    protected boolean isDragging() {
        return isDragging;
    }

}
