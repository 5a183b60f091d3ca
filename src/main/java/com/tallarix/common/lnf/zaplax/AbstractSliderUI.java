package com.tallarix.common.lnf.zaplax;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

import com.tallarix.common.lnf.util.ISizableIcon;
import com.tallarix.common.lnf.util.IconCreationException;
import com.tallarix.common.lnf.util.IconFactory;

/**
 * Base of the ZAPlax slider UIs: a rounded track of trackColor, trackWidth wide, and a thumb of a
 * set size painted from an SVG icon. Subclasses call the setters, then init.
 */
public class AbstractSliderUI extends BasicSliderUI {

    protected Insets trackInsets = new Insets(0, 0, 0, 0);
    protected Color trackColor = Color.GRAY;
    protected int trackWidth = 6;
    protected ISizableIcon thumbIcon;
    private int thumbWidth = 20;
    private int thumbHeight = 20;
    private int tickLength = 8;

    public AbstractSliderUI(JSlider slider) {
        super(slider);
    }

    public void setTrackWidth(int trackWidth) {
        this.trackWidth = trackWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setTickLength(int tickLength) {
        this.tickLength = tickLength;
    }

    /**
     * Loads the thumb from an SVG; without one BasicSliderUI's thumb is painted.
     */
    public void setThumbIcon(URL svg) {
        try {
            thumbIcon = IconFactory.getDefault().createIcon("svg", svg);
        } catch (IconCreationException e) {
            thumbIcon = null;
        }
    }

    /**
     * Applies what the setters set: lays the slider out again when this UI is already its UI.
     */
    public void init(JSlider slider) {
        if (slider.getUI() == this) {
            calculateGeometry();
            slider.repaint();
        }
    }

    @Override
    protected Dimension getThumbSize() {
        return new Dimension(thumbWidth, thumbHeight);
    }

    @Override
    protected int getTickLength() {
        return tickLength;
    }

    /**
     * The track is trackWidth thick, centred across the slider: trackInsets take the rest.
     */
    @Override
    protected void calculateTrackRect() {
        super.calculateTrackRect();
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            trackInsets.top = trackInsets.bottom = Math.max(0, (trackRect.height - trackWidth) / 2);
        } else {
            trackInsets.left = trackInsets.right = Math.max(0, (trackRect.width - trackWidth) / 2);
        }
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(trackColor);
        g2.fillRoundRect(trackRect.x + trackInsets.left, trackRect.y + trackInsets.top, trackRect.width - trackInsets.left - trackInsets.right,
                trackRect.height - trackInsets.top - trackInsets.bottom, trackWidth, trackWidth);
        g2.dispose();
    }

    @Override
    public void paintThumb(Graphics g) {
        if (thumbIcon == null) {
            super.paintThumb(g);
        } else {
            thumbIcon.paintIcon(g, thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height);
        }
    }
}
