package com.tallarix.common.lnf;

import java.awt.Color;

/**
 * Colours shared by the library's controls.
 */
public class UIConsts {

    /** The light end of a highlighted scroll thumb; also marks a current choice. */
    public static Color SCROLL_THUMB_HIGHLIGHT_END = new Color(0xA8C8EC);
}
