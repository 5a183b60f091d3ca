package com.tallarix.swingbean.ui;

import com.tallarix.common.lnf.UIUtils;
import com.tallarix.swingbean.JoyStick;
import com.tallarix.swingbean.ui.zaplax.ZaplaxJoyStickUI;

import javax.swing.plaf.ComponentUI;

/**
 * Factory to create the JoyStick UI objects (classic or ZAPlax)
 * 
 */
public class JoyStickUIFactory {
    private JoyStickUIFactory() {
    }

    /**
     * Creates the JoyStickUI to use
     */
    public static ComponentUI createJoyStickUI(final JoyStick joy, final boolean... absolute) {
        // With no flag the default constructors are used. Only the first flag is read; extra
        // values are ignored.
        if (absolute.length == 0) {
            return UIUtils.isClassicUI() ? new JoyStickUI(joy) : new ZaplaxJoyStickUI(joy);
        }
        return UIUtils.isClassicUI() ? new JoyStickUI(joy, absolute[0]) : new ZaplaxJoyStickUI(joy, absolute[0]);
    }

    /**
     * Always creates the classic square JoyStick UI.
     */
    public static ComponentUI createJoyStickSquareUI(final JoyStick joy) {
        // Ignores the classic or ZAPlax setting.
        return new JoyStickSquareUI(joy);
    }

    /**
     * Always creates the classic absolute square JoyStick UI.
     */
    public static ComponentUI createJoyAbsoluteSquareUI(final JoyStick joy) {
        return new JoyAbsoluteSquareUI(joy);
    }

    /**
     * Returns class id so UIManager.getUI(JComponent) works for both the classic and ZAPlax UI
     */
    public static String getJoyStickUIClassID() {
        // Must name the same class family createJoyStickUI returns, or the UIManager lookup gets a
        // mismatched UI.
        return UIUtils.isClassicUI() ? JoyStickUI.class.getSimpleName() : ZaplaxJoyStickUI.class.getSimpleName();
    }
}
