package com.tallarix.swingbean.ui;

import com.tallarix.swingbean.JoyStick;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * This class is used to show XY area with moving icon representing setup of the speed for XY values using the mouse position.
 * */
public class JoyStickSquareUI extends AbstractJoyStickUI {

    /**
     * Percent moves stay within -1..1 and scale maxMove, the step added on each timer tick.
     */
    protected double percentMoveX = 0.0;
    protected double percentMoveY = 0.0;
    protected int maxMoveX = 10;
    protected int maxMoveY = 10;

    /**
     * Creates new instance of a joystick UI using the joystick passed as a parameter.
     * 
     * @param joystick
     */
    public static JoyStickSquareUI createUI_2( JComponent joystick ) {
        return new JoyStickSquareUI( (JoyStick)joystick );
    }

    /**
     * Creates new joystick UI.
     * 
     * @param joyStick
     */
    public JoyStickSquareUI( JoyStick joyStick ) {
        super( joyStick );
    }

    public JoyStickSquareUI() {
        super();
    }

    @Override
    protected void updateKnobSize() {
        // the knob size stays as defined by the preferred size
    }

    @Override
    public void installUI( JComponent c ) {
        super.installUI( c );
        joy.setOpaque( false );
        joy.setBackground( UIManager.getColor( "Joystick.backgroundColor" ) );
        joy.setBorder( UIManager.getBorder( "Joystick.border" ) );
    }

    /**
     * Update the percents of speed moves to move optimal with the current x and y in the square area depicted by parent component JoyStick size.
     */
    protected void updatePercentMove() {
        // Adjust to the movement area - the square.
        Rectangle rect = joy.getBounds();
        // Both axes share the smaller side, measured as half of it minus half the knob width. With
        // 200 and a 30 px knob, an offset of 42.5 gives 0.5.
        int minBound = Math.min( rect.width, rect.height );
        if( mouseX != 0 ) {
            percentMoveX = mouseX / (minBound / 2.0 - knobRect.width / 2.0);
            if( percentMoveX > 1.0 ) {
                percentMoveX = 1.0;
            }
            if( percentMoveX < -1.0 ) {
                percentMoveX = -1.0;
            }
        } else {
            percentMoveX = 0.0;
        }
        if( mouseY != 0 ) {
            percentMoveY = mouseY / (minBound / 2.0 - knobRect.width / 2.0);
            if( percentMoveY > 1.0 ) {
                percentMoveY = 1.0;
            }
            if( percentMoveY < -1.0 ) {
                percentMoveY = -1.0;
            }
        } else {
            percentMoveY = 0.0;
        }
        // One step is a twentieth of the range, rounded up. A range of 100 gives 5, and an empty
        // range gives 0.
        maxMoveX = (int)Math.ceil( ((double)joy.getxMax() - joy.getxMin()) / 20.0 );
        maxMoveY = (int)Math.ceil( ((double)joy.getyMax() - joy.getyMin()) / 20.0 );
    }

    @Override
    protected void timerHappened() {
        if( ! joy.isValueAdjusting() ) {
            return;
        }
        updateKnobRect();
        // The step is truncated toward zero. 0.5 * 5 = 2.5 moves by 2, and any product below 1 in
        // size moves nothing.
        int newX = joy.getxValue() + (int)(percentMoveX * maxMoveX);
        if( newX < joy.getxMin() ) {
            newX = joy.getxMin();
        }
        if( newX > joy.getxMax() ) {
            newX = joy.getxMax();
        }
        int newY = joy.getyValue() + (int)(percentMoveY * maxMoveY);
        if( newY < joy.getyMin() ) {
            newY = joy.getyMin();
        }
        if( newY > joy.getyMax() ) {
            newY = joy.getyMax();
        }
        setValue( newX, newY );
    }

    @Override
    protected void dragHappened( int x, int y ) {
        // updatePercentMove reads mouseX and mouseY, so it runs after the superclass has handled
        // the drag.
        super.dragHappened( x, y );
        updatePercentMove();
    }

    /**
     * Creates new instance of a joystick UI using the joystick passed as a parameter.
     * 
     * @param joystick
     */
    public static ComponentUI createUI( JComponent joystick ) {
        return JoyStickSquareUI.createUI_2( joystick );
    }
}
