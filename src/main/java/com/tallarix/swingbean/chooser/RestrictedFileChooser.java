/*
 * Shows a modal Swing dialog for picking a file to open or save, implementing IFileChooser; when
 * the "filesystem.root" system property names an existing directory, folder browsing goes through
 * a restricted file system view rooted there. Callers set the current directory, selected file and
 * filters first, then call showDialog, which wraps the panel built in the constructor in a new
 * dialog, blocks until Cancel, Open or Save, Enter or a double click hides it, and returns the
 * option stored in ret. The filter list is one Vector shared with the filter combo box, and the
 * panel switches between a short and a tall arrangement at a height of 300 pixels. Selecting a
 * file fills the name field and, when enabled, the image preview; the file pane, directory list
 * and helper are each given the chooser itself.
 */
package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.UIUtils;
import com.tallarix.common.lnf.util.IconCreationException;
import com.tallarix.common.lnf.util.IconFactory;
import com.tallarix.swingbean.PropertyLineBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * This implementation is a simple/limited drop-in replacement for JFileChooser (only the
 * methods listed in IFileChooser are supported)
 */
public class RestrictedFileChooser implements IFileChooser, FilePane.FileDoubleClickListener
{
    /**
     * Loaded on the first construction and shared by every chooser instance, so the 16 or 32 pixel
     * variant chosen from UIUtils.isLargeFonts() at that moment stays for later instances; the
     * same holds for the new-folder icon.
     */
    private static ImageIcon DETAILS_ICON = null;
    private static ImageIcon NEW_FOLDER_ICON = null;

    private JButton newFolderButton;
    private JToggleButton detailsButton;
    private JButton cancelButton;
    private JButton confirmButton;
    private FileSystemList fsList;
    private String dialogTitle;
    private File selectedFile;
    /**
     * Current directory returned by getCurrentDirectory(); only setCurrentDirectory writes it,
     * after moving up to a traversable folder.
     */
    private File selectedDirectory;
    private boolean useAllFilter = true;
    /**
     * Backing store of the filter combo box; edits go through fileFilters so the list and the
     * combo box selection stay in step.
     */
    private Vector<FileFilter> filters = new Vector<FileFilter>();
    private FileFilter allFileFilter;
    private FileChooserHelper helper;
    private FilePane filePane;
    private JTextField fileName;
    private JComboBox<FileFilter> fileFilters;
    private JPanel panel;
    private JPanel buttonPanel;
    private boolean imagePreview;
    /**
     * True only while showDialog has the dialog up; setCurrentDirectory refreshes the panes only
     * while it is set.
     */
    private boolean dialogVisible = false;
    private JPanel imagePanel;
    private FileSystemView fileSystemView;
    /**
     * A new dialog is created on each showDialog call; the button handlers hide whichever one is
     * current.
     */
    private JDialog jd;
    /**
     * showDialog presets this to CANCEL_OPTION, so closing the window by its frame also reports a
     * cancel; only the Cancel and confirm handlers overwrite it.
     */
    private int ret = JFileChooser.ERROR_OPTION;
    /**
     * Null until checkPanelLayout first runs, then TRUE for the layout used at heights of 300 or
     * less and FALSE above; comparing it with the new height keeps resizes within one band from
     * rebuilding the panel.
     */
    private Boolean shortLayout;
    /**
     * Built from the helper's parameters by the four-argument constructor and null with the
     * no-argument one, in which case both layouts leave it out.
     */
    private JPanel paramPanel;
    

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getFileSystemView() */
    @Override
    public FileSystemView getFileSystemView()
    {
        return fileSystemView;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#setFileSystemView(javax.swing.filechooser.FileSystemView) */
    @Override
    public void setFileSystemView(FileSystemView view)
    {
        fileSystemView = view;
    }
    
    /**
     * Creates a file chooser, restricted to the directory named by the "filesystem.root" system
     * property when that directory exists.
     */
    public RestrictedFileChooser()
    {
        // Only an existing directory turns on the restricted view; an unset property, a missing
        // path or a plain file leaves the platform's default view.
        String fsRoot = System.getProperty("filesystem.root");
        if (fsRoot != null)
        {
            File f = new File(fsRoot);
            if (f.exists() && f.isDirectory())
                fileSystemView = new RestrictedFileSystemView(f);
        }
        if (fileSystemView == null)
            fileSystemView = FileSystemView.getFileSystemView();
        imagePreview = false;

        // Built once and reused: checkPanelLayout fills it and showDialog places it in each new
        // dialog.
        panel = new JPanel(new GridBagLayout());

        // file name
        fileName = new JTextField();
        fileName.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                // Enter in the name field runs the same checks as pressing the confirm button.
                if (e.getKeyChar() == '\n')
                    confirmButton.doClick();
            }
        });
        
        // The model created here holds the filters Vector itself, so edits made through the combo
        // box show up in filters.
        fileFilters = new JComboBox<FileFilter>(filters);
        fileFilters.setRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 53217776824129145L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Shows each filter by its description rather than its toString text, and sets
                // opacity and colours by hand so the selected row is filled with the list's
                // selection colours while other rows stay transparent.
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (c instanceof JLabel && value instanceof FileFilter)
                {
                    ((JLabel) c).setText(((FileFilter) value).getDescription());
                    if (isSelected)
                    {
                        ((JLabel) c).setOpaque(true);
                        c.setBackground(list.getSelectionBackground());
                        c.setForeground(list.getSelectionForeground());
                    }
                    else
                    {
                        ((JLabel) c).setOpaque(false);
                        c.setBackground(list.getBackground());
                        c.setForeground(list.getForeground());
                    }
                }
                return c;
            }
        });
        if (filters != null && filters.size() > 0)
        {
            fileFilters.setSelectedItem(filters.firstElement());
        }
        // Any change of selection, including one made through setFileFilter, re-lists the file
        // pane under the new filter.
        fileFilters.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                filePane.init();
            }
        });
        
        // The helper, file pane and directory list exist before any layout runs, so
        // checkPanelLayout can always place them.
        helper = new FileChooserHelper(this);
        filePane = new FilePane(this,false);
        filePane.setFileDoubleClickListener(this);
        
        fsList = new FileSystemList(this);
        
        if (DETAILS_ICON == null)
            DETAILS_ICON = new ImageIcon(RestrictedFileChooser.class.getResource("icons/table_" + (UIUtils.isLargeFonts() ? "32" : "16") + ".png"));
        detailsButton = new JToggleButton(DETAILS_ICON);
        detailsButton.putClientProperty("look", "flat");
        detailsButton.setMargin(new Insets(0, 5, 0, 5));
        detailsButton.setToolTipText("Details");
        detailsButton.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The toggle's state switches the file pane between its detail view and its plain
                // view.
                filePane.setDetailsMode(detailsButton.isSelected());
            }
        });
        
        if (NEW_FOLDER_ICON == null)
            NEW_FOLDER_ICON = new ImageIcon(RestrictedFileChooser.class.getResource("icons/folder_add_" + (UIUtils.isLargeFonts() ? "32" : "16") + ".png"));
        newFolderButton = new JButton(NEW_FOLDER_ICON);
        newFolderButton.putClientProperty("look", "flat");
        newFolderButton.setMargin(new Insets(0, 5, 0, 5));
        newFolderButton.setToolTipText("New Folder");
        newFolderButton.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Proposes the first free name: with "New Folder" and "New Folder 1" already
                // present the counter reaches 2 and "New Folder 2" is offered.
                File f = new File(getCurrentDirectory(),"New Folder");
                int counter = 1;
                while (f.exists())
                {
                    f = new File(getCurrentDirectory(),"New Folder " + counter++);
                }
                String name = JOptionPane.showInputDialog(panel, "Folder Name", f.getName());
                // Null means the input dialog was cancelled.
                if (name != null)
                {
                    f = new File(getCurrentDirectory(),name);
                    if (!f.exists())
                    {
                        // A failed mkdir leaves the current directory unchanged and shows no
                        // message.
                        if (!f.mkdir())
                        {
                            return;
                        }
                        // Moves into the new folder and re-lists the file pane.
                        setCurrentDirectory(f);
                        filePane.init();
                    }
                    else if (f.isDirectory())
                    {
                        // Naming an existing folder just moves into it; an existing plain file of
                        // that name is left alone.
                        setCurrentDirectory(f);
                        filePane.updateSelection();
                    }
                }
            }
        });
        
        // buttons
        cancelButton = new JButton("Cancel");
        confirmButton = new JButton("Open");

        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Hiding the modal dialog lets showDialog's setVisible call return with this
                // result.
                ret = JFileChooser.CANCEL_OPTION;
                jd.setVisible(false);
            }
        });

        confirmButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // An empty name keeps the dialog open.
                if (fileName.getText().isEmpty())
                    return;

                // The typed name is resolved against the current directory, not against the
                // previously selected file.
                File f = new File(getCurrentDirectory(),fileName.getText());
                // A typed name must not lead out of where the view lets the user go.
                if (!fileSystemView.isTraversable(f.getParentFile()))
                    return;
                if (f != null && !f.equals(getSelectedFile()))
                {
                    setSelectedFile(f);
                }
                
                File selectedFile = getSelectedFile();
                FileFilter ff = getFileFilter();
                // Entered when no file is set, or when a filter is selected and either rejects the
                // file or the file is a directory; unless an extension can be added below, the
                // dialog stays open.
                if (selectedFile == null || (ff != null && (!ff.accept(selectedFile) || selectedFile.isDirectory())))
                {
                    boolean doReturn = true;
                    // look for auto-extension
                    if (selectedFile != null && selectedFile.getName().indexOf('.') <= 0)
                    {
                        // Auto-extension is tried only for names with no dot after the first
                        // character, such as "report" or ".profile"; the first extension of an
                        // extension filter is appended in lower case unless it is the "*"
                        // wildcard.
                        String exts[] = null;
                        if (ff instanceof ExtendedFileNameExtensionFilter)
                        {
                            exts = ((ExtendedFileNameExtensionFilter)ff).getExtensions();
                        }
                        else if (ff instanceof FileNameExtensionFilter)
                        {
                            exts = ((FileNameExtensionFilter)ff).getExtensions();
                        }
                        if (exts != null && exts.length > 0 && !"*".equals(exts[0]))
                        {
                            // For example "report" with a filter whose first extension is "PDF"
                            // becomes "report.pdf" in the same directory; it is taken only if the
                            // filter accepts that name, and setSelectedFile then shows it in the
                            // name field.
                            f = new File(selectedFile.getParentFile(),selectedFile.getName() + "." + exts[0].toLowerCase());
                            if (ff.accept(f))
                            {
                                setSelectedFile(f);
                                doReturn = false;
                            }
                        }
                    }
                    if (doReturn)
                    {
                        return;
                    }
                }
                    
                // Reached with a file the selected filter accepts, or with no filter selected.
                ret = JFileChooser.APPROVE_OPTION;
                jd.setVisible(false);
            }
        });

        
        
        this.buttonPanel = new JPanel(new GridBagLayout());

        panel.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // Every resize re-checks the height band; checkPanelLayout rebuilds only when the
                // band changes.
                checkPanelLayout();
            }

        });
    }

    /**
     * Rebuilds the panel for one of two arrangements picked by its current height: 300 or less
     * gives a column of controls beside the file pane, more gives a stacked layout. It acts only
     * on the first call or when the height crosses that bound, so a resize from 280 to 290 does
     * nothing while 280 to 450 switches to the tall layout.
     */
    protected void checkPanelLayout()
    {
        final int height = panel.getSize().height;
        if ((shortLayout == null || !shortLayout)
                && height <= 300)
        {
            shortLayout = Boolean.TRUE;

            // Both containers are cleared before the same components are added again, so nothing
            // from the other arrangement stays behind.
            panel.removeAll();
            this.buttonPanel.removeAll();

            // The name field and the filter box take the directory list's preferred and minimum
            // heights, so all three rows line up.
            int listHeight = fsList.getListView().getPreferredSize().height;

            // set fixed height
            fileName.setPreferredSize(new Dimension(fileName.getPreferredSize().width, listHeight));
            fileFilters.setPreferredSize(new Dimension(fileFilters.getPreferredSize().width, listHeight));

            listHeight = fsList.getListView().getMinimumSize().height;

            // set same min height
            fileName.setMinimumSize(new Dimension(fileName.getMinimumSize().width, listHeight));
            fileFilters.setMinimumSize(new Dimension(fileFilters.getMinimumSize().width, listHeight));

            int y = 0;

            // controls stacked in a column on the left, file pane on the right
            buttonPanel.add(new JLabel("Look in:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
            
            // Directory list, details toggle and new-folder button share one row; only the list
            // stretches horizontally.
            JPanel jp = new JPanel(new GridBagLayout());
            jp.add(fsList.getListView(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                    0, 0, 2), 0, 0));
            jp.add(detailsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2,
                    0, 2), 0, 0));
            jp.add(newFolderButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                    2, 0, 2), 0, 0));
            buttonPanel.add(jp, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0));
            
            ++y;
            buttonPanel.add(new JLabel("Files of Type: "), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
            buttonPanel.add(fileFilters, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0));

            ++y;
            JComponent spacer = null;
            // The parameter panel is wrapped in a vertical scroll pane so it can shrink in the
            // short height; without parameters an empty panel takes its place.
            if (paramPanel != null)
            {
                JScrollPane jsp = new JScrollPane(paramPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                spacer = jsp;
            }
            else
            {
                spacer = new JPanel();
            }
            PropertyLineBorder.install(spacer,spacer.getForeground(), 0, 0, 1, 0, 0);
            // This is the only cell in the column with vertical weight, so it takes the spare
            // height and pushes the name field and buttons to the bottom.
            buttonPanel.add(spacer, new GridBagConstraints(0, y, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(5,
                    5, 0, 5), 0, 0));

            ++y;
            buttonPanel.add(new JLabel("File Name:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
            buttonPanel.add(fileName, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0));

            ++y;
            // GridLayout gives Cancel and confirm equal widths, with Cancel first.
            JPanel subButtonPanel = new JPanel(new GridLayout(1,0));
            subButtonPanel.add(cancelButton);
            subButtonPanel.add(confirmButton);
            buttonPanel.add(subButtonPanel,new GridBagConstraints(0, y, 2, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            ++y;
            
            // The control column has no horizontal weight, so extra width goes to the file pane in
            // column 1.
            panel.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                    5, 0, 5, 5), 0,2));


            if (this.imagePanel != null)
            {
                // With a preview, the file pane and image panel share a split the user can drag.
                JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,filePane,this.imagePanel);
                panel.add(split, new GridBagConstraints(1,0,2,1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
            }
            else
            {
                panel.add(filePane, new GridBagConstraints(1,0,2,1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
            }

            panel.revalidate();
        }
        else if ((shortLayout == null || shortLayout)
                && height > 300)
        {
            shortLayout = Boolean.FALSE;

            panel.removeAll();
            this.buttonPanel.removeAll();

            int listHeight = fsList.getListView().getPreferredSize().height;

            // set fixed height
            fileName.setPreferredSize(new Dimension(fileName.getPreferredSize().width, listHeight));
            fileFilters.setPreferredSize(new Dimension(fileFilters.getPreferredSize().width, listHeight));

            listHeight = fsList.getListView().getMinimumSize().height;

            // set same min height
            fileName.setMinimumSize(new Dimension(fileName.getMinimumSize().width, listHeight));
            fileFilters.setMinimumSize(new Dimension(fileFilters.getMinimumSize().width, listHeight));

            int y = 0;

            // directory row on top, file pane below, then parameters, file name and the button row
            panel.add(new JLabel("Look in:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
            JPanel jp = new JPanel(new GridBagLayout());
            jp.add(fsList.getListView(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                    0, 0, 2), 0, 0));
            jp.add(detailsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2,
                    0, 2), 0, 0));
            jp.add(newFolderButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                    2, 0, 2), 0, 0));
            panel.add(jp, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 2));
            
            ++y;

            if (this.imagePanel != null)
            {
                JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,filePane,this.imagePanel);
                // The split or the plain file pane sits in row 1 across both columns and carries
                // the only vertical weight, so it takes the spare height.
                panel.add(split, new GridBagConstraints(0,1,2,1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
            }
            else
            {
                panel.add(filePane, new GridBagConstraints(0,y,2,1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
            }
            
            if (paramPanel != null)
            {
                ++y;
                // Setting its minimum to its preferred size stops the grid from squeezing the
                // parameter panel when the dialog gets smaller.
                this.paramPanel.setMinimumSize(paramPanel.getPreferredSize());
                panel.add(this.paramPanel, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0));
            }

            ++y;
            panel.add(new JLabel("File Name:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
            panel.add(fileName, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0));

            ++y;
            panel.add(new JLabel("Files of Type: "), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
            // In the bottom row the filter box fills buttonPanel's width; confirm sits at column 2
            // and Cancel at column 3, so here confirm comes before Cancel, unlike in the short
            // layout.
            buttonPanel.add(fileFilters, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 15), 0, 0));
            buttonPanel.add(cancelButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 2), 5, 0));
            buttonPanel.add(confirmButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 0), 5, 0));

            panel.add(buttonPanel, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                    5, 0, 5, 5), 0,2));

            panel.revalidate();
        }
    }

    /**
     * Builds the base chooser, then hands the parameter descriptors and previously saved values to
     * the helper before its parameter panel is built; with imagePreview it adds a preview pane and
     * selects an image-only filter. A null backgroundPaneColorKey gives the preview the
     * "JPanel.darkBackground" colour and leaves the file pane's background unchanged.
     */
    @SuppressWarnings("serial")
    public RestrictedFileChooser(IFileChooserParameter params[], Map<String, Object> restoredValues, boolean imagePreview, String backgroundPaneColorKey)
    {
        this();
        helper.setParams(params);
        helper.setRestoredValues(restoredValues);
        this.imagePreview = imagePreview;
        if (imagePreview)
        {
            this.imagePanel = FileChooserHelper.createPreviewPanel();
            this.imagePanel.setOpaque(true);
            String colorKey = backgroundPaneColorKey != null ? backgroundPaneColorKey : "JPanel.darkBackground";
            this.imagePanel.setBackground(UIManager.getColor(colorKey));
            // The preview's fill and anchor are set as client properties; setSelectedFile later
            // stores the image itself under "bgImage".
            this.imagePanel.putClientProperty("bgFill", "shrink");
            this.imagePanel.putClientProperty("bgAnchor", "center");
            this.imagePanel.setPreferredSize(new Dimension(200, 50));
            
            // Called while the filter list is still empty, so this filter becomes the only and
            // selected one, and showDialog then adds no accept-all filter.
            setFileFilter(new FileFilter()
            {
                private String extensions[] =
                    {
                            "jpg",
                            "jpeg",
                            "png",
                            "gif",
                            "svg"
                    };
                
                @Override
                public boolean accept(File f)
                {
                    // Names starting with the hidden prefix are rejected before the extension
                    // check, even when they end in an image extension.
                    if (f.getName().toLowerCase().startsWith(ExtendedFileNameExtensionFilter.WINDOWS_HIDDEN_PREFIX))
                        return false;
                    
                    for (String extension : extensions)
                    {
                        // Directories always pass so the user can move into them; other names pass
                        // on a case-insensitive suffix match.
                        if (f.isDirectory() || f.getName().toLowerCase().endsWith(extension))
                            return true;
                    }
                    return false;
                }

                @Override
                public String getDescription()
                {
                    // Arrays.deepToString gives "[jpg, jpeg, png, gif, svg]"; cutting off the
                    // brackets yields "Image Files (jpg, jpeg, png, gif, svg)".
                    String allNames = Arrays.deepToString(extensions);
                    allNames = allNames.substring(1,allNames.length()-1);
                    return "Image Files (" + allNames + ")";
                }
                
            });
        }
        // Created after helper.setParams, since the panel is built from those parameters.
        paramPanel = helper.createParameterPanel();
        if (this.filePane != null && backgroundPaneColorKey != null)
        {
            this.filePane.setBackground(UIManager.getColor(backgroundPaneColorKey));
        }
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getCurrentDirectory() */
    @Override
    public File getCurrentDirectory()
    {
        return this.selectedDirectory;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#setCurrentDirectory(java.io.File) */
    @Override
    public void setCurrentDirectory(File dir)
    {
        // As in JFileChooser, a folder the view cannot traverse gives way to its nearest
        // traversable parent. A null directory falls back to the view's default directory.
        while (dir != null && fileSystemView != null && !fileSystemView.isTraversable(dir))
            dir = fileSystemView.getParentDirectory(dir);
        if (dir == null && fileSystemView != null)
            dir = fileSystemView.getDefaultDirectory();
        boolean updated = false;
        // updated is also true on the first call, even when dir ends up null; a repeated call with
        // the same folder does not re-list.
        if (selectedDirectory == null || !selectedDirectory.equals(dir))
            updated = true;
        this.selectedDirectory = dir;
        // Outside a showing dialog the panes are not refreshed here; showDialog initialises them
        // before the dialog opens.
        if (updated && dialogVisible)
        {
            filePane.init();
            fsList.init();
        }
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getSelectedFile() */
    @Override
    public File getSelectedFile()
    {
        return this.selectedFile;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#setSelectedFile(java.io.File) */
    @Override
    public void setSelectedFile(File file)
    {
        // The field is written before the directory change, and setting a file also moves the
        // current directory to the file's parent, which setCurrentDirectory may raise further to a
        // traversable folder.
        this.selectedFile = file;
        if (file != null)
        {
            setCurrentDirectory(file.getParentFile());
            if (this.imagePanel != null)
            {
                try
                {
                    // extract the file extension
                    String fileName = file.getName();
                    int dotIndex = fileName.lastIndexOf('.');
                    String desiredExtension = null;
                    // An extension needs a dot that is neither first nor last: "photo.PNG" gives
                    // "png", while ".bashrc" and "draft." give none.
                    if (dotIndex > 0 && dotIndex < fileName.length() - 1)
                    {
                        desiredExtension = fileName.substring(dotIndex + 1).toLowerCase(Locale.ENGLISH);
                    }
                    Icon icon = null;
                    if (desiredExtension != null) // first try using extension
                    {
                        FileInputStream fis = null;
                        try
                        {
                            fis = new FileInputStream(file);
                            // The factory picks a loader by extension and reads the stream; when
                            // none matches, icon stays null and the preview is cleared below.
                            icon = IconFactory.getDefault().createIcon(desiredExtension, fis);
                        }
                        catch (IconCreationException e)
                        {
                            // just means no loader for this extension
                        }
                        finally
                        {
                            // The stream is closed in every case; a failure while closing is
                            // ignored.
                            if (fis != null)
                                try
                                {
                                    fis.close();
                                }
                                catch (Exception e2)
                                {
                                }
                        }
                    }
                    else if (!file.isDirectory())
                    {
                        // Files without an extension are tried with ImageIO, which returns null
                        // for formats it cannot read; a directory without an extension is not read
                        // and clears the preview.
                        Image i = ImageIO.read(file);
                        if (i != null)
                            icon = new ImageIcon(i);
                    }
                    // Storing null here clears the preview.
                    this.imagePanel.putClientProperty("bgImage",icon);
                    this.imagePanel.repaint();
                }
                catch (MalformedURLException e1)
                {
                }
                catch (IOException e1)
                {
                    // An unreadable file clears the preview too.
                    this.imagePanel.putClientProperty("bgImage",null);
                    this.imagePanel.repaint();
                }
            }
            // Keeps the name field in step with the selection; the confirm handler relies on this
            // when it swaps in an auto-extended name.
            this.fileName.setText(file.getName());
        }
        else
        {
            if (this.imagePanel != null)
            {
                this.imagePanel.putClientProperty("bgImage",null);
                this.imagePanel.repaint();
            }
            this.fileName.setText("");
        }
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#showDialog(java.awt.Component, java.lang.String) */
    @Override
    public int showDialog(Component parent, String acceptText)
    {
        File currentDir = getCurrentDirectory();
        // A missing or non-directory current folder is replaced by the view's default directory,
        // if that one exists.
        if (currentDir == null || !currentDir.isDirectory() || !currentDir.exists())
        {
            File dir = fileSystemView.getDefaultDirectory();
            if (dir != null && dir.isDirectory() && dir.exists())
                setCurrentDirectory(dir);
        }

        if (this.filters.isEmpty())
        {
            // Ensures at least one filter is listed and selected before the dialog opens.
            this.setFileFilter(getAcceptAllFileFilter());
        }
        Component w = UIUtils.getWindowOrDialog(parent);
        
        // Starts at 900 by 500; with a sized parent window the height is capped at the screen
        // height (the window's own height in touch mode), and a height under 300 makes the dialog
        // as wide as that area. A 1920 by 1080 screen keeps 900 by 500; a touch window of 800 by
        // 280 gives 800 by 280.
        int width = 900;
        int height = 500;
        if (w != null && w.getSize().height > 0 && w.getSize().width > 0)
        {
            int screenHeight = 0;
            int screenWidth = 0;
            if (UIUtils.isTouchUI())
            {
                screenWidth = w.getSize().width;
                screenHeight = w.getSize().height;
            }
            else
            {
                Rectangle bounds = w.getGraphicsConfiguration().getBounds();
                screenWidth = bounds.width;
                screenHeight = bounds.height;
            }
            if (screenWidth > 0 && screenHeight > 0)
            {
                height = Math.min(height, screenHeight);
                if (height < 300)
                {
                    width = screenWidth; 
                }
            }
        }

        // Set before the panes are initialised, so directory changes made while the dialog is up
        // refresh them.
        dialogVisible = true;
        filePane.init();
        fsList.init();

        jd = UIUtils.createDialog(w, Dialog.ModalityType.APPLICATION_MODAL);
        if (height <= 300 && UIUtils.isTouchUI())
        {
            // Short touch-mode dialogs drop the window frame to save space.
            jd.setUndecorated(true);
        }
        String title = this.getDialogTitle();
        // With no title set, the accept text names the dialog, e.g. "Save File".
        if (title == null)
            title = acceptText + " File";
        jd.setTitle(title);
        ImageIcon image = UIUtils.getDefautlIcon();
        if (image != null)
            jd.setIconImage(image.getImage());
        // One button serves as Open or Save; its label is the accept text.
        confirmButton.setText(acceptText);
        jd.setModal(true);
        jd.getContentPane().setLayout(new BorderLayout());
        
        jd.setResizable(true);
        jd.getContentPane().add(panel,BorderLayout.CENTER);
        jd.addWindowFocusListener(new WindowFocusListener()
        {
            @Override
            public void windowGainedFocus(WindowEvent e)
            {
                // Deferred until the current event is done, then focus moves from the window to
                // the next component in the focus order.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // pass focus on from the window to its next component
                        e.getComponent().transferFocus();
                    }
                });
            }

            @Override
            public void windowLostFocus(WindowEvent e)
            {
            }
        });

        ret = JFileChooser.CANCEL_OPTION;
        jd.setSize(width,height);
        
        // On a first show the panel has not been sized and its height reads as zero, so the short
        // layout is built here; the resize listener switches to the tall layout once the real
        // height exceeds 300.
        checkPanelLayout();
        if (w != null)
            jd.setLocationRelativeTo(w);
        // Blocks until a button handler hides the modal dialog or the user closes it; the dialog
        // is then disposed and the next call builds a new one.
        jd.setVisible(true);
        jd.dispose();

        dialogVisible = false;
        return ret;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#showOpenDialog(java.awt.Component) */
    @Override
    public int showOpenDialog(Component parent)
    {
        return showDialog(parent,"Open");
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#showSaveDialog(java.awt.Component) */
    @Override
    public int showSaveDialog(Component parent, boolean promptForOverwrite)
    {
        // Shows the dialog again each time the user declines to overwrite an existing file; any
        // other result than approve ends the loop as CANCEL_OPTION.
        while (true)
        {
            int ret = showDialog(parent,"Save");
            if (ret == JFileChooser.APPROVE_OPTION)
            {
                // Without overwrite prompting, or for a file that does not exist yet, the
                // selection is accepted at once.
                if (!promptForOverwrite || !this.getSelectedFile().exists())
                {
                    break;
                }
                else if (JOptionPane.showConfirmDialog(parent, '\"' + getSelectedFile().getName() + "\" already exists.\n"
                        + "Would you like to replace it?", "Replace File", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    break;
            }
            else
                return JFileChooser.CANCEL_OPTION;
        }
        return JFileChooser.APPROVE_OPTION;
    }

    /**
     * Returns the title of the dialog window.
     * 
     * @return the dialog title
     */
    @Override
    public String getDialogTitle()
    {
        return dialogTitle;
    }

    /**
     * Sets the title of the dialog window. If the title is {@code null}, the dialog uses the
     * accept text followed by " File" as its title.
     * 
     * @param title the new <code>String</code> for the title of the dialog
     * @see #showDialog
     */
    @Override
    public void setDialogTitle(String title)
    {
        dialogTitle = title;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#isAcceptAllFileFilterUsed() */
    @Override
    public boolean isAcceptAllFileFilterUsed()
    {
        return useAllFilter;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#setAcceptAllFileFilterUsed(boolean) */
    @Override
    public void setAcceptAllFileFilterUsed(boolean used)
    {
        useAllFilter = used;
        // The accept-all filter is always put at the front of the list.
        // Edited through the combo box so that its selection follows.
        if (used && !filters.contains(this.getAcceptAllFileFilter()))
            fileFilters.insertItemAt(this.getAcceptAllFileFilter(), 0);
        else if (!used && filters.contains(getAcceptAllFileFilter()))
            fileFilters.removeItem(getAcceptAllFileFilter());
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#addChoosableFileFilter(javax.swing.filechooser.FileFilter) */
    @Override
    public void addChoosableFileFilter(FileFilter f)
    {
        // With no filter selected, as when the list is empty, the new one is added and selected;
        // otherwise it is appended through the model unless already listed, leaving the selection
        // as it was.
        if (f != null && getFileFilter() == null)
        {
            this.setFileFilter(f);
        }
        else if (fileFilters != null && !filters.contains(f))
        {
            ComboBoxModel<?> model = fileFilters.getModel();
            if (model instanceof DefaultComboBoxModel)
                ((DefaultComboBoxModel<FileFilter>)model).addElement(f);
        }
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#removeChoosableFileFilter(javax.swing.filechooser.FileFilter) */
    @Override
    public boolean removeChoosableFileFilter(FileFilter f)
    {
        // The combo box model edits the same Vector, so the answer is read before.
        boolean present = filters.contains(f);
        if (fileFilters != null && f != null)
            fileFilters.removeItem(f);
        // For a listed filter, removeItem already drops it from the shared Vector, so
        // filters.remove returns false and present supplies true; for an unlisted filter both are
        // false.
        return filters.remove(f) || present;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getChoosableFileFilters() */
    @Override
    public FileFilter[] getChoosableFileFilters()
    {
        // Returns a new array in combo box order, which puts the accept-all filter first when it
        // is listed.
        return filters.toArray(new FileFilter[filters.size()]);
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#clearFileFilters() */
    @Override
    public void clearFileFilters()
    {
        // Clearing through the combo box also empties the shared Vector and its selection.
        if (fileFilters != null)
            fileFilters.removeAllItems();
        else
            filters.clear();
        if (this.isAcceptAllFileFilterUsed())
        {
            this.setAcceptAllFileFilterUsed(true); // this will re-add it as appropriate
        }
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getAcceptAllFileFilter() */
    @Override
    public FileFilter getAcceptAllFileFilter()
    {
        // Created once per chooser; reusing the same instance lets the contains checks and
        // removeItem calls find it again.
        if (allFileFilter == null)
            allFileFilter = new ExtendedFileNameExtensionFilter();
        return allFileFilter;
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getFileFilter() */
    @Override
    public FileFilter getFileFilter()
    {
        // Null when the list is empty or nothing is selected.
        return (FileFilter)fileFilters.getSelectedItem();
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#setFileFilter(javax.swing.filechooser.FileFilter) */
    @Override
    public void setFileFilter(FileFilter filter)
    {
        // A new filter is appended through the model so the combo box learns of it; one already
        // listed is only selected.
        if (filter != null && !filters.contains(filter))
        {
            if (fileFilters != null)
            {
                ComboBoxModel<?> model = fileFilters.getModel();
                if (model instanceof DefaultComboBoxModel)
                    ((DefaultComboBoxModel<FileFilter>)model).addElement(filter);
            }
            else
                filters.add(filter);

        }
        // A change of selection fires the combo box's action listener, which re-lists the file
        // pane.
        fileFilters.setSelectedItem(filter);
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getParameterSettings() */
    @Override
    public Map<String, Object> getParameterSettings()
    {
        // Parameter descriptors and values live in the helper, which received them from the
        // four-argument constructor.
        return helper.getParameterSettings();
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getParameterDescriptors() */
    @Override
    public IFileChooserParameter[] getParameterDescriptors()
    {
        return helper.getParameterDescriptors();
    }

    /* (non-Javadoc) @see com.tallarix.swingbean.chooser.IFileChooser#getSelectedFileWithExtension() */
    @Override
    public File getSelectedFileWithExtension()
    {
        return helper.getSelectedFileWithExtension();
    }

    @Override
    public void repaintIcon(File f)
    {
        // The request is passed on to the file pane, which draws the file icons.
        filePane.repaintIcon(f);
    }
    
    @Override
    public boolean fileDoubleClicked(File f)
    {
        // A double click runs the same confirm path as the button, so a file that fails the filter
        // checks leaves the dialog open.
        this.confirmButton.doClick();
        return true;
    }

    public void setFileNameEditable(boolean isEditable)
    {
        // With editing off, the name field is filled only through setSelectedFile, which writes it
        // directly.
        this.fileName.setEditable(isEditable);
    }
}
