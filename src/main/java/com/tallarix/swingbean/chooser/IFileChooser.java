/*
 * Contract that the chooser panes both read and drive: the file list pane takes its directory,
 * selection, file filter and file system view from it, the drive drop-down and double-clicked
 * folders change its current directory, and file clicks set its selected file.
 */
package com.tallarix.swingbean.chooser;

import java.awt.Component;
import java.io.File;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public interface IFileChooser {

	public File getCurrentDirectory();
	public void setCurrentDirectory(File dir);
	public File getSelectedFile();
	public void setSelectedFile(File file);
	public int showDialog(Component parent, String approveButtonText);
	public int showOpenDialog(Component parent);
	public int showSaveDialog(Component parent, boolean isFile);
	public String getDialogTitle();
	public void setDialogTitle(String title);
	public boolean isAcceptAllFileFilterUsed();
	public void setAcceptAllFileFilterUsed(boolean used);
	public FileFilter[] getChoosableFileFilters();
	public void clearFileFilters();
	public void addChoosableFileFilter(FileFilter filter);
	public boolean removeChoosableFileFilter(FileFilter filter);
	public FileFilter getAcceptAllFileFilter();
	/**
	 * The file list pane lists a non-directory entry only when this filter is null or accepts it;
	 * directories are never filtered.
	 */
	public FileFilter getFileFilter();
	public void setFileFilter(FileFilter filter);

	public Map<String, Object>getParameterSettings();	
	public IFileChooserParameter[] getParameterDescriptors();
	
	public File getSelectedFileWithExtension();

	public void repaintIcon(File f);
	
	public FileSystemView getFileSystemView();
	public void setFileSystemView(FileSystemView fsv);
	
}
