/*
 * Synth slider UI that adds nothing to SynthSliderUI and only passes the slider on.
 */
package com.tallarix.swingbean.ui;

import javax.swing.JSlider;
import javax.swing.plaf.synth.SynthSliderUI;

public class ThumbNumberSliderUI extends SynthSliderUI {

    protected ThumbNumberSliderUI(JSlider b) {
        super(b);
    }
}
