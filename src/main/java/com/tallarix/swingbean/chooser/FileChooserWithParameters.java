/*
 * A JFileChooser that adds the parameter panel built by FileChooserHelper below the standard
 * dialog, and can limit choices to image files with a live preview and a thumbnail view. The
 * constructor gives the helper its parameters before the restored values, so restored values win
 * over defaults, and createDialog asks the helper for a fresh panel whenever a dialog is built.
 * showSaveDialog centres the dialog on hidden parents and can reopen itself until the user
 * confirms overwriting a file. In the touch UI, showDialog rearranges the chooser's own children
 * into a split pane when the root pane is shorter than the chooser.
 */
package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * This is a extension of the JfileChooser which allows for additional parameters to be
 * included in the configuration of the file chooser output.
 * 
 * Currently supported parameters are Boolean's, String's (combo string boxes if constraints
 * supported), and JCompoenents (with or without descriptions)
 *
 */
public class FileChooserWithParameters extends JFileChooser implements IFileChooser {
    private static final long serialVersionUID = 4920131165418171024L;

    private FileChooserHelper helper;
    /**
     * Created on first request and then reused, so the same instance is the one added and removed
     * by clearFileFilters.
     */
    private FileFilter allFileFilter;

    
    /**
     * Captured once, on the first touch layout pass, so later passes rebuild from the chooser's
     * original four children rather than from the rearranged ones.
     */
    private Component[] originalChildren = null;
    private JPanel accessory = null;

    protected FileChooserWithParameters(IFileChooserParameter[] params,
            Map<String, Object> restoredValues) {
        this(params, restoredValues, false);
    }
    
    protected FileChooserWithParameters(IFileChooserParameter[] params,
            Map<String, Object> restoredValues, boolean imagePreview) {
        helper = new FileChooserHelper(this);

        // Order matters: setParams resets the settings map, so restored values must be applied
        // after it.
        helper.setParams(params);
        helper.setRestoredValues(restoredValues);

        if (imagePreview){
            // Directories are always accepted so the user can still navigate. The match has no dot
            // and ignores case, so "photo.JPEG" matches "jpeg".
            setFileFilter(new FileFilter(){
                //jpg, jpeg, png, gif, svg
                private String[] extensions = new String[]{"jpg","jpeg","png","gif","svg"};

                @Override
                public boolean accept(File f) {
                    if (f.getName().toLowerCase().startsWith(ExtendedFileNameExtensionFilter.WINDOWS_HIDDEN_PREFIX))
                        return false;
                    for (String extension : extensions){
                        if (f.isDirectory() || f.getName().toLowerCase().endsWith(extension))
                            return true;
                    }
                    return false;
                }

                @Override
                public String getDescription() {
                    // deepToString gives "[jpg, jpeg, png, gif, svg]"; dropping the brackets
                    // yields "Image Files (jpg, jpeg, png, gif, svg)".
                    String allNames = Arrays.deepToString(extensions);
                    allNames = allNames.substring(1,allNames.length()-1);
                    return "Image Files (" + allNames + ")";
                }});

            // bgFill "shrink" and bgAnchor "center" control how the preview panel paints the
            // bgImage property.
            accessory = FileChooserHelper.createPreviewPanel();
            accessory.setPreferredSize(new Dimension(400,300));
            UIUtils.formatInsetJPanel(accessory);
            accessory.putClientProperty("bgFill", "shrink");
            accessory.putClientProperty("bgAnchor", "center");
            
            addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener(){
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The image is read inside this listener, so a large file delays the selection
                    // change until it has loaded.
                    File file = getSelectedFile();
                    
                    // accept uses the chooser's current filter, so with another filter chosen a
                    // file that filter rejects clears the preview.
                    if (file == null || file.isDirectory() || !accept(file)){
                        accessory.putClientProperty("bgImage", null);
                    } else{
                        try{
                            Image i = ImageIO.read(file);
                            // ImageIO.read returns null for a file no installed reader can decode,
                            // and the preview is then cleared.
                            if (i != null){
                                accessory.putClientProperty("bgImage", new ImageIcon(i));
                            } else{
                                accessory.putClientProperty("bgImage", null);
                            }
                            accessory.repaint();//need to repaint as we are setting the background property over and over
                        }catch(MalformedURLException ex){
                            // ignored
                        } catch(IOException ex){
                            // An unreadable file clears the preview.
                            accessory.putClientProperty("bgImage", null);
                            accessory.repaint();
                        }
                    }
                }});
            setAccessory(accessory);
            
            // Widens the chooser to leave room for the 400x300 preview next to the file list.
            setPreferredSize(new Dimension(1200,800));
            
            setFileView(new ThumbnailView(this));
        }
    }

    @Override
    public void clearFileFilters() {
        boolean acceptAll = isAcceptAllFileFilterUsed();
        // Removing every filter also removes the accept-all one; setting the flag back to true
        // adds it again, so only the accept-all filter remains.
        for (FileFilter f : getChoosableFileFilters()){
            removeChoosableFileFilter(f);
        }
        if (acceptAll)
            setAcceptAllFileFilterUsed(true);
    }
    
    @Override
    public FileFilter getAcceptAllFileFilter() {
        if (allFileFilter == null)
            allFileFilter = new ExtendedFileNameExtensionFilter();
        return allFileFilter;
    }
    
    @Override
    public IFileChooserParameter[] getParameterDescriptors() {
        return this.helper.getParameterDescriptors();
    }

    @Override
    public Map<String, Object> getParameterSettings() {
        return this.helper.getParameterSettings();
    }
    
    @Override
    public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
        if (UIUtils.isTouchUI()){//touch ui - fit the dialog into the root pane
            JRootPane rp = SwingUtilities.getRootPane(parent);
            // Only rearranges when the root pane is shorter than the chooser's preferred height;
            // otherwise the normal layout is used.
            if (rp != null && rp.getSize().height < getPreferredSize().height){// we should resize the contents of this dialog
                if (this.originalChildren == null)
                    this.originalChildren = getComponents();
                //only do it if the source is as expected:
                if (this.originalChildren.length == 4){
                    Dimension rpD = rp.getSize();

                    // The preview is made square, sized to the root pane's height.
                    if (accessory != null)
                        accessory.setPreferredSize(new Dimension(rpD.height, rpD.height));
                    Dimension pSize = getPreferredSize();
                    // Clamps each side to the root pane; a preferred 1200x800 in a 1024x600 root
                    // pane becomes 1024x600.
                    setPreferredSize(new Dimension(Math.min(pSize.width, rpD.width), Math.min(pSize.height, rpD.height)));

                    // The old layout is cleared first; the saved children are then re-added, each
                    // under its new parent.
                    removeAll();
                    add(originalChildren[0], BorderLayout.NORTH);
                    JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                    jsp.setLeftComponent(originalChildren[2]);

                    JPanel others = new JPanel(new GridBagLayout());
                    others.add(originalChildren[1], new GridBagConstraints(0,   // x
                            0,          // y
                            1,          // width
                            1,          // height
                            1.0,        // weightx
                            1.0,        // weighty
                            GridBagConstraints.CENTER,      // anchor
                            GridBagConstraints.BOTH,        // fill
                            new Insets(5,5,5,5),            // insets
                            0,          // ipadx
                            0));        // ipady
                    others.add(originalChildren[3], new GridBagConstraints(1,  // x
                            0,          // y
                            1,          // width
                            1,          // height
                            1.0,        // weightx
                            1.0,        // weighty
                            GridBagConstraints.SOUTH,       // anchor
                            GridBagConstraints.HORIZONTAL,  // fill
                            new Insets(5,5,5,5),            // insets
                            0,          // ipadx
                            0));        // ipady
                    jsp.setRightComponent(others);
                    // Resize weight 0.5 gives the two sides equal shares of extra space.
                    jsp.setResizeWeight(0.5);
                    jsp.setDividerLocation(0.5);
                    add(jsp, BorderLayout.CENTER);
                }
            }
        }
        // super.showDialog builds a new dialog through createDialog on every call.
        return super.showDialog(parent, approveButtonText);
    }

    @Override
    public int showSaveDialog(Component parent, boolean promptForOverwrite) throws HeadlessException {
        JWindow customParent = null;
        try{
            // A hidden parent cannot anchor the dialog, so a visible 1x1 window is centred on its
            // bounds instead; with parent bounds (100,100,800,600) it lands at (499,399).
            if (parent != null && !parent.isVisible()){
                customParent = new JWindow();
                customParent.setSize(1,1);
                
                // center this dialog
                Rectangle parentRect = parent.getBounds();
                Rectangle myRect = customParent.getBounds();
                int x = parentRect.x + ((parentRect.width - myRect.width) / 2);
                int y = parentRect.y + ((parentRect.height - myRect.height) / 2);
                customParent.setLocation(x, y);
                customParent.setVisible(true);
            }
    
            int result = super.showSaveDialog(customParent != null ? customParent : parent);
            // Declining the overwrite prompt reopens the save dialog; accepting, cancelling or
            // picking a new file ends the loop. Each reopening builds a new dialog and parameter
            // panel from the current settings map, so edits are kept.
            while (result == JFileChooser.APPROVE_OPTION && promptForOverwrite && getSelectedFile().exists()){
                if (JOptionPane.showConfirmDialog(customParent != null ? customParent : parent, 
                        "\""+getSelectedFile().getName()+"\" already exists.\nWould you like to replace it?",
                        "Replace File", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                    break;
                }else{
                    result = super.showSaveDialog(customParent != null ? customParent : parent);
                }
            }
            return result;
        } finally {
            if (customParent != null){
                customParent.setVisible(false);
                customParent.dispose();
            }
        }
    }
    
    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        
        // A new panel is built for each dialog, seeded from the current settings map.
        JPanel panel = helper.createParameterPanel();
        
        if (panel != null) {
            dialog.getContentPane().add(panel,BorderLayout.SOUTH);
            // pack grows the dialog to fit the added south panel.
            dialog.pack();
        }

        // getLocationOnScreen throws for a parent that is not showing, hence the check; screen
        // coordinates are used because getBounds is relative to the parent's own container.
        if (parent != null && parent.isShowing()){
            Point location = parent.getLocationOnScreen();
            //same as above
            Rectangle parentRect = parent.getBounds();
            Rectangle myRect = dialog.getBounds();
            int x = location.x + ((parentRect.width - myRect.width) / 2);
            int y = location.y + ((parentRect.height - myRect.height) / 2);
            dialog.setLocation(x, y);
        }
        
        return dialog;
    }

    @Override
    public void repaintIcon(File file) {
        // Repaints the whole chooser, not a single icon.
        super.repaint();
    }

    @Override
    public File getSelectedFileWithExtension() {
        return helper.getSelectedFileWithExtension();
    }
}
