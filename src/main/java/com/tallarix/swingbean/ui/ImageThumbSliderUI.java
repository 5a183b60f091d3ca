package com.tallarix.swingbean.ui;

import com.tallarix.common.lnf.Paint9;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * This class is used to create custom slider based on an image.
 * */
public class ImageThumbSliderUI extends BasicSliderUI {
    
    /**
     * The default images are shared by every instance, and later code compares against them by
     * reference. This is how it recognises the default vertical look, so the default is never
     * copied.
     */
    private static Image verticalThumbImage = new ImageIcon( ImageThumbSliderUI.class.getResource( "audio-thumb.png" ) ).getImage(); // use this as default vertical
    
    private static Image verticalTrackImage = new ImageIcon( ImageThumbSliderUI.class.getResource( "slider-track-v.png" ) ).getImage(); // use this as default vertical
    
    /**
     * Track image insets are top, left, bottom, right. They mark the fixed borders of the nine
     * parts; only the middle parts are stretched.
     */
    private static Insets verticalTrackInsets = new Insets( 5, 5, 5, 5 ); 
    
    private static Image horizontalThumbImage = new ImageIcon( ImageThumbSliderUI.class.getResource( "horizontall_scroll_button.png" ) ).getImage(); // use this as default horizontal

    private static Image horizontalTrackImage = new ImageIcon( ImageThumbSliderUI.class.getResource( "loader_line.9.png" ) ).getImage(); // use this as default horizontal

    private static Insets horizontalTrackInsets = new Insets( 6, 25, 6, 25 );

    /** The thumb size. */
    private Dimension thumbSize = null;
    
    /** The thumb image used by this slider. */
    private Image thumbImage;

    /** The trackToThumbSize value. If this value is true, the length of slider's track is adjusted to slider's thumb size. */
    private boolean trackToThumbSize;

    /** The track size. */
    private Dimension trackImageSize = null;

    /** Three by Three image 9 parts insets. */
    private Insets trackInsets;
    
    /** The track image used by this slider. If the trackToThumbSize is true, the trackImage is ignored. */
    private Image trackImage;

    private Paint9 trackPainter;

    /**
     * Custom slider with default theme loaded from theme resources folder. The slider orientation affects the look and
     * feel only.
     * 
     * @param slider
     *            the JSlider reference
     */
    public ImageThumbSliderUI( JSlider slider ) {
        // A null thumb image makes the constructor pick the default images for the slider's
        // orientation.
        this( slider, null, false, null, null );
    }

    /**
     * Custom slider requires a thumb image. The slider orientation affects the look and feel only. The slider track
     * size can be adjusted to the thumb size. If a track image is given, the track painter 9 will be used, otherwise the
     * default track is painted. The track painter 9 uses insets[top, left, bottom, right] to
     * determine sizes of 9 parts.
     * 
     * @param slider
     *            the JSlider reference
     * @param thumbImage
     *            the thumb image
     * @param trackInPercentOfThumb
     *            track can be adjusted to 100% of the thumb image size
     * @param trackImage
     *            3 by 3 slider track background image (usually the background is used to ease clicking on the slider's
     *            track
     * @param trackImageInsets
     *            3x3 image parts insets.
     */
    public ImageThumbSliderUI( JSlider slider, Image thumbImage, boolean trackInPercentOfThumb, Image trackImage, Insets trackImageInsets ) {
        super( slider );
        this.trackToThumbSize = trackInPercentOfThumb;
        this.thumbImage = thumbImage;
        this.trackInsets = trackImageInsets;
        this.trackImage = trackImage;
        // Orientation is read only here. Changing it later keeps the images and thumb size chosen
        // now.
        if( slider.getOrientation() == JSlider.VERTICAL ) {
            if( this.thumbImage == null ) {
                this.thumbImage = verticalThumbImage; // set default vertical thumb
                // With no thumb image, the default track image and insets replace any track image
                // and insets the caller passed.
                this.trackImage = verticalTrackImage; // use defaut vertical track image
                trackInsets = verticalTrackInsets; 
                slider.setPaintTicks( true );
                // Minor spacing is a sixth of major spacing if that divides evenly, otherwise a
                // fifth. For example, 30 gives 5 and 10 gives 2. A major spacing of 0 passes the
                // first test and sets minor spacing to 0.
                if( slider.getMajorTickSpacing() % 6 == 0 ) {
                    slider.setMinorTickSpacing( slider.getMajorTickSpacing() / 6 );
                } else if( slider.getMajorTickSpacing() % 5 == 0 ) {
                    slider.setMinorTickSpacing( slider.getMajorTickSpacing() / 5 );
                }
            }
            // Image.getWidth and getHeight return -1 while the size is still unknown. A caller
            // image that has not loaded yet gives a negative thumb size.
            thumbSize = new Dimension( this.thumbImage.getWidth( null ), this.thumbImage.getHeight( null ) );
        } else {
            if( this.thumbImage == null ) {
                this.thumbImage = horizontalThumbImage; // set default horizontal thumb
                this.trackImage = horizontalTrackImage; // use defaut horizontal track image
                trackInsets = horizontalTrackInsets; 
                slider.setPaintTicks( false );
            }
            thumbSize = new Dimension( this.thumbImage.getWidth( null ), this.thumbImage.getHeight( null ) );
        }
        // trackImageSize stays null without a track image. Every read of it is under a branch that
        // needs a track image.
        if( this.trackImage != null ) {
            trackImageSize = new Dimension( this.trackImage.getWidth( null ), this.trackImage.getHeight( null ) );
        }
    }
    
    /**
     * The thumb size is fixed to the image size for the life of this UI.
     */
    @Override
    protected Dimension getThumbSize() {
        return thumbSize;
    }

    @Override
    public void paintThumb( Graphics g ) {
        getThumbSize();
        Rectangle knobBounds = thumbRect;
        g.translate( knobBounds.x, knobBounds.y );
        // Only the default vertical thumb, matched by reference, gets a level indicator. It is
        // drawn in the darker highlight colour, or in the darker focus colour while focused. Black
        // and red are used when those colours are null.
        if( verticalThumbImage == thumbImage ) {
            if( !slider.hasFocus() ) {
                g.setColor( getHighlightColor() != null ? getHighlightColor().darker() : Color.BLACK );
            } else {
                g.setColor( getFocusColor() != null ? getFocusColor().darker() : Color.RED );
            }
            // The indicator is inset 17 px left and right and 6 px top and bottom. A 50x30 thumb
            // gives a 16x18 fill. Thumbs of 34 px wide or less, or 12 px tall or less, get a
            // negative size and nothing is drawn.
            g.fillRect( 17, 6, thumbSize.width - 34, thumbSize.height - 12 ); // level indicator behind the thumb image
        }

        // The image is drawn after the indicator, so it covers the indicator wherever the image is
        // opaque.
        g.drawImage( thumbImage, 0, 0, null );
    }
    
    @Override
    protected Color getShadowColor() {
        // Fallback order is the superclass colour, then the look-and-feel "nimbusBlueGrey", then
        // the slider foreground. Without that key, a null superclass colour is returned as null.
        Color color = super.getShadowColor();
        if( color==null && UIManager.getLookAndFeelDefaults().containsKey("nimbusBlueGrey")) {
            color = UIManager.getLookAndFeelDefaults().getColor("nimbusBlueGrey");
            if( color==null ) {
                color = slider.getForeground();
            }
        }
        return color;
    }
    
    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
    }

    @Override
    protected void calculateTrackBuffer() {
        super.calculateTrackBuffer();
    }

    @Override
    protected void calculateTrackRect() {
        super.calculateTrackRect();
    }

    @Override
    public void paintTrack( Graphics g ) {
        if( slider.getPaintTicks() ) {
            paintTicks( g );
        }
        if( ! trackToThumbSize ) {
            if( trackImage != null ) {
                // The nine-part painter is built once, on first paint, from the image and insets
                // fixed in the constructor.
                if( trackPainter == null ) {
                    trackPainter = new Paint9( trackImage, trackInsets, 20 );
                }
                if( slider.getOrientation() == JSlider.HORIZONTAL ) {
                    // The track keeps the image's own height and is centred on the thumb across
                    // the slider. A 30 px thumb and a 12 px image give an offset of 15 - 6 = 9.
                    trackPainter.paint( (Graphics2D)g, trackRect.x, thumbRect.y + (thumbRect.height / 2 - trackImageSize.height / 2), trackRect.width, trackImageSize.height );
                } else {
                    trackPainter.paint( (Graphics2D)g, thumbRect.x +(thumbRect.width / 2 - trackImageSize.width / 2), trackRect.y, trackImageSize.width, trackRect.height );
                }
            } else {
                super.paintTrack( g );
            }
        } else { // paint a rounded track sized to the thumb
            // The antialiasing hint is saved here and restored after the rounded track, so later
            // painting on this Graphics is unaffected.
            Object oldAA = ((Graphics2D)g).getRenderingHint( RenderingHints.KEY_ANTIALIASING );
            ((Graphics2D)g).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

            Rectangle thumbBounds = thumbRect;
            Rectangle currentTracBounds = trackRect;

            if( slider.getOrientation() == JSlider.HORIZONTAL ) {
                // The rounded track reaches half a thumb past each end of trackRect, so the thumb
                // stays inside it at the minimum and maximum. With trackRect x=20, width 100 and a
                // 30 px thumb, the outline starts at x=6 and is 128 wide.
                int thumbSizeHalf = thumbRect.width / 2;
                g.setColor( getShadowColor() );
                g.drawRoundRect( currentTracBounds.x - thumbSizeHalf + 1, thumbBounds.y, currentTracBounds.width + thumbBounds.width - 2, thumbBounds.height, thumbBounds.width, thumbBounds.height );

                Color col1 = new Color( 0, 0, 0 );
                Color col2 = new Color( 55, 55, 55 );
                // The gradient is cyclic along the y axis in both orientations. It goes from grey
                // at y=0 to black at half a thumb, then repeats.
                Paint p = new GradientPaint( 0, 0, col2, 0, thumbSizeHalf, col1, true );
                ((Graphics2D)g).setPaint( p );
                // The fill is inset 1 px inside the outline, so the shadow-coloured edge stays
                // visible.
                g.fillRoundRect( currentTracBounds.x - thumbSizeHalf + 2, thumbBounds.y + 1, currentTracBounds.width + thumbBounds.width - 4, thumbBounds.height - 2, thumbBounds.width, thumbBounds.height );
            } else {
                int thumbSizeHalf = thumbRect.height / 2;
                g.setColor( getShadowColor() );
                g.drawRoundRect( thumbBounds.x, currentTracBounds.y - thumbSizeHalf + 1, thumbBounds.width, currentTracBounds.height + thumbBounds.height - 2, thumbBounds.width, thumbBounds.height );

                Color col1 = new Color( 0, 0, 0 );
                Color col2 = new Color( 55, 55, 55 );
                Paint p = new GradientPaint( 0, 0, col2, 0, thumbSizeHalf, col1, true );
                ((Graphics2D)g).setPaint( p );
                g.fillRoundRect( thumbBounds.x + 1, currentTracBounds.y - thumbSizeHalf + 2, thumbBounds.width - 2, currentTracBounds.height + thumbBounds.height - 4, thumbBounds.width, thumbBounds.height );
            }
            ((Graphics2D)g).setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldAA );
        }
    }

    @Override
    public void paintTicks( Graphics g ) {
        if( slider.getPaintTicks() ) {
            super.paintTicks( g );
        }
    }

    @Override
    protected void calculateTickRect() {
        super.calculateTickRect();
        // The tick area is cut to 1 px for the default vertical thumb. Its ticks are drawn across
        // the thumb column instead of beside the track.
        if( thumbImage == verticalThumbImage ) { // only the default vertical slider has the custom look
            if( slider.getOrientation() == JSlider.HORIZONTAL ) {
                tickRect.height = 1;
            } else {
                tickRect.width = 1;
            }
        }
    }

    @Override
    protected void paintMinorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x ) {
        super.paintMinorTickForHorizSlider( g, tickBounds, x );
    }

    @Override
    protected void paintMajorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x ) {
        super.paintMajorTickForHorizSlider( g, tickBounds, x );
    }

    @Override
    protected void paintMinorTickForVertSlider( Graphics g, Rectangle tickBounds, int y ) {
        // The custom ticks read trackImageSize. This is set here because the track image must be
        // the default one.
        if( thumbImage == verticalThumbImage && slider.getOrientation() == JSlider.VERTICAL && trackImage == verticalTrackImage ) { // only the default vertical slider has the custom look
            // Undoing the tick-area offset lets the lines be placed in slider coordinates from
            // thumbRect. The gap around the track is a sixth of the thumb width on each side. A 60
            // px thumb at x=0 with a 12 px track gives lines from 0 to 14 and from 46 to 60.
            g.translate( -tickBounds.x, 0 );
            g.drawLine( thumbRect.x, y, thumbRect.x+(thumbRect.width / 2 - trackImageSize.width / 2 ) - thumbRect.width/6, y );
            g.drawLine( thumbRect.x+(thumbRect.width / 2 + trackImageSize.width / 2 ) + thumbRect.width/6, y, thumbRect.x+thumbRect.width, y );
            g.translate( tickBounds.x, 0 );
        } else {
            super.paintMinorTickForVertSlider( g, tickBounds, y );
        }
    }

    @Override
    protected void paintMajorTickForVertSlider( Graphics g, Rectangle tickBounds, int y ) {
        if( thumbImage == verticalThumbImage && slider.getOrientation() == JSlider.VERTICAL && trackImage == verticalTrackImage ) { // only the default vertical slider has the custom look
            g.translate( -tickBounds.x, 0 );
            // Major ticks leave only 2 px beside the track, so they run longer than minor ticks.
            g.drawLine( thumbRect.x, y, thumbRect.x+(thumbRect.width / 2 - trackImageSize.width / 2 ) - 2, y );
            g.drawLine( thumbRect.x+(thumbRect.width / 2 + trackImageSize.width / 2 ) + 2, y, thumbRect.x+thumbRect.width, y );
            g.translate( tickBounds.x, 0 );
        } else {
            super.paintMajorTickForVertSlider( g, tickBounds, y );
        }
    }

    @Override
    protected int getTickLength() {
        // A zero tick length matches the 1 px tick area set in calculateTickRect.
        if( thumbImage == verticalThumbImage && slider.getOrientation() == JSlider.VERTICAL && trackImage == verticalTrackImage ) { // only the default vertical slider has the custom look
            return 0;
        }
        return super.getTickLength();
    }

    @Override
    public void paintFocus( Graphics g ) {
        // we skip paint focus. The slider has custom way how to see focus.
    }
}
