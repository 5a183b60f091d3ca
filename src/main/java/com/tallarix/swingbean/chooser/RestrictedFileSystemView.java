package com.tallarix.swingbean.chooser;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Presents one directory as the only root: getRoots, the home directory and the default directory
 * all return it, and upward navigation stops there. Everything not restricted here is handled by
 * the platform view.
 */
public class RestrictedFileSystemView extends FileSystemView {
  private File root;
  private FileSystemView realFileSystem;

  /**
   * A File representation of a virtual root directory in
   * {@link RestrictedFileSystemView}. It always reports itself as a directory
   * and uses its path as its name, so its path is used for display purposes
   * only.
   * 
   * @see RestrictedFileSystemView#createFileSystemRoot(File)
   */
  public static class FileSystemRoot extends File {
    private static final long serialVersionUID = 6088031921736422418L;

    /**
     * Creates an <code>FileSystemRoot</code> object from a file with a path.
     */
    public FileSystemRoot(File f) {
      super(f, "");
    }

    /**
     * Creates an <code>FileSystemRoot</code> object from a file path.
     */
    public FileSystemRoot(String s) {
      super(s);
    }

    /**
     * Returns true. Virtual root directories returned from calls to
     * {@link RestrictedFileSystemView#getRoots()} are directories.
     */
    @Override
    public boolean isDirectory() {
      return true;
    }

    /**
     * Returns the file path as the name.
     */
    @Override
    public String getName() {
      return getPath();
    }
  }

  public RestrictedFileSystemView(File root) {
    this.root = root;
    // The platform view captured at construction answers every query this class does not restrict.
    this.realFileSystem = FileSystemView.getFileSystemView();
  }

  @Override
  public File createNewFolder(File containingDir) throws IOException {
    return realFileSystem.createNewFolder(containingDir);
  }

  @Override
  public boolean isRoot(File f) {
    return f.equals(root);
  }

  @Override
  public Boolean isTraversable(File f) {
    // Walks up the parent chain, so a file is traversable only if root is the file itself or one
    // of its ancestors. File.equals compares path strings, so a relative root will not match an
    // absolute path to the same directory. A null file returns false. The path is normalized
    // first, so "root/.." is not inside root.
    if (f != null)
      f = f.toPath().normalize().toFile();
    while (f != null) {
      if (f.equals(root)) {
        return true;
      }
      f = f.getParentFile();
    }
    return false;
  }

  @Override
  public String getSystemDisplayName(File f) {
    return realFileSystem.getSystemDisplayName(f);
  }

  @Override
  public String getSystemTypeDescription(File f) {
    return realFileSystem.getSystemTypeDescription(f);
  }

  @Override
  public Icon getSystemIcon(File f) {
    return realFileSystem.getSystemIcon(f);
  }

  @Override
  public boolean isParent(File folder, File file) {
    return realFileSystem.isParent(folder, file);
  }

  @Override
  public File getChild(File parent, String fileName) {
    return realFileSystem.getChild(parent, fileName);
  }

  @Override
  public boolean isFileSystem(File f) {
    return realFileSystem.isFileSystem(f);
  }

  @Override
  public boolean isHiddenFile(File f) {
    return realFileSystem.isHiddenFile(f);
  }

  @Override
  public boolean isFileSystemRoot(File dir) {
    // Only the configured root counts as a file system root. A null file returns false.
    if (dir != null && dir.equals(root)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isDrive(File dir) {
    return realFileSystem.isDrive(dir);
  }

  @Override
  public boolean isFloppyDrive(File dir) {
    return realFileSystem.isFloppyDrive(dir);
  }

  @Override
  public boolean isComputerNode(File dir) {
    return realFileSystem.isComputerNode(dir);
  }

  @Override
  public File[] getRoots() {
    return new File[] { root };
  }

  @Override
  public File getHomeDirectory() {
    return root;
  }

  @Override
  public File getDefaultDirectory() {
    return root;
  }

  @Override
  public File createFileObject(File dir, String filename) {
    return realFileSystem.createFileObject(dir, filename);
  }

  @Override
  public File createFileObject(String path) {
    return realFileSystem.createFileObject(path);
  }

  @Override
  public File[] getFiles(File dir, boolean useFileHiding) {
    return realFileSystem.getFiles(dir, useFileHiding);
  }

  @Override
  public File getParentDirectory(File dir) {
    // Returning null at the root keeps the chooser's "up" navigation from leaving it. Any other
    // directory gets its real parent.
    if (dir != null && dir.equals(root)) {
      return null;
    }
    return realFileSystem.getParentDirectory(dir);
  }

  /**
   * Creates a {@link FileSystemRoot} representation of the given virtual root
   * directory. Its path is used for display purposes only.
   * 
   * <br><b>Warning</b>: The {@code File} representation of a virtual root 
   * directory returns {@code true} when the method {@code isDirectory()} is called.
   * 
   * @param f
   *          The <code>File</code> object that determines the file path used to
   *          create the FileSystemRoot
   * 
   * @return an <code>FileSystemRoot</code> object
   * 
   * @see FileSystemRoot
   */
  @Override
  protected File createFileSystemRoot(File f) {
    return new FileSystemRoot(f);
  }

}
