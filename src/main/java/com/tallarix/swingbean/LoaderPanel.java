package com.tallarix.swingbean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;

import com.tallarix.common.lnf.Paint9;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overlay shown while loading. A non-null validationToken marks an active session. Only one
 * session runs at a time; a second init call gets back the existing token.
 */
public class LoaderPanel extends JPanel implements ILoaderPanel {
	
	private static final long serialVersionUID = -8651071515585437509L;
	private static final Logger LOGGER = LoggerFactory.getLogger (LoaderPanel.class);

	private JLabel label = null;		// Main panel label
	private JProgressBar loadProgress = new JProgressBar(); // Progress bar that appears when showLoadProgress is called
	private long paintTime = 0;
	private long paintCount = 0;
	private boolean progressVisible = false;
	/**
	 * Non-null while the panel is shown. loadComplete clears it only when given null or this same
	 * object.
	 */
	private volatile Object validationToken = null;
	/**
	 * Glass pane replaced by this panel and its visibility, put back on loadComplete.
	 */
	private Component oldGlass;
	private boolean wasGlassVisible = false;
	private int callCount = 0;
	private long lifeTime = 0;
	
	/**
	 * Sets up the basic infrastructure for the panel.
	 */
	public LoaderPanel () {
		setLayout (new GridBagLayout ());

	}
	
	/**
	 * Overloaded method that is called by Java automatic painting routines. 
	 */
	@Override
	public void paint (Graphics graphics) {
		// Count and duration are only reported by printPaintStats.
		++paintCount;
		long t = System.currentTimeMillis ();
		super.paint (graphics);
		paintTime += (System.currentTimeMillis () - t);
	}

	/**
	 * Paints the snapshot kept in the "bgImage" client property as "bgFill" and "bgAnchor" say.
	 */
	@Override
	protected void paintComponent (Graphics graphics) {
		super.paintComponent (graphics);
		Paint9.paintBackgroundIcon (this, graphics);
	}

	/**
	 * Call that tells the loader panel the state of the UI it is overlaying. 
	 * Essentially this fills in the background image so that the underlying 
	 * canvas is shown while loading is going on.</br></br>
	 *
	 * If this method is called, the panel will appear immediately so hopefully
	 * this method can be called close to where the intended palette is 
	 * activated.</br></br>
	 *
	 * Callers should also call loadComplete somewhere to unlock this panel. Otherwise
	 * the panel will probably never disappear. Hurray!
	 *
	 * @see #loadComplete
	 */
	@Override
	public Object initForPanel (JComponent oldUI, boolean installInGlassPane) {
		// Re-entry returns the active token without taking a new snapshot.
		if (validationToken != null) return validationToken;
		callCount = 0;
		BufferedImage rebuildPlaceholder = null;
		int oldWidth = oldUI.getWidth ();
		int oldHeight = oldUI.getHeight ();
		// A snapshot is taken only when the component sits in a root pane and has a non-zero size,
		// since BufferedImage rejects zero dimensions. Otherwise the panel shows with no
		// background image.
		if (oldUI.getRootPane () != null && oldWidth > 0 && oldHeight > 0) {
			if (installInGlassPane) oldUI = oldUI.getRootPane ();
			// TYPE_INT_RGB has no alpha channel, so the snapshot is fully opaque.
			BufferedImage placeholder = new BufferedImage (oldUI.getWidth (),oldUI.getHeight (),BufferedImage.TYPE_INT_RGB);
			Graphics g = placeholder.getGraphics ();
			oldUI.paintAll (g);
			g.dispose ();
			rebuildPlaceholder = placeholder;
		}
		return initForImage (rebuildPlaceholder, oldUI, installInGlassPane);
	}
	
	/**
	 * Call to initialize the panel for use and potentially add it to the 
	 * glass pane. As well parameters to let this optionally save the image.
	 * 
	 * @see #initForPanel
	 */
	@Override
	public Object initForImage (BufferedImage rebuildPlaceholder, JComponent oldUI, boolean installInGlassPane) {
		if (validationToken != null) return validationToken;
		callCount = 0;
		// A fresh object per session, so a token from an earlier session never matches a later
		// one.
		validationToken = new Object ();
		if (installInGlassPane) {
			JRootPane jrp = null;
			if (oldUI instanceof JRootPane) jrp = (JRootPane)oldUI;
			else jrp = oldUI.getRootPane ();
			// Skips a glass pane that is already a LoaderPanel, so one is never saved as the pane
			// to restore.
			if (jrp != null && !(jrp.getGlassPane () instanceof LoaderPanel)) {
				oldGlass = jrp.getGlassPane ();
				wasGlassVisible = oldGlass.isVisible ();
				jrp.getRootPane ().setGlassPane (this);
			}
		}
		setOpaque (true);
		if (rebuildPlaceholder != null) {
			// The snapshot becomes the panel background through these client properties.
			putClientProperty ("bgImage",new ImageIcon (rebuildPlaceholder));
			putClientProperty ("bgFill","none");
			putClientProperty ("bgAnchor","northwest");
		}
		setVisible (true);
		// Start time for TOTAL TIME in printPaintStats.
		lifeTime = System.currentTimeMillis ();
		return validationToken;
	}
	
	/**
	 * Shows a loading message that is stays constantly in the panel until
	 * showLoadProgress or loadComplete is called. This should therefore 
	 * ideally be called before something that takes a while to complete
	 * so that the user can see what is happening while loading is being done.
	 */
	@Override
	public void showLoadLabel (String labelStr) {
		// The first call builds the layout: the label in row 0 with weighty 0, and a filler in row
		// 2 with weighty 1 that pushes it to the top. Row 1 stays free for the progress bar.
		if (label == null) {
			label = new JLabel (labelStr,JLabel.CENTER);
			label.setVerticalAlignment (JLabel.TOP);
			label.putClientProperty ("OutlineColor",Color.BLACK);
			label.setFont (label.getFont().deriveFont (20.0f));
			add (label, new GridBagConstraints (0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));		
			add (Box.createGlue (), new GridBagConstraints (0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));		
			revalidate ();
		} else label.setText (labelStr);
	}
	
	/**
	 * Shows the progress bar. Automatically calls showLoadLabel if showLoadLabel was never invoked
	 * so explicity calling showLoadLabel is unneccesary if this method is called.
	 */
	@Override
	public void showLoadProgress (String status) {
		// Ignored unless a session is active.
		if (validationToken == null) return;
		++callCount;
		// Only the first call per session rebuilds the layout and darkens the snapshot. Later
		// calls just set the text with the call count appended, e.g. "Reading 3".
		if (!progressVisible) {
			progressVisible = true;
			loadProgress.setIndeterminate (true);
			if (label == null) {
				showLoadLabel ("Loading data, please wait...");
				loadProgress.setFont (label.getFont());
			}
			loadProgress.setStringPainted(true);
			loadProgress.setString(status);

			// The label and filler are re-added so the progress bar can take row 1 between them.
			removeAll ();
			add (label, new GridBagConstraints (0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));
			add (loadProgress, new GridBagConstraints (0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));
			add (Box.createGlue (), new GridBagConstraints (0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));
			ImageIcon imgIcon = (ImageIcon)getClientProperty ("bgImage");
			if (imgIcon != null) {
				BufferedImage rebuildPlaceholder = null;
				if (imgIcon.getImage () instanceof BufferedImage) rebuildPlaceholder = (BufferedImage)imgIcon.getImage ();
				if (rebuildPlaceholder != null) {
					// Darkens the snapshot in place with black at alpha 100 of 255. The new
					// ImageIcon is a different object, so the client property change is seen.
					Graphics g = rebuildPlaceholder.getGraphics ();
					g.setColor (new Color (0,0,0,100));
					g.fillRect (0, 0, rebuildPlaceholder.getWidth (),rebuildPlaceholder.getHeight ());
					g.dispose ();
					putClientProperty ("bgImage",new ImageIcon (rebuildPlaceholder));
				}
			}
			validate ();
			// Paints synchronously instead of queueing a repaint, so the bar shows even while the
			// caller keeps the event thread busy.
			paintImmediately (getVisibleRect ());
		} else loadProgress.setString(status + " " + callCount);
	}
	
	/**
	 * Returns true if an init method has been called but loadComplete has not been called yet.
	 */
	@Override
	public boolean isPanelVisible () {
		if (validationToken != null) return true;
		return false;
	}
	
	/**
	 * Returns the load label. This will be null if no show method has been called yet. 
	 */
	protected JLabel getLoadLabel () { return label; }
	
	/**
	 * Returns the progress bar. This will be present even before 'show' is called but be
	 * invisible.
	 */
	protected JProgressBar getLoadProgress () { return loadProgress; }

	/**
	 * Dismiss the panel. The panel should disappear. Hurrah.
	 */
	@Override
	public void loadComplete () { loadComplete (null); }
	
	/**
	 * Dismiss the panel. The panel should disappear. Hurrah.
	 */
	@Override
	public void loadComplete (Object validationToken) {
		// A null token dismisses any session, and a matching token dismisses only its own. A
		// mismatch is logged while a session is active and silently ignored otherwise.
		if (validationToken == null || validationToken == this.validationToken) {
			this.validationToken = null;
			setVisible (false);
			putClientProperty ("bgImage",null);
			JRootPane jrp = getRootPane();
			// Restores only if this panel is still the glass pane. With no saved pane, a blank
			// JPanel is installed.
			if (jrp != null && jrp.getGlassPane () == this) { 
				if (oldGlass != null) {
					jrp.setGlassPane (oldGlass);
					oldGlass.setVisible (wasGlassVisible);
					if (wasGlassVisible) {
						oldGlass.validate ();
						oldGlass.repaint ();
					}
				} else jrp.setGlassPane (new JPanel ());
			}
			// Reset so the next show call rebuilds the layout from scratch.
			removeAll ();
			label = null;
			progressVisible = false;
		} else if (this.validationToken != null && validationToken != this.validationToken) LOGGER.error ("UNABLE TO DISMISS DUE TO TOKEN MISMATCH. EXPECTED: {} GOT: {}",this.validationToken,validationToken); 
	
	}
	
	protected void printPaintStats () {
		System.out.println ("TOTAL CALL COUNT: " + callCount + " PAINT COUNT: " + paintCount + " PAINT TIME: " + paintTime + " TOTAL TIME: " + (System.currentTimeMillis () - lifeTime));

	}
	
}
