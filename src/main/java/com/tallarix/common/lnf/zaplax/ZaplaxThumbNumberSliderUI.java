/*
 * Paints the slider's current value as text centred on the ZAPlax thumb, with the thumb widened to
 * 36 pixels.
 */
package com.tallarix.common.lnf.zaplax;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JSlider;

/**
 * The ZAPlax slider showing the slider's value on its thumb.
 */
public class ZaplaxThumbNumberSliderUI extends ZaplaxThumbSliderUI {

    public ZaplaxThumbNumberSliderUI(JSlider slider) {
        super(slider);
        // Set after the superclass constructor applied 24, so init runs again to lay out the wider
        // thumb.
        setThumbWidth(36);
        init(slider);
    }

    @Override
    public void paintThumb(Graphics g) {
        super.paintThumb(g);
        String value = String.valueOf(slider.getValue());
        FontMetrics fm = g.getFontMetrics(slider.getFont());
        g.setFont(slider.getFont());
        g.setColor(slider.getForeground());
        // A baseline at (height + ascent - descent) / 2 centres the glyphs: height 24, ascent 12,
        // descent 3 gives 16 below the top.
        g.drawString(value, thumbRect.x + (thumbRect.width - fm.stringWidth(value)) / 2,
                thumbRect.y + (thumbRect.height + fm.getAscent() - fm.getDescent()) / 2);
    }
}
