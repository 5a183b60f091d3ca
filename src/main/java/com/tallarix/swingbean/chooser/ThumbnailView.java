/*
 * Supplies the icons for a Swing file chooser: image files get a placeholder that background
 * threads later replace with a scaled thumbnail, and other entries get shared folder, document,
 * parent-folder or grid icons. getIcon loads the shared static images for the current mode on
 * first use, then chooses by file. Outside details mode, a png, jpeg, gif or tiff name gets a
 * placeholder ImageIcon cached per File and a queued ThumbnailIconLoader. The loader decodes the
 * file off the event thread, paints it into that same placeholder, and asks the chooser on the
 * event thread to repaint the file's icon. The static images are shared by every instance and
 * sized once, from the large-fonts setting seen at first load.
 */
package com.tallarix.swingbean.chooser;

import com.tallarix.common.lnf.Paint9;
import com.tallarix.common.lnf.UIUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileView;

public class ThumbnailView extends FileView {
	/**
	 * Pixel sizes used to pick icon resources: 64 normal, 128 with large fonts, and 32 or 64 for
	 * details mode.
	 */
	public static final int ICON_SIZE = 64;
	public static final int ICON_SIZE_L = 128;
	public static final int ICON_SIZE_D = 32;
	public static final int ICON_SIZE_L_D = 64;

	private IFileChooser chooser;

	/**
	 * Holds the placeholder icon that is already cached and shown, so filling it in changes what
	 * the chooser displays without swapping cache entries.
	 */
	private class ThumbnailIconLoader implements Runnable {
		private final ImageIcon icon;
		private final File file;

		public ThumbnailIconLoader(ImageIcon imageIcon, File f) {
			this.icon = imageIcon;
			this.file = f;
		}

		/**
		 * Draws the decoded image into a square canvas of UIUtils.getLargeIconSize(), with Paint9
		 * given "shrink" and "center". On IOException the placeholder keeps its type icon, but the
		 * repaint is still posted.
		 */
		protected void doLoad() {
			try {
				Image img = ImageIO.read(file);
				BufferedImage bi = new BufferedImage(UIUtils.getLargeIconSize(), UIUtils.getLargeIconSize(),
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = (Graphics2D) bi.getGraphics();
				Paint9.paintBackgroundImage(g2, 0, 0, UIUtils.getLargeIconSize(), UIUtils.getLargeIconSize(), img,
						"shrink", "center");
				icon.setImage(bi);
			} catch (IOException e) {
			}
			this.delayedRepaint();
		}

		/**
		 * Works out free memory as a fraction of the maximum heap. For example, 200 MB free of
		 * 1000 MB gives 0.2, below 0.25, so the load takes the view's lock. Loads that take this
		 * path run one at a time, while loads that see more free memory do not wait.
		 */
		@Override
		public void run() {
			// Skip files that are no longer in the displayed directory. The placeholder leaves the
			// cache, so a return to the directory queues the load again.
			if (!file.getParentFile().equals(chooser.getCurrentDirectory())) {
				synchronized (imageCache) {
					// The two-argument remove drops the entry only while it still maps to this
					// loader's icon, so a newer placeholder for the same file is kept.
					imageCache.remove(file, icon);
				}
				return;
			}
			long maxMemory = Runtime.getRuntime().maxMemory();
			double percentFree = (double) Runtime.getRuntime().freeMemory() / (double) maxMemory;
			if (percentFree < 0.25) {
				synchronized (ThumbnailView.this) {
					doLoad();
				}
			} else {
				doLoad();
			}
		}

		/**
		 * Posted with invokeLater because the chooser's components must be repainted on the Swing
		 * event thread, and this runs on a pool thread.
		 */
		public void delayedRepaint() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					chooser.repaintIcon(ThumbnailIconLoader.this.file);
				}
			});
		}
	}

	/**
	 * Needs at least one character before the extension and ignores case, so "Photo.JPEG" and
	 * "scan.tif" match but a bare ".png" does not.
	 */
	private final Pattern imageFilePattern = Pattern.compile(".+?\\.(png|jpe?g|gif|tiff?)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Null means not loaded yet. These load on the first getIcon call for normal mode, and the _D
	 * fields below do the same for details mode.
	 */
	private static Image IMAGE_PNG = null;
	private static Image IMAGE_GIF = null;
	private static Image IMAGE_JPG = null;
	private static Image IMAGE_TIFF = null;
	private static Image IMAGE_FOLDER_UP = null;
	private static Image LOADING_IMAGE = null;
	private static Image IMAGE_GRID = null;

	private static ImageIcon LOADING_ICON = null;
	private static ImageIcon FOLDER_ICON = null;
	private static ImageIcon FOLDER_UP_ICON = null;
	private static ImageIcon GRID_ICON = null;

	private static Image IMAGE_PNG_D = null;
	private static Image IMAGE_GIF_D = null;
	private static Image IMAGE_JPG_D = null;
	private static Image IMAGE_TIFF_D = null;
	private static Image IMAGE_FOLDER_UP_D = null;
	private static Image LOADING_IMAGE_D = null;
	private static Image IMAGE_GRID_D = null;

	private static ImageIcon LOADING_ICON_D = null;
	private static ImageIcon FOLDER_ICON_D = null;
	private static ImageIcon FOLDER_UP_ICON_D = null;
	private static ImageIcon GRID_ICON_D = null;

	/**
	 * At most four thumbnails decode at once. Further requests wait in the queue. Threads idle for
	 * a second end, so a closed chooser leaves none behind.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Weak keys let an entry go once nothing else holds its File. Both the event thread and loader
	 * threads touch it, always while synchronized on the map itself.
	 */
	private final Map<File, Icon> imageCache = new WeakHashMap<File, Icon>();

	/**
	 * Selects which set of static icons is used. Thumbnails are only made while this is false.
	 */
	private boolean detailsMode = false;

	public ThumbnailView(IFileChooser chooser) {
		this(chooser, false);
	}

	public ThumbnailView(IFileChooser chooser, boolean detailsMode) {
		super();
		this.chooser = chooser;
		this.detailsMode = detailsMode;
		executor.allowCoreThreadTimeOut(true);
	}

	public boolean isDetailsMode() {
		return detailsMode;
	}

	public void setDetailsMode(boolean detailsMode) {
		this.detailsMode = detailsMode;
	}

	@Override
	public String getName(File f) {
		return f.getName();
	}

	/**
	 * Loads icons/folder_<size>.png next to FileChooserWithParameters once per mode, and falls
	 * back to a blank transparent image of that size on IOException.
	 */
	public Icon getFolderIcon() {
		if (this.isDetailsMode()) {
			if (FOLDER_ICON_D == null) {
				Image folderImage = null;
				int size = UIUtils.isLargeFonts() ? ICON_SIZE_L_D : ICON_SIZE_D;
				try {
					folderImage = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/folder_" + size + ".png"));
				} catch (IOException e) {
					folderImage = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
				}
				FOLDER_ICON_D = new ImageIcon(folderImage);
			}
			return FOLDER_ICON_D;
		} else {
			if (FOLDER_ICON == null) {
				Image folderImage = null;
				int size = UIUtils.isLargeFonts() ? ICON_SIZE_L : ICON_SIZE;
				try {
					folderImage = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/folder_" + size + ".png"));
				} catch (IOException e) {
					folderImage = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
				}
				FOLDER_ICON = new ImageIcon(folderImage);
			}
			return FOLDER_ICON;
		}
	}

	/**
	 * The document image is both the generic file icon and the placeholder for image names that
	 * match no type icon.
	 */
	public Icon getFileIcon() {
		if (this.isDetailsMode()) {
			if (LOADING_IMAGE_D == null) {
				int size = UIUtils.isLargeFonts() ? ICON_SIZE_L_D : ICON_SIZE_D;
				try {
					LOADING_IMAGE_D = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/document_" + size + ".png"));
				} catch (IOException e) {
					LOADING_IMAGE_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
				}
			}
			if (LOADING_ICON_D == null) {
				LOADING_ICON_D = new ImageIcon(LOADING_IMAGE_D);
			}
			return LOADING_ICON_D;
		} else {
			if (LOADING_IMAGE == null) {
				int size = UIUtils.isLargeFonts() ? ICON_SIZE_L : ICON_SIZE;
				try {
					LOADING_IMAGE = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/document_" + size + ".png"));
				} catch (IOException e) {
					LOADING_IMAGE = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
				}
			}
			if (LOADING_ICON == null) {
				LOADING_ICON = new ImageIcon(LOADING_IMAGE);
			}
			return LOADING_ICON;
		}
	}

	@Override
	public Icon getIcon(File file) {
		// Runs first so LOADING_IMAGE and LOADING_IMAGE_D are set before being used as
		// placeholders below.
		this.getFileIcon();
		this.getFolderIcon();

		if (this.isDetailsMode()) {
			// IMAGE_PNG_D marks the whole group as loaded. If any read fails, every image in the
			// group is replaced with a blank one, including ones that had already loaded.
			if (IMAGE_PNG_D == null) {
				int size = UIUtils.isLargeFonts() ? ICON_SIZE_L_D : ICON_SIZE_D;
				try {
					IMAGE_PNG_D = ImageIO.read(FileChooserWithParameters.class.getResource("icons/png_" + size + ".png"));
					IMAGE_GIF_D = ImageIO.read(FileChooserWithParameters.class.getResource("icons/gif_" + size + ".png"));
					IMAGE_JPG_D = ImageIO.read(FileChooserWithParameters.class.getResource("icons/jpg_" + size + ".png"));
					IMAGE_TIFF_D = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/tiff_" + size + ".png"));
					IMAGE_FOLDER_UP_D = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/folder_up_" + size + ".png"));
					IMAGE_GRID_D = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/grid_" + size + ".png"));
				} catch (IOException e) {
					IMAGE_PNG_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_GIF_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_JPG_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_TIFF_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_FOLDER_UP_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_GRID_D = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
				}

				FOLDER_UP_ICON_D = new ImageIcon(IMAGE_FOLDER_UP_D);
				GRID_ICON_D = new ImageIcon(IMAGE_GRID_D);
			}
		} else {
			if (IMAGE_PNG == null) {
				int size = UIUtils.isLargeFonts() ? ICON_SIZE_L : ICON_SIZE;
				try {
					IMAGE_PNG = ImageIO.read(FileChooserWithParameters.class.getResource("icons/png_" + size + ".png"));
					IMAGE_GIF = ImageIO.read(FileChooserWithParameters.class.getResource("icons/gif_" + size + ".png"));
					IMAGE_JPG = ImageIO.read(FileChooserWithParameters.class.getResource("icons/jpg_" + size + ".png"));
					IMAGE_TIFF = ImageIO.read(FileChooserWithParameters.class.getResource("icons/tiff_" + size + ".png"));
					IMAGE_FOLDER_UP = ImageIO
							.read(FileChooserWithParameters.class.getResource("icons/folder_up_" + size + ".png"));
					IMAGE_GRID = ImageIO.read(FileChooserWithParameters.class.getResource("icons/grid_" + size + ".png"));
				} catch (IOException e) {
					IMAGE_PNG = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_GIF = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_JPG = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_TIFF = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_FOLDER_UP = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					IMAGE_GRID = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
				}

				FOLDER_UP_ICON = new ImageIcon(IMAGE_FOLDER_UP);
				GRID_ICON = new ImageIcon(IMAGE_GRID);
			}
		}

		// A null file returns null, but only after the shared images are loaded.
		if (file == null) {
			return null;
		}

		File cd = chooser.getCurrentDirectory();
		// The current directory's parent, listed as the way up, gets the folder-up icon. A current
		// directory with no parent skips this check.
		if (cd != null && cd.getParentFile() != null && file.equals(cd.getParentFile())) {
			return this.isDetailsMode() ? FOLDER_UP_ICON_D : FOLDER_UP_ICON;
		}

		if (file.getName().toLowerCase().endsWith(".grid")) {
			return this.isDetailsMode() ? GRID_ICON_D : GRID_ICON;
		}

		// In details mode image files fall through to the plain file icon, and no thumbnail work
		// is queued.
		if (!this.isDetailsMode() && imageFilePattern.matcher(file.getName()).matches()) {
			// The lookup and insert share one lock, so each file gets a single placeholder and a
			// single queued load while its entry stays cached.
			synchronized (imageCache) {
				ImageIcon icon = (ImageIcon) imageCache.get(file);
				if (icon == null) {
					Image loadingImage = this.isDetailsMode() ? LOADING_IMAGE_D : LOADING_IMAGE;
					// Picks the type icon by suffix. For example, "photo.jpeg" matches the pattern
					// but none of these suffixes, so it shows the document image until its
					// thumbnail arrives.
					String lCase = file.getName().toLowerCase();
					if (lCase.endsWith(".png")) {
						loadingImage = this.isDetailsMode() ? IMAGE_PNG_D : IMAGE_PNG;
					} else if (lCase.endsWith(".jpg")) {
						loadingImage = this.isDetailsMode() ? IMAGE_JPG_D : IMAGE_JPG;
					} else if (lCase.endsWith(".gif")) {
						loadingImage = this.isDetailsMode() ? IMAGE_GIF_D : IMAGE_GIF;
					} else if (lCase.endsWith(".tif") || lCase.endsWith(".tiff")) {
						loadingImage = this.isDetailsMode() ? IMAGE_TIFF_D : IMAGE_TIFF;
					}

					// Placeholder icon; the thumbnail is loaded into it in the background
					icon = new ImageIcon(loadingImage);
					imageCache.put(file, icon);
					executor.submit(new ThumbnailIconLoader(icon, file));
				}
				return icon;
			}
		} else {
			// Non-image entries are split by isDirectory, which asks the file system each time.
			if (file.isDirectory()) {
				return this.getFolderIcon();
			} else {
				return this.getFileIcon();
			}
		}
	}

}
