package com.tallarix.swingbean.chooser;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file filter that adds the properties to the default Java FileNameExtensionFilter
 * such that it can contain no extensions.  In that case, it will forward to the AllFileFilter
 * (ie, accept all files, and display the description of that accept all filter).
 */
public class ExtendedFileNameExtensionFilter extends FileFilter {
    /**
     * File names starting with this prefix are rejected by every filter in this class, including
     * the accept-all case, and by the image filter in FileChooserWithParameters.
     */
    public static final String WINDOWS_HIDDEN_PREFIX = "!!!!!";

    private boolean all = false;
    private String description;
    private FileNameExtensionFilter filter;
    

    /**
     * Accept-all filter with no description, so getDescription falls back to the look-and-feel's
     * accept-all text.
     */
    public ExtendedFileNameExtensionFilter() {
        all = true;
        description = null;
    }

    public ExtendedFileNameExtensionFilter(final FileNameExtensionFilter filter) {
        this.filter = filter;
    }

    /**
     * A null or empty extension list makes this an accept-all filter that keeps the given
     * description.
     */
    public ExtendedFileNameExtensionFilter(String description, String... extensions){
        if (extensions == null || extensions.length == 0){
            all = true;
            this.description = description;
        } else {
            this.filter = new FileNameExtensionFilter(description, extensions);
        }
    } 

    @Override
    public boolean accept(final File f) {
        // Null is rejected before the name check, which would otherwise throw.
        if (f == null)
            return false;
        
        if (f.getName().startsWith(WINDOWS_HIDDEN_PREFIX))
            return false;
        
        if (all) {
            return true;
        } else {
            return filter.accept(f);
        }
    }

    public String[] getExtensions(){
        // Accept-all filters report a single "*" entry, so callers always get a non-empty array.
        if (all)
            return new String[]{"*"};
        return filter.getExtensions();
    }

    @Override
    public String getDescription() {
        if (all) {
            if ( description == null ) {
                return UIManager.getString("FileChooser.acceptAllFileFilterText");
            } else
                return description;
        } else {
            return filter.getDescription();
        }
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
