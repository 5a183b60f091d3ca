/*
 * Renders a slider as a fader: a rounded bar for the track, and a thumb made of an SVG icon with a
 * drop shadow under it and an arm image joining it to the track. The constructor sets the
 * inherited sizes, loads the thumb icon and calls init, then loads the shadow icon into a static
 * field that all instances share. paintThumb paints its layers in a fixed order, so later layers
 * cover earlier ones.
 */
package com.tallarix.swingbean.ui;

import com.tallarix.common.lnf.util.ISizableIcon;
import com.tallarix.common.lnf.util.IconCreationException;
import com.tallarix.common.lnf.util.IconFactory;
import com.tallarix.common.lnf.zaplax.AbstractSliderUI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JSlider;

public class FaderSliderUI extends AbstractSliderUI {
    /** The image used for rendering the fader's arm. */
    private static final Image thumbArmImage = new ImageIcon(FaderSliderUI.class.getResource("fader-bar.png")).getImage();

    /** The shadow icon painted beneath the fader thumb. */
    private static ISizableIcon shadowIcon = null;

    private static final int THUMB_ARM_PADDING = 4;
    private static final int SHADOW_OFFSET = 15;
    private static final int INSET_FACTOR = 8;

    public FaderSliderUI(JSlider slider) {
        super(slider);

        setTrackWidth(20);
        setThumbWidth(120);
        setThumbHeight(72);
        setTickLength(0);

        setThumbIcon(getClass().getResource("fader-thumb.svg"));

        init(slider);

        // If icon creation fails, the stack trace is printed and shadowIcon keeps its earlier
        // value.
        try {
            shadowIcon = IconFactory.getDefault().createIcon("svg", FaderSliderUI.class.getResource("fader-thumb-shadow.svg"));
        } catch(IconCreationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Object oldAA = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Top and bottom insets are recomputed on each paint; for example, a track 400 high gets
        // 50 at each end, leaving a bar 300 high.
        trackInsets.top = trackInsets.bottom = trackRect.height / INSET_FACTOR;

        int w = trackRect.width - trackInsets.left - trackInsets.right;
        int h = trackRect.height - trackInsets.top - trackInsets.bottom;
        int x = trackRect.x + trackInsets.left;
        int y = trackRect.y + trackInsets.top;

        g.setColor(trackColor);
        g.fillRoundRect(x, y, w, h, trackWidth, trackWidth);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }

    @Override
    public void paintThumb(Graphics g) {
        shadowIcon.paintIcon(g, thumbRect.x, thumbRect.y + SHADOW_OFFSET, thumbRect.width, thumbRect.height);

        // With trackWidth 20, the arm is 20 - 2*4 = 12 pixels wide and centred on the thumb.
        int armWidth = trackWidth - THUMB_ARM_PADDING * 2;
        int armX = thumbRect.x + (thumbRect.width - armWidth) / 2;
        int armY = trackRect.y + trackRect.height / 2;
        // The arm runs from the track's middle to the thumb's centre; for example, track y=0,
        // height 400 and thumb y=300, height 72 give armY=200 and armH=136.
        int armH = thumbRect.y - (armY - thumbRect.height / 2);

        g.drawImage(thumbArmImage, armX, armY, armWidth, armH, null);

        // The thumb is painted last, so it covers the shadow and the end of the arm.
        thumbIcon.paintIcon(g, thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height);
    }

}
