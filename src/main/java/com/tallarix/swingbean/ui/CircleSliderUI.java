package com.tallarix.swingbean.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * This class implements a circular UI for the slider.
 *
 */
public class CircleSliderUI extends BasicSliderUI  {

    /**
     * Extends basicsliderui track mouse track listener.
     *
     */
    public class CircleTrackListener extends BasicSliderUI.TrackListener {
        private Point oldPoint;
        private double ticksPerDegree = 0;
        private double partialDegrees = 0.0;

        /**
         * Default constructor.
         */
        public CircleTrackListener() {
            super();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (!slider.isEnabled()) {
                return;
            }
            // Worked out on every press, so a change made with setNumTicksPerRotation applies from
            // the next press. Example: 100 ticks per rotation gives about 0.278 ticks per degree.
            ticksPerDegree = (double)getTicksPerRotation() / 360.0;
            partialDegrees = 0.0;
            currentMouseX = e.getX();
            currentMouseY = e.getY();
            oldPoint = e.getPoint();

            // oldPoint is still recorded, but isDragging stays false, so a press outside the round
            // track leads to no drag.
            if(!trackCircleContains(currentMouseX, currentMouseY)) {
                return;
            }

            if (slider.isRequestFocusEnabled()) {
                slider.requestFocus();
            }

            isDragging = true;

            slider.setValueIsAdjusting(true);

            // The offsets are kept only when the press lands on the thumb; mouseReleased sets them
            // back to zero.
            if (thumbRect.contains(currentMouseX, currentMouseY)) {

                offsetX = currentMouseX - thumbRect.x;
                offsetY = currentMouseY - thumbRect.y;
            }
        }

        /**
         * Defines the bounding perimeter for dragging.
         *
         * @param pointX
         *            current X point
         * @param pointY
         *            current Y point
         * @return true if within bounds.
         */
        public boolean trackCircleContains(double pointX, double pointY) {

            double radius = ((double)trackRect.height /2);

            if (Math.abs(Point.distance(pointX, pointY, trackRect.getCenterX() , trackRect.getCenterY())) <= radius) {
                return true;
            } else {
                return false;
            }
        }
        @Override
        public void mouseReleased(MouseEvent e) {
            if (!slider.isEnabled()) {
                return;
            }

            isDragging = false;

            slider.setValueIsAdjusting(false);
            offsetX = 0;
            offsetY = 0;
        }

        @Override
        public boolean shouldScroll(int direction) {
            return false;
        }


        @Override
        public void mouseDragged(MouseEvent e) {

            if (!slider.isEnabled()) {
                return;
            }

            currentMouseX = e.getX();
            currentMouseY = e.getY();

            double angle;

            if (isDragging() || isDragging) {

                Point oldPoint = this.oldPoint;
                Point newPoint = e.getPoint();

                angle = getAngle(oldPoint, newPoint);

                // Updated before the early returns below, so motion that is ignored is not counted
                // again on the next event.
                this.oldPoint = newPoint;

                if (angle == 0)
                {
                    return;
                }

                // Without rollover, turning further past either end is dropped instead of being
                // stored up.
                if(!rollover) {
                    if (angle < 0 && slider.getValue() <= slider.getMinimum()) {
                        return;
                    }
                    if (angle > 0 && slider.getValue() >= slider.getMaximum()) {
                        return;
                    }
                }

                slider.setValueIsAdjusting(true);

                int previous = slider.getValue();
                int value = previous;

                int addAmount = 0;
                // Fractional ticks carry over between events, so slow drags still add up. Example:
                // 0.278 ticks per degree and a 5 degree step gives 1.39; one tick is added and
                // 0.39 is kept.
                partialDegrees += ticksPerDegree * angle;

                if(partialDegrees >= 1 || partialDegrees <= -1) {
         
                    addAmount = (int)partialDegrees;
                    partialDegrees = partialDegrees - addAmount;

                    value = previous + addAmount;
                }

                long range = slider.getMaximum() - slider.getMinimum();

                while(Math.abs(addAmount) > range)
                {
                    if(addAmount > 0)
                    {
                        addAmount = (int)(addAmount - range);
                    }
                    else
                    {
                        addAmount = (int)(addAmount + range);
                    }
                }

                if (value > slider.getMaximum()) {
                    if(!rollover) {
                        value = slider.getMaximum();
                        // Clearing the remainder at a clamped end stops leftover degrees from
                        // moving the value once turning reverses.
                        partialDegrees = 0;
                    } else {
                        // Wraps round: past the maximum comes the minimum.
                        value -= range + 1;
                    }
                } else if (value < slider.getMinimum()) {
                    if(!rollover) {
                        value = slider.getMinimum();
                        partialDegrees = 0;
                    } else {
                        value += range + 1;
                    }
                }

                // The thumb is moved and the value set only when a whole tick has built up.
                if(value != previous)
                {
                    Point thumbLoc = getThumbXYForValue(value);
                    setThumbLocation(thumbLoc.x, thumbLoc.y);
                    slider.setValue(value);
                }
            }
        }
    }

    /**
     * Modifier for offsets.
     */
    protected transient int offsetX=0;
    protected transient int offsetY=0;
    protected transient int trackInset=0;
    protected transient boolean isDragging = false;
    private Color focusColor = null;

    //radians clockwise from 0, moves start of circle
    private double zeroPoint = 0;

    private static Image thumbImage = new ImageIcon(FaderSliderUI.class.getResource("circle-thumb.png")).getImage();

    protected int numTicksPerRotation = 0;//ticks in one full rotation; independent of translation from zero point

    protected boolean rollover = false;

    /**
     * CircleSliderUI Constructor sets the zeroPoint to zero.
     * @param slider
     *            JSlider
     * @param rollover
     */
    public CircleSliderUI(JSlider slider, int numTicksPerRotation, boolean rollover) {
        this(slider, numTicksPerRotation, 0.0, rollover);
    }

    /**
     * CircleSliderUI Constructor with custom zeroPoint. 
     * @param slider
     *            JSlider
     * @param numTicksPerRotation
     *            Number of ticks.
     * @param zeroPoint
     *            Angle in radians tick zero starts.
     * @param rollover
     */
    public CircleSliderUI(JSlider slider, int numTicksPerRotation, double zeroPoint, boolean rollover) {
        super(slider);

        if (numTicksPerRotation <= 0) {
            numTicksPerRotation = 1;
        }

        slider.setBackground(Color.BLACK);
        this.zeroPoint = zeroPoint;
        this.rollover = rollover;
        this.numTicksPerRotation = numTicksPerRotation;
    }

    @Override
    protected TrackListener createTrackListener(JSlider slider) {
        return new CircleTrackListener();
    }

    /**
     * Angle between two points.
     * @param oldPoint
     *            old x,y point.
     * @param newPoint
     *            new x,y point
     * @return difference between angles.
     */
    protected double getAngle(Point oldPoint, Point newPoint) {
        double angle1 = getArcOffset(oldPoint.x, oldPoint.y); //angle in radians between 0 and 2*PI
        double angle2 = getArcOffset(newPoint.x, newPoint.y);

        double delta = angle2 - angle1;

        // Keeps the shorter way round the circle. Example: going from 350 to 10 degrees gives
        // -340, so angle2 becomes 370 and the result is +20.
        if (Math.abs(delta) > Math.PI) {
            if (angle1 > angle2) {
                angle2 += 2.0 * Math.PI;
            } else {
                angle1 += 2.0 * Math.PI;
            }
            delta = angle2 - angle1;
        }

        return Math.toDegrees(delta);
    }

    /**
     * Get X,Y location on the circle track.
     * @param x1
     *            x coordinate
     * @param y1
     *            y coordinate
     * @return angle in radians of where point lies from center, relative to the x-axis
     */
    protected double getArcOffset(int x1, int y1) {

        // Theta for XY based on center of the track (hole)
        Point xyPoint = new Point(x1,y1);
        Point circleCenter = new Point((int)trackRect.getCenterX(), (int)trackRect.getCenterY());

        xyPoint.translate(circleCenter.x*-1, circleCenter.y*-1);
        
        double distance = Math.abs(Point.distance(xyPoint.x, xyPoint.y, 0, 0));

        // The centre has no direction; it counts as the x-axis.
        if(distance == 0) {
            return 0;
        }

        double normX = (double) (xyPoint.x) / distance;
        double normY = (double) (xyPoint.y) / distance;

        // acos only gives 0 to PI; points with a negative y are mirrored to PI to 2*PI. Screen y
        // grows downward, so the angle grows clockwise on screen.
        double valueInRadians = Math.acos(normX);

        if (normY < 0)
        {
            valueInRadians = 2.0 * Math.PI - valueInRadians;
        }

        //value is relative to the 'X'-axis
        return valueInRadians;
    }

    /**
     * Gets the value of the slider from an X, Y location.
     *
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @param clockwiseZero
     *            Angle to add to position to allow for reference point other than 0 (center)
     *
     * @return slider value
     */
    protected int getValueFromPoint(int x, int y, double clockwiseZero)
    {
        double valueInRadians = (getArcOffset(x,y) + clockwiseZero) - getZeroPoint();

        while(valueInRadians > 2.0 * Math.PI)
        {
            valueInRadians -= 2.0 * Math.PI;
        }

        while(valueInRadians < 0)
        {
            valueInRadians += 2.0 * Math.PI;
        }

        int numTicks = getTicksPerRotation();

        double value = numTicks * ( valueInRadians / (2.0 * Math.PI));

        //Compute previous and future value (multiples of numTicks tick from current value)
        int previousValue = slider.getValue();

        // Counts the whole rotations already passed by the current value. Example: 100 ticks and a
        // value of 250 give 2, so 200 is added to the raw position.
        int numRotations = Math.max( 0, (int)Math.floor((previousValue - 1.0)/numTicks));

        if(previousValue > numTicks) {
            value += (double)numRotations * (double)numTicks;
        }

        //Jump of more than 1/6 of a rotation: the zero point was crossed
        if(previousValue - value > (double)numTicks/6.0)
        {
            int previousLevel = numRotations * numTicks;
            int nextLevel = previousLevel + numTicks + (int)(value % numTicks);

            if(!rollover) {
                value = Math.min(slider.getMaximum(), nextLevel);
            } else {
                if(nextLevel > slider.getMaximum()) {
                    value = Math.max(nextLevel % numTicks, slider.getMinimum());
                } else {
                    value = nextLevel;
                }
            }
        }
        else if(value - previousValue > (double)numTicks/6.0)
        {
            int previousLevel = numRotations * numTicks;
            int nextLevel = previousLevel - (numTicks - (int)(value % numTicks));

            if(!rollover) {
                value = Math.max(slider.getMinimum(), nextLevel);
            } else { 
                if(nextLevel < slider.getMinimum()) {
                    value = slider.getMaximum() - nextLevel % numTicks;
                } else {
                    value = nextLevel;
                }
            }
        }

        // Whatever the wrap logic gives, the result is always clamped into the slider range.
        return (int)Math.max(Math.min(value,slider.getMaximum()), slider.getMinimum()); 
    }

    protected Point getThumbXYForValue(int value) {
        Rectangle trackRect = new Rectangle(this.trackRect);

        trackRect.x += trackInset;
        trackRect.width -= (trackInset*2);

        trackRect.y += trackInset;
        trackRect.height -= (trackInset*2);

        // When ticks per rotation is not positive, the maximum must be above the minimum;
        // otherwise the modulo below divides by zero.
        int numTick = getTicksPerRotation();

        // Values that are a whole rotation apart share a position. A negative value keeps its sign
        // here, so it is placed counter-clockwise from the zero point.
        int positionInRotation = value % numTick;    //value as it appears when translated into its rotation
        // The result is the thumb's top-left corner, so the circle is shrunk by the thumb width to
        // keep the whole thumb inside the inset track.
        double radius = (double)(trackRect.width-thumbRect.width)/2.0;   //use raw radius, move between 0,0 & pixel width

        double circumference = 2.0 * radius * Math.PI;
        double distanceFromStart = (double)positionInRotation/(double)numTick; //distance from start as fraction of a rotation
        // This reduces to fraction * 2*PI. Example: 100 ticks, a value of 25 and a zero point of 0
        // give PI/2, which is bottom-centre on screen.
        double radians = distanceFromStart * circumference / radius;

        radians = radians + getZeroPoint();

        double x = radius * Math.cos(radians) + radius;
        double y = radius * Math.sin(radians) + radius;

        int t_x = (int)Math.round(x);
        int t_y = (int)Math.round(y);

        return new Point(t_x + trackRect.x, t_y + trackRect.y);
    }

    @Override
    protected void calculateThumbLocation() {
        calculateTrackRect();

        Point xy = getThumbXYForValue(slider.getValue());

        thumbRect.x = xy.x;
        thumbRect.y = xy.y;
    }

    @Override
    protected void calculateTrackRect() {
        // Only the width and height of the bounds are used. The track is the largest square,
        // centred along the longer side, in the slider's own coordinates.
        Rectangle sliderRect = slider.getBounds();
        int offsetX, offsetY;
        if (sliderRect.width > sliderRect.height) {
            offsetX = (sliderRect.width - sliderRect.height)/2;
            trackRect = new Rectangle(offsetX, 0, sliderRect.height, sliderRect.height);
        } else if (sliderRect.width < sliderRect.height) {
            offsetY = (sliderRect.height - sliderRect.width)/2;
            trackRect = new Rectangle(0, offsetY, sliderRect.width, sliderRect.width);
        } else {
            trackRect = new Rectangle(0, 0, sliderRect.width, sliderRect.height);
        }

        calculateInset();
    }

    /**
     * Must stay equal to the total that paintTrack builds up: width/30 edge rings plus two
     * width/12 steps. Example: a width of 200 gives 6 + 16 + 16 = 38.
     */
    protected void calculateInset() {
        int inset = 0;
        inset += trackRect.width/30;
        inset += trackRect.width/12;
        inset += trackRect.width/12;

        trackInset = inset;
    }

    @Override
    public void paintTrack(Graphics g) {

        Object oldAA = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Rectangle trackRect = this.trackRect;

        Color color;
        Paint paint;

        // Reset and rebuilt while drawing, so after painting it equals the value from
        // calculateInset.
        trackInset = 0;

        for(int i=0; i<trackRect.width/30; i++) {
            // Edge rings fade in from the outside, becoming 10 alpha steps more opaque each ring
            // and capped at 255.
            color = new Color(255, 255, 255,  Math.min((i+1)*10, 255));
            g.setColor(color);
            g.drawArc(trackRect.x+i,trackRect.y+i, trackRect.width-i*2, trackRect.height-i*2, 0, 360);
            trackInset ++;
        }
        

        // slider background
        Color sliderBG = slider.getBackground();
        Color sliderBGLight = null;
        // Black or a missing background uses a fixed dark gray for the gradient's lower end. White
        // uses mid gray, and any other colour uses its darker shade.
        if (sliderBG == null || sliderBG.equals(Color.BLACK)) {
            sliderBG = Color.BLACK;
            sliderBGLight = new Color(30, 30, 30);
        } else if(!Color.white.equals(sliderBG)) {
            sliderBGLight = sliderBG.darker();
        } else {
            sliderBGLight = new Color(100, 100, 100);
        }

        // Main background (outer ring)
        paint = new GradientPaint(trackRect.x, trackRect.y, sliderBG, trackRect.x, trackRect.y + trackRect.height, sliderBGLight);
        ((Graphics2D)g).setPaint(paint);
        g.fillArc(trackRect.x+trackInset, trackRect.y+trackInset, trackRect.width-trackInset*2, trackRect.height-trackInset*2, 0, 360);
        trackInset += trackRect.width/12;

        // Accent circle (raised ring)
        paint = new RadialGradientPaint(new Point(
                                            (int)(trackRect.getCenterX()+trackRect.width/2),
                                            (int)(trackRect.getCenterY()-trackRect.height/2)), trackRect.width, 
                new float[] { 0.3f, 0.7f },
                new Color[] { new Color(200,200,200), Color.BLACK });
        ((Graphics2D)g).setPaint(paint);
        g.fillArc(trackRect.x+trackInset, trackRect.y+trackInset, trackRect.width-trackInset*2, trackRect.height-trackInset*2, 0, 360);

        // Inner hole (deep)
        paint = new RadialGradientPaint(new Point(
                                            (int)(trackRect.getCenterX()+trackRect.width/3),
                                            (int)(trackRect.getCenterY()-trackRect.height/3)), trackRect.width, 
                new float[] { 0.3f, 0.7f },
                new Color[] { new Color(30,30,30), new Color(10,10,10) });
        ((Graphics2D)g).setPaint(paint);

        trackInset += trackRect.width/12;

        g.fillArc(trackRect.x+trackInset, trackRect.y+trackInset, trackRect.width-trackInset*2, trackRect.height-trackInset*2, 0, 360);

        ((Graphics2D)g).setPaint(null);

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    
    }

    /**
     * Gets the zero point for the circle. <p>
     * Zero corresponds to the x-axis - center-right. Value in radians. 
     * 
     * @return Value in radians of zero point.
     */
    public double getZeroPoint() {
        return zeroPoint;
    }

    /**
     * Sets the zero point for the circle. <p>
     * Zero corresponds to the x-axis - center-right. Value in radians. 
     * 
     * @param zeroPoint radians.
     */
    public void setZeroPoint(double zeroPoint) {
        this.zeroPoint = zeroPoint;
    }

    /**
     * Sets the zero point for the circle. <p>
     * Zero corresponds to the x-axis - center-right. 
     * 
     * @param degrees degrees.
     */
    public void setZeroPointDegrees(int degrees) {
        this.zeroPoint = Math.toRadians(degrees);
    }
    
    
    /**
     * Get the focus color. If the focus color has been set explicitly, 
     * then that value is returned. Otherwise, the inherited focus color
     * is returned.
     */
    @Override
    public Color getFocusColor() {
        if (focusColor != null) {
            return focusColor;
        } 
        return super.getFocusColor();
    }

    /**
     * Set the focus color explicitly. If the focus color is {@code null}
     * the inherited focus color is used.
     * @param color Color value
     */
    public void setFocusColor(Color color) {
        this.focusColor = color;
    }
    
    @Override
    public void paintThumb(Graphics g) {
        Object oldAA = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Rectangle thumbRect = this.thumbRect;
        Paint paint;

        int inset = 0;

        // "Well"
        paint = new RadialGradientPaint(new Point(
                (int)(thumbRect.getCenterX()-thumbRect.width/2),
                (int)(thumbRect.getCenterY()+thumbRect.height/2)), thumbRect.width,
                new float[] { 0.3f, 0.7f },
                new Color[] { new Color(100,100,100), Color.BLACK });
        ((Graphics2D)g).setPaint(paint);
        g.fillArc(thumbRect.x+inset, thumbRect.y+inset, thumbRect.width-inset*2, thumbRect.height-inset*2, 0, 360);

        // Falls back from the focus colour to the slider background, then to red. The focused look
        // uses darker shades of that colour.
        Color focusColor = getFocusColor();
        if (focusColor == null) {
            focusColor = slider.getBackground();
        }
        
        if (focusColor == null) {
            focusColor = Color.RED;
        }

        
        Color thumbLight = slider.isFocusOwner() ? focusColor.darker() : new Color(30,30,30);
        Color thumbDark = slider.isFocusOwner() ? focusColor.darker().darker().darker() : new Color(10,10,10);
        
        paint = new RadialGradientPaint(new Point(
                (int)(thumbRect.getCenterX()+thumbRect.width/3),
                (int)(thumbRect.getCenterY()-thumbRect.height/3)), thumbRect.width, 
                new float[] { 0.3f, 0.7f },
                new Color[] { thumbLight, thumbDark });
        ((Graphics2D)g).setPaint(paint);

        inset += thumbRect.width/12;

        g.fillArc(thumbRect.x+inset, thumbRect.y+inset, thumbRect.width-inset*2, thumbRect.height-inset*2, 0, 360);

        ((Graphics2D)g).setPaint(null);

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }

    @Override
    protected Dimension getThumbSize() {
        // Recomputes the track first so trackInset is current. Example: 200x200 gives an inset of
        // 38, and (200 - 38) / 4 = 40 pixels.
        this.calculateTrackRect(); // ensure tracks are divvied before thumb size is queried.
        Dimension dim = slider.getSize();
        int smallDim = Math.min(dim.width, dim.height) - this.trackInset ;
        int minDim = (int) (smallDim / 4d); // a quarter of the smaller dimension
        return new Dimension(minDim, minDim);
    }
    
    /**
     * Labels and ticks are never drawn for this circular slider.
     */
    @Override
    public void paintLabels(Graphics g) {
    };

    @Override
    public void paintTicks(Graphics g) {
    };
    
    @Override
    protected Color getShadowColor() {
        Color color = super.getShadowColor();
        // Uses the Nimbus gray only when the inherited shadow colour is missing, and the slider
        // foreground if that gray is missing too.
        if (color == null && UIManager.getLookAndFeelDefaults().containsKey("nimbusBlueGrey")) {
            color = UIManager.getLookAndFeelDefaults().getColor("nimbusBlueGrey");
            if (color == null) { 
                color = slider.getForeground();
            }
        }
        return color;
    }

    @Override
    public void paintFocus(Graphics g) {
        // do not paint default circular focus
    }

    /**
     * @return the ticks in one rotation: numTicksPerRotation, or the slider's whole range when that
     *         is zero or less
     */
    protected int getTicksPerRotation() {
        return numTicksPerRotation > 0 ? numTicksPerRotation : slider.getMaximum() - slider.getMinimum();
    }

    /**
     * Sets the number of ticks per rotation. Default = 0. If zero/negative, 
     *  defaults to maximum range.
     * @param numTicksPerRotation
     */
    public void setNumTicksPerRotation(int numTicksPerRotation) {
        this.numTicksPerRotation = numTicksPerRotation;
    }
}
