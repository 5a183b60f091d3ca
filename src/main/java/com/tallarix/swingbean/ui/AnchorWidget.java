package com.tallarix.swingbean.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A widget for selecting a anchor point. See the {@link #setValue(int)} method for defining
 * the actual direction. This component fires a "value" property change event when ever the value is
 * changed.
 */
public class AnchorWidget extends JPanel implements ActionListener {
    /**
     * Property which is set when the value has changed
     */
    public static final String PROP_VALUE = "value";
    /**
     * Constant for no value selected
     */
    public static final int VALUE_NONE = -1;
    /**
     * Constant for anchoring to the center of the area
     */
    public static final int CENTER = 0;
    /**
     * Constant for anchoring to the north side of the area
     */
    public static final int NORTH = 1;
    /**
     * Constant for anchoring to the east side of the area
     */
    public static final int EAST = 3;
    /**
     * Constant for anchoring to the south side of the area
     */
    public static final int SOUTH = 5;
    /**
     * Constant for anchoring to the west side of the area
     */
    public static final int WEST = 7;
    /**
     * Constant for anchoring to the northeast corner of the area
     */
    public static final int NORTH_EAST = 2;
    /**
     * Constant for anchoring to the northwest corner of the area
     */
    public static final int NORTH_WEST = 8;
    /**
     * Constant for anchoring to the southeast corner of the area
     */
    public static final int SOUTH_EAST = 4;
    /**
     * Constant for anchoring to the southwest corner of the area
     */
    public static final int SOUTH_WEST = 6;
    /**
     * Constant for all directions can be selected
     */
    public static final int ALL_ANCHOR_POINTS = 0;
    /**
     * Constant for only the north, east, south and west directions can be selected
     */
    public static final int NESW_ANCHOR = 1;
    /**
     * Constant for only the corners and the center directions can be selected
     */
    public static final int CORNER_AND_CENTER_ANCHOR_POINTS = 2;
    /**
     * Constant for only the north, east, south and west directions can be selected (no center)
     */
    public static final int NESW_ANCHOR_NO_CENTER = 3;
    /**
     * Constant for only the west, center and east directions can be selected
     */
    public static final int WEST_CENTER_EAST = 4;

    /**
     * Array of all anchor points
     */
    private static final Integer[] ALL_ANCHORS =
            new Integer[] {NORTH_WEST, NORTH, NORTH_EAST, WEST, CENTER, EAST, SOUTH_WEST, SOUTH,
                    SOUTH_EAST};
    /**
     * Array of north, east, south and west anchors
     */
    private static final Integer[] NESW_ANCHORS;
    /**
     * Array of center and corner anchors
     */
    private static final Integer[] CORNER_AND_CENTER_ANCHORS;
    /**
     * Array of north, east, south and west anchors (without center)
     */
    private static final Integer[] NESW_ANCHORS_NO_CENTER;
    /**
     * Array of west, center and east anchors
     */
    private static final Integer[] WEST_CENTER_EAST_ANCHORS;
    static {
        // Each array lists the 3x3 grid cells row by row, top-left first, in the same order
        // GridLayout fills them, and null cells become empty panels. Every array must keep nine
        // entries. The direction values themselves run clockwise from NORTH = 1 to NORTH_WEST = 8,
        // with CENTER = 0.
        NESW_ANCHORS =
                new Integer[] {null, NORTH, null, WEST, CENTER, EAST, null, SOUTH, null};
        CORNER_AND_CENTER_ANCHORS =
                new Integer[] {NORTH_WEST, null, NORTH_EAST, null, CENTER, null, SOUTH_WEST, null,
                        SOUTH_EAST};
        NESW_ANCHORS_NO_CENTER =
                new Integer[] {null, NORTH, null, WEST, null, EAST, null, SOUTH, null};
        WEST_CENTER_EAST_ANCHORS =
                new Integer[] {null, null, null, WEST, CENTER, EAST, null, null, null};

    }


    /**
     * Value which is selected. Default will be the center
     */
    private int value = CENTER;
    /**
     * Array of available options
     */
    private Integer[] anchors = null;
    /**
     * Map of buttons
     */
    private Map<Integer, JToggleButton> buttons = new HashMap<Integer, JToggleButton>();

    /**
     * Constructs the component with all anchor points available
     */
    public AnchorWidget() {
        this(ALL_ANCHOR_POINTS);
    }

    /**
     * Constructs the component using the given type of anchor points
     * 
     * @param type Type of anchor points to use
     */
    public AnchorWidget(int type) {
        // GridLayout fills left to right, then top to bottom, so the add order in the loop below
        // decides where each button sits.
        super(new GridLayout(3, 3));
        // Create the anchor type
        setPreferredSize(new Dimension(100, 100));
        setMinimumSize(new Dimension(100, 100));
        // The type constants share numbers with the direction constants (ALL_ANCHOR_POINTS and
        // CENTER are both 0), but they are only read here. An unknown type gets all nine anchors.
        switch (type) {
            case NESW_ANCHOR:
                anchors = NESW_ANCHORS;
                break;
            case CORNER_AND_CENTER_ANCHOR_POINTS:
                anchors = CORNER_AND_CENTER_ANCHORS;
                break;
            case NESW_ANCHOR_NO_CENTER:
                anchors = NESW_ANCHORS_NO_CENTER;
                break;
            case WEST_CENTER_EAST:
                anchors = WEST_CENTER_EAST_ANCHORS;
                break;
            case ALL_ANCHOR_POINTS: // Fall through to default
            default:
                anchors = ALL_ANCHORS;
        }

        for (int i = 0; i < anchors.length; i++) {
            if (anchors[i] == null) {
                add(new JPanel());
            } else {
                JToggleButton toggle = new JToggleButton();
                // The button keeps its anchor value so that actionPerformed can map a click back
                // to a direction.
                toggle.putClientProperty("anchorValue", anchors[i]);
                add(toggle);
                toggle.addActionListener(this);

                // Keyed by the boxed anchor value; getUIButton looks buttons up by the autoboxed
                // int.
                buttons.put(anchors[i], toggle);
            }
        }

        // value already equals CENTER, so this only selects the center button and returns early:
        // no event is fired and no colouring is done. With NESW_ANCHOR_NO_CENTER there is no
        // center button, so none is selected even though getValue returns CENTER.
        setValue(getValue());
    }

    /**
     * ActionListener interface method. This is called in response to one of the buttons being
     * selected
     * 
     * @param e action event data
     */
    public void actionPerformed(ActionEvent e) {
        // Get value
        Object value = null;
        if (e.getSource() instanceof JComponent) {
            value = ((JComponent) e.getSource()).getClientProperty("anchorValue");
        }
        // Only sources that carry an Integer "anchorValue" are handled; anything else is ignored.
        if (value instanceof Integer) {
            setValue(((Integer) value).intValue());
        }

    }

    /**
     * Returns the current direction which is selected
     * 
     * @return Current value
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the UI object for the specified direction. This might change in the future, so you
     * should NOT cast this to a specific object for additional UI modification. Might be null
     * 
     * @param direction Button for direction
     * @return Direction button for the specified direction or null if not found
     */
    public JToggleButton getUIButton(int direction) {
        return buttons.get(direction);
    }

    /**
     * Sets the current direction which is selected and fires a property change for the property
     * PROP_VALUE
     * 
     * @param value New value
     */
    public void setValue(int value) {
        // Values are not checked. A value with no button, such as VALUE_NONE, deselects every
        // button and is still stored and fired.
        int oldValue = this.value;

        this.value = value;
        // Select the toggle button
        JToggleButton vb = getUIButton(value);
        // This runs before the early return. Clicking the already selected toggle deselects it,
        // and this line selects it again without firing an event.
        if (vb != null) {
            vb.setSelected(true);
        }
        if (oldValue == value)
            return;

        Object buttonValue;
        // Handle the colors of the button display
        for (Component comp : getComponents()) {
            if (comp instanceof JToggleButton) {
                buttonValue = ((JToggleButton) comp).getClientProperty("anchorValue");
                if (buttonValue instanceof Integer && ((Integer) buttonValue).intValue() == value) {
                    ((JToggleButton) comp).setSelected(true);
                    // The selected button takes the panel's foreground colour as its background;
                    // the others take the panel background.
                    comp.setBackground(getForeground());
                } else {
                    ((JToggleButton) comp).setSelected(false);
                    comp.setBackground(getBackground());
                }
            }
        }
        // This is only reached when the value changed, so listeners see each change once.
        firePropertyChange(PROP_VALUE, oldValue, value);
    }
}
