package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.UIUtils;

import java.util.Map;

/**
 * Acts as the singleton for a file chooser factory.  Should slightly expand the functionality of
 * JFileChooser to encompass parameters, as well as bridge functionality to provide plugins, etc to 
 * explicitly define the chooser used by the application as a whole.
 *
 */
public class FileChooserFactory implements IFileChooserFactory{
    /**
     * Created on the first getDefault call; the private constructor keeps this the only instance.
     */
    private static FileChooserFactory singleton;
    
    public static FileChooserFactory getDefault(){
        if (singleton == null)
            singleton = new FileChooserFactory();
        return singleton;
    }
    
    /**
     * Goes through the singleton, so an active factory installed there also applies to this static
     * shortcut.
     */
    public static final IFileChooser createFileChooser(IFileChooserParameter[] params,
                                                       Map<String, Object> restoredValues,
                                                       boolean imagePreview){
        return getDefault().createChooser(params, restoredValues, imagePreview);
    }
    
    private IFileChooserFactory activeFactory;
    
    private FileChooserFactory() {
        //do nothing for now.
    }
    
    public IFileChooserFactory getActiveFactory() {
        return this.activeFactory;
    }
    
    public void setActiveFactory(IFileChooserFactory activeFactory) {
        this.activeFactory = activeFactory;
    }

    @Override
    public IFileChooser createChooser(IFileChooserParameter[] params, Map<String, Object> restoredValues,
            boolean imagePreview) {
        // Delegates to an installed factory; the check against this stops endless recursion if the
        // singleton is set as its own active factory.
        if (activeFactory != null && activeFactory != this)
            return activeFactory.createChooser(params, restoredValues, imagePreview);
        
        // Only non-classic UIs pass a background pane colour key; the classic UI passes null.
        String backgroundPaneColorKey = null;
        if (!UIUtils.isClassicUI())
            backgroundPaneColorKey = "Color.dark";
        return new RestrictedFileChooser(params, restoredValues, imagePreview, backgroundPaneColorKey);
    }
}
