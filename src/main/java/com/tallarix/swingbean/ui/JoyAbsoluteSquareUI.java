package com.tallarix.swingbean.ui;

import com.tallarix.swingbean.JoyStick;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * This class is used to show XY area with moving icon representing setup of the XY values using the mouse position.
 * */
public class JoyAbsoluteSquareUI extends AbstractJoyStickUI {
    
    /**
     * Creates new instance of a joystick UI using the joystick passed as a parameter.
     * @param joystick 
     */
    public static JoyAbsoluteSquareUI createUI_2( JComponent joystick ) {
        // Throws ClassCastException unless the component is a JoyStick.
        return new JoyAbsoluteSquareUI( (JoyStick)joystick );
    }

    /**
     * Creates new joystick UI.
     * @param joyStick 
     */
    public JoyAbsoluteSquareUI( JoyStick joyStick ) {
        super( joyStick );
    }

    public JoyAbsoluteSquareUI() {
        super();
    }

    @Override
    protected void updateKnobSize() {
        // The knob is fixed at 30x30. The size methods below grow the component to be at least one
        // pixel larger than this.
        knobRect.width = 30; // setup equal size for width
        knobRect.height = 30; // setup equal size for height
    }

    @Override
    public void installUI( JComponent c ) {
        super.installUI( c );
        joy.setOpaque( false );
        // UIManager returns null for keys the look and feel does not define.
        joy.setBackground( UIManager.getColor( "Joystick.backgroundColor" ) );
        joy.setBorder( UIManager.getBorder( "Joystick.border" ) );
        // keep the knob position in sync with the joystick values
        joy.addChangeListener( new ChangeListener() {
            @Override
            public void stateChanged( ChangeEvent e ) {
                // Any value change, including one set from code, moves the knob through this
                // class's setValue.
                JoyAbsoluteSquareUI.this.setValue( JoyAbsoluteSquareUI.this.joy.getxValue(), JoyAbsoluteSquareUI.this.joy.getyValue() );
            }
        } );
    }

    @Override
    protected void timerHappened() {
        // timer events are ignored for the absolute control
    }

    /**
     * This method is used to handle the drag to update x,y position. In some cases the x and y are not equal because the Dimension of the joystick component
     * is not evenly sized. The x and y translation is done for -x, x and -y, y and depends on translated size of the surrounding square.
     * <p>
     * @param x the x position pointed by the mouse cursor
     * @param y the y position pointed by the mouse cursor
     */
    @Override
    protected void dragHappened( int x, int y ) {
        // Adjusting is only switched on by a press inside the knob, so drags that start elsewhere
        // are ignored.
        if( joy.isValueAdjusting() ) {
            // Travel is the bounds minus the knob, so the knob centre stays inside. x and y are
            // offsets from the centre. For a width of 230 with a 30 px knob and range 0..100, the
            // multiplier is 0.5 and x=40 gives 50 + 20 = 70.
            double calculatedSquareSide = boundsToUse.getWidth() - knobRect.getWidth();
            double calculatedSquareHeight = boundsToUse.getHeight() - knobRect.getHeight();
            // A knob as large as the bounds leaves no travel and would divide by zero or a
            // negative size.
            if( calculatedSquareSide <= 0 || calculatedSquareHeight <= 0 ) {
                return; // value stays the same since the drawing area is so small
            }
            double multiplier = (joy.getxMax() - joy.getxMin()) / calculatedSquareSide;
            double calculatedX = joy.getxMin() + (joy.getxMax() - joy.getxMin()) / 2.0 + x * multiplier;
            multiplier = (joy.getyMax() - joy.getyMin()) / calculatedSquareHeight;
            double calculatedY = joy.getyMin() + (joy.getyMax() - joy.getyMin()) / 2.0 + y * multiplier;
            // The cast truncates toward zero before the value is clamped to the range.
            int newX = (int)calculatedX;
            if( newX < joy.getxMin() ) {
                newX = joy.getxMin();
            }
            if( newX > joy.getxMax() ) {
                newX = joy.getxMax();
            }
            int newY = (int)calculatedY;
            if( newY < joy.getyMin() ) {
                newY = joy.getyMin();
            }
            if( newY > joy.getyMax() ) {
                newY = joy.getyMax();
            }
            setValue( newX, newY );
        }
    }

    /**
     * Sets the joystick value using the mouse move.
     * <p> As the JoyStick.setValue() does loose the mouse position, keep the last position in order to calculate the new x,y using the component size. 
     * @param xValue the x value
     * @param yValue the y value
     */
    @Override
    protected void setValue( int xValue, int yValue ) {
        // This is the inverse of the dragHappened mapping. With the same numbers, a value of 70
        // gives (70 - 50) / 0.5 = 40 as the centre offset.
        double calculatedSquareSide = boundsToUse.getWidth() - knobRect.getWidth();
        double calculatedSquareHeight = boundsToUse.getHeight() - knobRect.getHeight();
        if( calculatedSquareSide <= 0 || calculatedSquareHeight <= 0 ) {
            // the values will still receive changed event but the position should not be dependent on that.
            super.setValue( xValue, yValue );
            return; // custom setValue position will stay the same
        }
        // If xMax equals xMin the multiplier is 0. The division then gives NaN or an infinity,
        // which the int cast turns into 0 or an int limit.
        double multiplier = (joy.getxMax() - joy.getxMin()) / calculatedSquareSide;
        double calculatedX = (xValue - joy.getxMin() - (joy.getxMax() - joy.getxMin()) / 2.0) / multiplier;
        multiplier = (joy.getyMax() - joy.getyMin()) / calculatedSquareHeight;
        double calculatedY = (yValue - joy.getyMin() - (joy.getyMax() - joy.getyMin()) / 2.0) / multiplier;
        mouseX = (int)calculatedX;
        mouseY = (int)calculatedY;
        // The old bounds are copied before the knob moves, so both the old and new areas are
        // repainted.
        Rectangle oldBounds = new Rectangle( knobRect );
        super.setValue( xValue, yValue ); // calculate the preferred bounds
        updateKnobRect(); // for sure we need to update the bounds
        Rectangle newBounds = new Rectangle( knobRect );
        repaint( oldBounds, newBounds );
    }

    /**
     * Creates the track listener for the absolute control.
     * @param joystick the joy stick to listen for the mouse move.
     * @return the track listener
     */
    @Override
    protected TrackListener createTrackListener( JoyStick joystick ) {
        return new AbsoluteTrackListener();
    }

    /**
     * Updates the bounds and recalculates the knob position for them.
     */
    @Override
    protected void updateBoundsToUse() {
        super.updateBoundsToUse();
        // After a resize, the knob offset is recomputed from the current values rather than from
        // the old pixel position.
        setValue( joy.getxValue(), joy.getyValue() );
    }

    @Override
    public Dimension getMinimumSize( JComponent c ) {
        updateKnobSize();
        Dimension retVal = super.getMinimumSize( c );
        if( retVal != null ) {
            // Keeping each side at least 1 px larger than the knob keeps the travel positive.
            // Otherwise setValue and dragHappened would skip positioning. A 20x50 result becomes
            // 31x50.
            if( retVal.width <= knobRect.width || retVal.height <= knobRect.height ) {
                if( retVal.width <= knobRect.width ) {
                    retVal.width = knobRect.width + 1;
                }
                if( retVal.height <= knobRect.height ) {
                    retVal.height = knobRect.height + 1;
                }
            }
        }
        return retVal;
    }

    @Override
    public Dimension getPreferredSize( JComponent c ) {
        updateKnobSize();
        Dimension retVal = super.getPreferredSize( c );
        if( retVal != null ) {
            if( retVal.width <= knobRect.width || retVal.height <= knobRect.height ) {
                if( retVal.width <= knobRect.width ) {
                    retVal.width = knobRect.width + 1;
                }
                if( retVal.height <= knobRect.height ) {
                    retVal.height = knobRect.height + 1;
                }
            }
        }
        return retVal;
    }

    /**
     * Creates new instance of a joystick UI using the joystick passed as a parameter.
     * @param joystick 
     */
    public static ComponentUI createUI( JComponent joystick ) {
        return JoyAbsoluteSquareUI.createUI_2( joystick );
    }

    /**
     * Absolute Listener does not handle the keyboard event.
     */
    public class AbsoluteTrackListener extends TrackListener {

        @Override
        public void mousePressed( MouseEvent e ) {
            // Presses outside the knob do nothing, so the value never jumps to the click point.
            if( knobRect.contains( e.getPoint() ) ) {
                activeOne = true;
                // keep the offset from the x and y to be able to get what is the click distance from the middle of the real joystick knob
                offsetX = (int)knobRect.getCenterX() - e.getX();
                offsetY = (int)knobRect.getCenterY() - e.getY();
                joy.setValueAdjusting( true ); // start moving the joy stick
                scrollTimer.start();
            }
        }
        
        @Override
        public void mouseReleased( MouseEvent e ) {
            // Any release ends adjusting, even when the press was not on the knob.
            activeOne = false;
            joy.setValueAdjusting( false ); // stop moving the joy stick
            scrollTimer.stop();
        }
    }
}
