/*
 * Builds a Swing panel of controls from an array of IFileChooserParameter descriptors and keeps
 * the user's choices in a map keyed by parameter ID, which the owning chooser reads back through
 * getParameterSettings. setParams installs the descriptors with an empty map, and
 * setRestoredValues then replaces that map, so calling them in that order carries earlier values
 * into the panel. createParameterPanel fills in defaults for IDs the map lacks and wires each
 * control's listener to write back into the same map. The helper also adds the active filter's
 * first extension to a selected name that lacks one, and makes a preview panel that paints an icon
 * held in a client property.
 */
package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.Paint9;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A helper for a file chooser.  Currently only works with the normal JFileChooser.
 * Mostly meant to unify the code for a FileSaverPanel and used in other more complicated
 * implementations.
 *
 */
public class FileChooserHelper {

    
    /**
     * Current value for each parameter ID. The map given to setRestoredValues is stored as is, not
     * copied, so the caller's map receives every edit the controls make.
     */
    private Map<String,Object> configParams;
    private IFileChooserParameter[] params;
    private IFileChooser owner;

    public FileChooserHelper(IFileChooser owner) {
        this.owner = owner;
    }
    
    /**
     * Replaces the settings map with an empty one, so any values restored before this call are
     * dropped; restore values after this call.
     */
    public void setParams(IFileChooserParameter[] params){
        this.params = params;
        configParams = new HashMap<String, Object>();
    }
    
    /**
     * A null map is accepted here; createParameterPanel swaps it for an empty one before use.
     */
    public void setRestoredValues(Map<String,Object> restoredValues){
        configParams = restoredValues;
    }
    
    /**
     * Returns null when no descriptors are set. Each descriptor gets its own row, starting at
     * gridY 1: a Boolean gets a check item in column 1, a String gets a label in column 0 and a
     * combo or text field in column 1, and a JComponent gets the descriptor's own default value.
     * Descriptors of any other type use up a row number but add nothing.
     */
    protected JPanel createParameterPanel(){
        if (configParams == null)
            configParams = new HashMap<String, Object>();
        if (this.params != null) {
            JPanel returnPanel = new JPanel(new GridBagLayout());
            int gridY = 0;
            for (final IFileChooserParameter param : params) {
                Object startingValue = null;
                // containsKey rather than a null test, so a restored null stays null instead of
                // falling back to the default; for example {"quality": null} keeps null in the map
                // even though the default is ignored.
                if (!configParams.containsKey(param.getParamID())){
                    startingValue = param.getDefaultValue();
                    configParams.put(param.getParamID(), startingValue);
                } else {
                    startingValue = configParams.get(param.getParamID());
                }

                gridY++;
                if (Boolean.class.equals(param.getParamType())) {
                    // Only Boolean.TRUE selects the item, so a null or non-Boolean stored value
                    // shows as unchecked.
                    final JCheckBoxMenuItem check = new JCheckBoxMenuItem(param.getParamName());
                    check.setSelected(Boolean.TRUE.equals(startingValue));

                    // ChangeListener also fires when the item is armed or pressed; each event
                    // stores the current selection, so the map always ends up with the visible
                    // state.
                    check.addChangeListener(new ChangeListener() {
                        @Override
                        public void stateChanged(ChangeEvent e) {
                            configParams.put(param.getParamID(), check.isSelected());
                        }
                    });
                    check.setEnabled(param.isEnabled());
                    returnPanel.add(check,
                            new GridBagConstraints(1, gridY, 1, 1, 1.0, 0.0, 
                                    GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL, 
                                    new Insets(0, 0, 0, 0), 0, 0));
                } else if (String.class.equals(param.getParamType())) {
                    JLabel label = new JLabel();
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    label.setText(param.getParamName() + ":");
                    returnPanel.add(label,
                            new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL, 
                                    new Insets(0, 0, 2, 2), 0, 0));
                    
                    // A String[] constraint turns the field into a fixed list of choices; null
                    // entries are skipped so they cannot be chosen.
                    if (param.getConstraint() instanceof String[]) {
                        final JComboBox combo = new JComboBox();
                        for (String str : (String[])param.getConstraint()){
                            if (str != null)
                                combo.addItem(str);
                        }
                        // With a null starting value the combo shows its first item while the map
                        // still holds null until the user picks something. An uneditable JComboBox
                        // also ignores a value that is not in its list.
                        if (startingValue != null)
                            combo.setSelectedItem(startingValue);
                        
                        // Item events arrive for both the deselected and the newly selected item;
                        // each stores getSelectedItem, so the last one leaves the new choice in
                        // the map.
                        combo.addItemListener(new ItemListener() {
                            @Override
                            public void itemStateChanged(ItemEvent e) {
                                configParams.put(param.getParamID(),combo.getSelectedItem());
                            }
                        });
                        combo.setEnabled(param.isEnabled());
                        returnPanel.add(combo,
                                new GridBagConstraints(1, gridY, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL, 
                                        new Insets(0, 0, 2, 0), 0, 0));
                    } else {
                        // A non-String starting value is shown through toString, but once edited
                        // the map holds the text as a String.
                        final JTextField textField = new JTextField();
                        textField.setText(startingValue != null ? startingValue.toString() : "");
                        // All three callbacks store the full text, so any insert, removal or
                        // attribute change leaves the map matching the field.
                        textField.getDocument().addDocumentListener(new DocumentListener() {
                            @Override
                            public void insertUpdate(DocumentEvent e) {
                                configParams.put(param.getParamID(), textField.getText());
                            }
                            @Override
                            public void removeUpdate(DocumentEvent e) {
                                configParams.put(param.getParamID(), textField.getText());
                            }
                            @Override
                            public void changedUpdate(DocumentEvent e) {
                                configParams.put(param.getParamID(), textField.getText());
                            }
                        });
                        textField.setEnabled(param.isEnabled());
                        returnPanel.add(textField,
                                new GridBagConstraints(1, gridY, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL, 
                                        new Insets(0, 0, 2, 0), 0, 0));
                    }
                } else if (JComponent.class.isAssignableFrom(param.getParamType())
                        && param.getDefaultValue() instanceof JComponent) {
                    // The component added is the descriptor's own default value instance, and
                    // Swing removes a component from its old parent when it is added to a new one,
                    // so building a second panel moves it out of the first.
                    if (param.getParamName() != null) {
                        JLabel label = new JLabel();
                        label.setHorizontalAlignment(SwingConstants.RIGHT);
                        label.setText(param.getParamName() + ":");
                        returnPanel.add(label,
                                new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL, 
                                        new Insets(0, 0, 2, 2), 0, 0));
                        returnPanel.add((JComponent)param.getDefaultValue(),
                                new GridBagConstraints(1, gridY, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
                                        new Insets(0, 0, 0, 0), 0, 0));
                    } else {
                        returnPanel.add((JComponent)param.getDefaultValue(),
                                new GridBagConstraints(0, gridY, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
                                        new Insets(0, 0, 0, 0), 0, 0));
                    }
                }
            }

            // Two empty panels with weightx 1.0 flank the grid, which has weightx 0.0, so extra
            // width is split evenly on both sides and the parameter grid stays centred at its
            // preferred width.
            JPanel realReturn = new JPanel(new GridBagLayout());
            realReturn.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
            realReturn.add(returnPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
            realReturn.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

            return realReturn;
        }
        return null;
    }

    /**
     * Will retrieve the selected file from the file chooser.  If any of the supported extensions
     * are in the name, will return immediately.  Otherwise it will append the first supported
     * extension as part of the filename (and return it).
     * If the current filter is not an ExtendedFileNameExtensionFilter, the selected file
     * is returned unchanged.
     * @return the selected file, with an extension where one applies
     */
    public File getSelectedFileWithExtension() {
        File file = owner.getSelectedFile();
        if (owner.getFileFilter() instanceof ExtendedFileNameExtensionFilter) {
            String[] exts = ((ExtendedFileNameExtensionFilter)owner.getFileFilter()).getExtensions();
            // The match is case-insensitive and includes the dot, so "Clip.MOV" matches "mov". The
            // accept-all filter ("*") adds no extension.
            String nameLower = file.getName().toLowerCase();
            for (String ext : exts) {
                // For example "report.TXT" under {"csv", "txt"} is returned as is.
                if ("*".equals(ext) || nameLower.endsWith("." + ext.toLowerCase())){
                    return file;
                }
            }
            // Otherwise the first extension is appended: "report" under {"csv", "txt"} becomes
            // "report.csv", and "report.gz" under {"csv"} becomes "report.gz.csv".
            file = new File(file.toString() + '.' + exts[0]);
        }
        return file;
    }

    /**
     * @return a panel that paints its "bgImage" client property, an Icon, as its "bgFill" and
     *         "bgAnchor" client properties say
     */
    static JPanel createPreviewPanel() {
        return new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Painting after super puts the icon over the normal panel background.
                Paint9.paintBackgroundIcon(this, g);
            }
        };
    }

    /**
     * Returns the live map, not a copy; it is null if setRestoredValues was given null and no
     * panel has been built since.
     */
    public Map<String, Object> getParameterSettings() {
        return this.configParams;
    }

    public IFileChooserParameter[] getParameterDescriptors() {
        return this.params;
    }
}
