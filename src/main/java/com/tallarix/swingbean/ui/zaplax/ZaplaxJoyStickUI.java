/*
 * Paints a joystick with SVG icons: a round track disc with an icon inset by a fixed padding, and
 * a knob icon that is swapped for a selected variant while the joystick's value is adjusting. Each
 * constructor loads the icons into static fields, so every new instance replaces them for all
 * instances. The superclass drives painting through paintBackground, paintKnob and getKnobRadius,
 * and the constructor turns off its thumb shift.
 */
package com.tallarix.swingbean.ui.zaplax;

import com.tallarix.common.lnf.util.ISizableIcon;
import com.tallarix.common.lnf.util.IconCreationException;
import com.tallarix.common.lnf.util.IconFactory;
import com.tallarix.swingbean.JoyStick;
import com.tallarix.swingbean.ui.JoyStickUI;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class ZaplaxJoyStickUI extends JoyStickUI {

    /** the color to use for the track's background */
    private static final Color TRACK_BG_COLOR = UIManager.getColor("Color.inputbg");
    private static int TRACK_PADDING = 5;
    
    private static ISizableIcon TRACK_ICON;
    private static ISizableIcon THUMB_ICON;
    private static ISizableIcon SELECTED_THUMB_ICON;
    
    private static final String DEFAULT_JOYSTICKTRACK_ICON  = "joystick-track.svg";
    private static final String DEFAULT_JOYSTICKTHUMB_ICON  = "joystick-thumb.svg";
    private static final String SELECTED_JOYSTICKTHUMB_ICON = "joystick-thumb-selected.svg";

    /**
     * Swing calls this factory through UIManager for the ZAPlax class ID.
     */
    public static ComponentUI createUI(JComponent joy) {
        return new ZaplaxJoyStickUI((JoyStick) joy);
    }

    public ZaplaxJoyStickUI(final JoyStick joy) {
        this(joy, false);
    }

    public ZaplaxJoyStickUI(final JoyStick joy, final boolean absolute) {
        super(joy, absolute);
        /** disable shifting of thumb */
        doThumbShift = false;
        // If a load throws, the exception is ignored and the icons not yet reached keep their
        // earlier values (null before any success), which the paint methods check.
        try {
            TRACK_ICON  = IconFactory.getDefault().createIcon("svg", getClass().getResource(DEFAULT_JOYSTICKTRACK_ICON));
            THUMB_ICON  = IconFactory.getDefault().createIcon("svg", getClass().getResource(DEFAULT_JOYSTICKTHUMB_ICON));
            SELECTED_THUMB_ICON  = IconFactory.getDefault().createIcon("svg", getClass().getResource(SELECTED_JOYSTICKTHUMB_ICON));
        } catch (IconCreationException e) {
        }
    }

    @Override
    protected void paintBackground(final Graphics2D g2, int x, int y, int w, int h) {
        // The smaller side becomes the diameter, so the disc is centred in the rectangle; for
        // example, w=100 and h=60 give a diameter of 60 and move x by 20.
        final int diameter = w < h ? w : h;

        /* offset from the original rectangle bound */
        x += (w - diameter) / 2;
        y += (h - diameter) / 2;

        g2.setColor(TRACK_BG_COLOR);
        g2.fillRoundRect(x, y, diameter, diameter, diameter, diameter);

        // The icon is inset by TRACK_PADDING on every side, so a diameter of 60 gives a 50-pixel
        // icon; below 10 the size is negative and the icon is skipped.
        x += TRACK_PADDING;
        y += TRACK_PADDING;
        w = diameter - (TRACK_PADDING * 2);
        h = diameter - (TRACK_PADDING * 2);
        if(w<0 || h<0) {
        	return;
        }
        if(TRACK_ICON==null) {
        	return;
        }
        TRACK_ICON.paintIcon(g2, x, y, w, h);
    }

    @Override
    protected void paintKnob(final Graphics2D g2, final int x, final int y, final int w, final int h) {
    	if( THUMB_ICON==null || SELECTED_THUMB_ICON==null) {
    		return;
    	}
        if (joy.isValueAdjusting()) {
            SELECTED_THUMB_ICON.paintIcon(g2, x, y, w, h);
        } else {
            THUMB_ICON.paintIcon(g2, x, y, w, h);
        }
    }

    @Override
    protected double getKnobRadius() {
        // Knob travel is half the bounds minus knobRect/1.75 on each axis, so width 200 with a
        // 35-pixel knob gives 80; taking the smaller axis keeps the limit the same in all
        // directions.
        final double maxXExtent = (boundsToUse.width / 2.0) - (knobRect.width / 1.75);
        final double maxYExtent = (boundsToUse.height / 2.0) - (knobRect.height / 1.75);

        return Math.min(maxXExtent, maxYExtent);
    }

}
