/*
 * Chooses slider UI delegates: each method returns the classic implementation when
 * UIUtils.isClassicUI() is true and the ZAPlax one otherwise, passing its arguments through
 * unchanged. The check runs on every call, so the choice follows the setting at call time rather
 * than one fixed when the class loads.
 */
package com.tallarix.swingbean.ui;

import com.tallarix.common.lnf.UIUtils;
import com.tallarix.common.lnf.zaplax.ZaplaxThumbNumberSliderUI;
import com.tallarix.common.lnf.zaplax.ZaplaxThumbSliderUI;
import com.tallarix.swingbean.ui.zaplax.ZaplaxCircleSliderUI;

import javax.swing.JSlider;
import javax.swing.plaf.SliderUI;

/**
 * Factory to create the Slider UI objects (classic or ZAPlax)
 * 
 */
public class SliderUIFactory {
    /**
     * Private so the class is used only through its static factory methods.
     */
    private SliderUIFactory() {
    }

    /**
     * Creates the slider UI
     */
    public static SliderUI createThumbSliderUI(final JSlider slider) {
        if (UIUtils.isClassicUI()) {
            return new ImageThumbSliderUI(slider);
        }
        else {
            return new ZaplaxThumbSliderUI(slider);
        }
    }

    /**
     * Creates the slider UI
     */
    public static SliderUI createThumbNumberSliderUI(final JSlider slider) {
        if (UIUtils.isClassicUI()) {
            return new ThumbNumberSliderUI(slider);
        }
        else {
            return new ZaplaxThumbNumberSliderUI(slider);
        }
    }

    /**
     * Creates the slider UI
     */
    public static CircleSliderUI createCircleSliderUI(final JSlider wheel, final int numTicksPerRotation,
        final boolean infiniteRollOver) {
        // Both circle methods return CircleSliderUI, so the ZAPlax variant must be assignable to
        // that type.
        if (UIUtils.isClassicUI()) {
            return new CircleSliderUI(wheel, numTicksPerRotation, infiniteRollOver);
        }
        else {
            return new ZaplaxCircleSliderUI(wheel, numTicksPerRotation, infiniteRollOver);
        }
    }

    /**
     * Creates the slider UI
     */
    public static CircleSliderUI createCircleSliderUI(final JSlider wheel, final int numTicksPerRotation,
        final double zeroPoint, final boolean infiniteRollOver) {
        if (UIUtils.isClassicUI()) {
            // Same choice as above, with zeroPoint also passed to either constructor.
            return new CircleSliderUI(wheel, numTicksPerRotation, zeroPoint, infiniteRollOver);
        }
        else {
            return new ZaplaxCircleSliderUI(wheel, numTicksPerRotation, zeroPoint, infiniteRollOver);
        }
    }
}
