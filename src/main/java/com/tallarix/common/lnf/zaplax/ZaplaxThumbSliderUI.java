package com.tallarix.common.lnf.zaplax;

import javax.swing.JSlider;

import com.tallarix.swingbean.ui.zaplax.ZaplaxJoyStickUI;

/**
 * The ZAPlax slider: a thin track and the round ZAPlax thumb.
 */
public class ZaplaxThumbSliderUI extends AbstractSliderUI {

    public ZaplaxThumbSliderUI(JSlider slider) {
        super(slider);
        setTrackWidth(6);
        setThumbWidth(24);
        setThumbHeight(24);
        setTickLength(8);
        setThumbIcon(ZaplaxJoyStickUI.class.getResource("joystick-thumb.svg"));
        init(slider);
    }
}
