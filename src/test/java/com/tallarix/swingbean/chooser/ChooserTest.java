/*
 * Drives the restricted file chooser through real modal dialogs, using a temporary folder with a
 * subfolder, text files, a red PNG and a blue SVG. Each show call is queued on the event thread
 * through later(). The test thread then finds the dialog, acts on it inside onEdt calls and reads
 * the returned option from the future. The tests cover filters and listings, navigation, the
 * details and grid views, thumbnails, new folders, parameters, image preview, the filesystem.root
 * restriction and the overwrite prompt. The teardown disposes every window and clears the root
 * property, so no dialog or restriction carries over into the next test.
 */
package com.tallarix.swingbean.chooser;

import static com.tallarix.swingbean.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChooserTest {

    /**
     * JUnit supplies a fresh directory for each test, so files made in one test are not seen by
     * another.
     */
    @TempDir
    Path tmp;
    File dir;

    @BeforeEach
    void files() throws Exception {
        // File.equals compares path strings, so the folder is made canonical before the tests
        // compare it with directories and Look In items from the chooser.
        dir = tmp.toFile().getCanonicalFile();
        new File(dir, "sub").mkdir();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "!!!!!hidden.txt").createNewFile();
        // Solid red, so the centre pixel of any thumbnail or preview of it reads opaque red,
        // 0xffff0000.
        BufferedImage red = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                red.setRGB(x, y, 0xff0000);
            }
        }
        ImageIO.write(red, "png", new File(dir, "red.png"));
        Files.writeString(new File(dir, "blue.svg").toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"40\" viewBox=\"0 0 40 40\">"
                + "<rect width=\"40\" height=\"40\" fill=\"#0000ff\"/></svg>");
    }

    @AfterEach
    void close() throws Exception {
        // System properties are shared by the whole JVM. The root set by the restriction test must
        // not narrow the choosers of later tests.
        System.clearProperty("filesystem.root");
        // A dialog left open by a failed test would otherwise match the next test's waitForWindow
        // search.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Runs a modal show on the event thread; the future completes when it returns. */
    private static <T> CompletableFuture<T> later(Callable<T> show) {
        // invokeLater rather than invokeAndWait, because a modal show returns only when its dialog
        // closes. Waiting on it would block the test thread that has to close the dialog.
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.complete(show.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result;
    }

    private static JDialog chooserDialog() throws Exception {
        // The chooser is the showing dialog with no JOptionPane inside it, which tells it apart
        // from confirmation and name prompts.
        JDialog d = waitForWindow(JDialog.class, w -> findAll(w, JOptionPane.class, p -> true).isEmpty());
        Thread.sleep(300); // a late resize of the file pane rebuilds the table columns, which can drop a click under way
        // An empty task on the event thread returns only after the events queued before it have
        // run.
        onEdt(() -> null);
        return d;
    }

    private static JDialog optionPane() throws Exception {
        return waitForWindow(JDialog.class, d -> !findAll(d, JOptionPane.class, p -> true).isEmpty());
    }

    private static JTextField nameField(JDialog d) {
        List<JTextField> fields = findAll(d, JTextField.class, f -> true);
        // Depth-first order puts the file-name field last, after any text fields added by
        // parameters.
        return fields.get(fields.size() - 1);
    }

    private static JTable table(JDialog d) {
        return findAll(d, JTable.class, t -> true).get(0);
    }

    /**
     * Collects File values from every cell. This works in grid view, where one row holds several
     * files, and in details view, where the other columns hold text.
     */
    private static List<String> listed(JTable table) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                Object value = table.getValueAt(row, col);
                if (value instanceof File) {
                    names.add(((File) value).getName());
                }
            }
        }
        return names;
    }

    private RestrictedFileChooser chooser(IFileChooserParameter[] params, Map<String, Object> restored, boolean preview) {
        // The cast assumes the factory gives a RestrictedFileChooser. Each chooser starts in the
        // fixture folder.
        RestrictedFileChooser chooser = (RestrictedFileChooser) FileChooserFactory.createFileChooser(params, restored, preview);
        chooser.setCurrentDirectory(dir);
        return chooser;
    }

    /** Two presses on the cell of the file, the second a double-click. */
    private static void doubleClick(JTable table, String name) throws Exception {
        // Only column 0 is searched, so callers first switch to details view, where each file has
        // its own row. The second press carries a click count of 2 and so reads as a double-click.
        onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                Object value = table.getValueAt(row, 0);
                if (value instanceof File && ((File) value).getName().equals(name)) {
                    Rectangle cell = table.getCellRect(row, 0, true);
                    for (int clicks = 1; clicks <= 2; clicks++) {
                        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, clicks, false, MouseEvent.BUTTON1));
                        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 5, cell.y + 5, clicks, false, MouseEvent.BUTTON1));
                    }
                    return null;
                }
            }
            // onEdt rethrows this Error on the test thread, so a missing name fails the test.
            throw new AssertionError(name + " not listed");
        });
        // Lets the directory change started by the double-click finish before the caller checks
        // it.
        onEdt(() -> null);
    }

    @Test
    void openApprovesANamedFileWithTheFilterExtensionAndCancels() throws Exception {
        RestrictedFileChooser chooser = chooser(null, null, false);
        chooser.setFileFilter(new ExtendedFileNameExtensionFilter("Text", "txt"));
        CompletableFuture<Integer> result = later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        onEdt(() -> {
            // With no name typed, Open must leave the dialog showing.
            button(d, "Open").doClick(); // empty name
            assertTrue(d.isVisible());
            nameField(d).setText("x.png");
            button(d, "Open").doClick(); // rejected by the filter
            assertTrue(d.isVisible());
            // The extensionless name takes the filter's extension and is resolved against the
            // current folder: report becomes dir/report.txt. It is approved although no such file
            // exists.
            nameField(d).setText("report");
            button(d, "Open").doClick();
            return null;
        });
        assertEquals(JFileChooser.APPROVE_OPTION, result.get(5, TimeUnit.SECONDS));
        assertEquals(new File(dir, "report.txt"), chooser.getSelectedFile());

        result = later(() -> chooser.showOpenDialog(null));
        JDialog again = chooserDialog();
        // The same chooser is shown twice more. Both the Cancel button and closing the window must
        // give CANCEL_OPTION.
        onEdt(() -> button(again, "Cancel")).doClick();
        assertEquals(JFileChooser.CANCEL_OPTION, result.get(5, TimeUnit.SECONDS));
        result = later(() -> chooser.showOpenDialog(null));
        JDialog third = chooserDialog();
        onEdt(() -> { third.dispatchEvent(new WindowEvent(third, WindowEvent.WINDOW_CLOSING)); return null; });
        assertEquals(JFileChooser.CANCEL_OPTION, result.get(5, TimeUnit.SECONDS));
    }

    @Test
    void saveAsksBeforeReplacingAnExistingFile() throws Exception {
        RestrictedFileChooser chooser = chooser(null, null, false);
        // With true as the second argument, saving over an existing name brings up a Yes/No
        // confirmation first.
        CompletableFuture<Integer> result = later(() -> chooser.showSaveDialog(null, true));
        JDialog d = chooserDialog();
        onEdt(() -> {
            nameField(d).setText("a.txt");
            button(d, "Save").doClick();
            return null;
        });
        JDialog confirm = optionPane();
        // Yes lets the overwrite go ahead, so the save is approved.
        onEdt(() -> button(confirm, "Yes")).doClick();
        assertEquals(JFileChooser.APPROVE_OPTION, result.get(5, TimeUnit.SECONDS));

        result = later(() -> chooser.showSaveDialog(null, true));
        JDialog fresh = chooserDialog();
        onEdt(() -> {
            // A name that does not exist yet is approved with no prompt, so no option pane is
            // awaited.
            nameField(fresh).setText("new.txt");
            button(fresh, "Save").doClick();
            return null;
        });
        assertEquals(JFileChooser.APPROVE_OPTION, result.get(5, TimeUnit.SECONDS));
        assertEquals("new.txt", chooser.getSelectedFile().getName());
    }

    @Test
    void filtersDecideWhatIsListedAndWhatIsReturned() throws Exception {
        RestrictedFileChooser chooser = chooser(null, null, false);
        ExtendedFileNameExtensionFilter text = new ExtendedFileNameExtensionFilter("Text", "txt");
        ExtendedFileNameExtensionFilter images = new ExtendedFileNameExtensionFilter("Images", "png");
        chooser.addChoosableFileFilter(text);
        chooser.addChoosableFileFilter(images);
        // Adding the same filter again must not add a duplicate, so the count stays at two.
        chooser.addChoosableFileFilter(images);
        assertEquals(2, chooser.getChoosableFileFilters().length);
        assertTrue(chooser.removeChoosableFileFilter(images));
        chooser.addChoosableFileFilter(images);
        // Turning accept-all off while it is the current filter must move the selection to another
        // filter.
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileFilter(chooser.getAcceptAllFileFilter());
        chooser.setAcceptAllFileFilterUsed(false);
        assertNotSame(chooser.getAcceptAllFileFilter(), chooser.getFileFilter());
        chooser.setFileFilter(text);

        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        JTable table = table(d);
        // Under the Text filter only the parent entry, the subfolder and a.txt appear. The PNG and
        // SVG drop out, and so does the file named !!!!!hidden.txt despite its .txt extension.
        assertEquals(List.of(dir.getParentFile().getName(), "sub", "a.txt"), onEdt(() -> listed(table)));
        onEdt(() -> {
            // The filter combo is found as the one whose selected item is the text filter.
            // Selecting Images must relist the table.
            findAll(d, JComboBox.class, c -> c.getSelectedItem() == text).get(0).setSelectedItem(images);
            return null;
        });
        assertEquals(List.of(dir.getParentFile().getName(), "sub", "red.png"), onEdt(() -> listed(table)));

        onEdt(() -> {
            chooser.setFileFilter(text);
            chooser.setSelectedFile(new File(dir, "notes"));
            // The current filter's extension is appended, so notes becomes notes.txt. Under
            // accept-all the name stays as typed.
            assertEquals("notes.txt", chooser.getSelectedFileWithExtension().getName());
            chooser.setAcceptAllFileFilterUsed(true);
            chooser.setFileFilter(chooser.getAcceptAllFileFilter());
            assertEquals("notes", chooser.getSelectedFileWithExtension().getName());
            chooser.setSelectedFile(null);
            // Clearing the selection must empty the name field.
            assertEquals("", nameField(d).getText());
            return null;
        });
    }

    @Test
    void foldersAreEnteredByDoubleClickAndFromTheLookInList() throws Exception {
        RestrictedFileChooser chooser = chooser(null, null, false);
        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        // Details view gives each file its own row in column 0, which is where doubleClick looks.
        onEdt(() -> { findAll(d, AbstractButton.class, b -> "Details".equals(b.getToolTipText())).get(0).doClick(); return null; });
        JTable table = table(d);
        doubleClick(table, "sub");
        assertEquals(new File(dir, "sub"), chooser.getCurrentDirectory());
        @SuppressWarnings("unchecked")
        JComboBox<File> lookIn = findAll(d, JComboBox.class, c -> c.getSelectedItem() instanceof File).get(0);
        List<File> chain = new ArrayList<>();
        for (int i = 0; i < lookIn.getItemCount(); i++) {
            chain.add(lookIn.getItemAt(i));
        }
        // The folder chain must list dir immediately followed by sub.
        assertTrue(chain.indexOf(dir) >= 0 && chain.indexOf(dir) + 1 == chain.indexOf(new File(dir, "sub")), chain.toString());
        // Inside sub, the parent entry carries dir's name, so double-clicking it goes back up.
        doubleClick(table, dir.getName()); // the parent entry
        assertEquals(dir, chooser.getCurrentDirectory());
        // Choosing an entry in Look In must move the chooser there.
        onEdt(() -> { lookIn.setSelectedItem(dir.getParentFile()); return null; });
        assertEquals(dir.getParentFile(), chooser.getCurrentDirectory());
    }

    @Test
    void detailsAndGridViewsShowFilesAndThumbnails() throws Exception {
        RestrictedFileChooser chooser = chooser(null, null, false);
        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        JTable table = table(d);
        waitFor(() -> table.getColumnCount() >= 2); // grid: one column per 200 px
        AbstractButton details = findAll(d, AbstractButton.class, b -> "Details".equals(b.getToolTipText())).get(0);
        // The Details button toggles. The first click shows four named columns, and the click
        // further down goes back to the grid.
        onEdt(() -> { details.doClick(); return null; });
        assertEquals(List.of("Name", "Size", "Type", "Date Modified"), onEdt(() -> {
            List<String> columns = new ArrayList<>();
            for (int i = 0; i < table.getColumnCount(); i++) {
                columns.add(table.getColumnName(i));
            }
            return columns;
        }));
        // In details view only column 0 holds Files, so a name's index in listed() is also its
        // row.
        assertEquals("TXT File", onEdt(() -> table.getValueAt(listed(table).indexOf("a.txt"), 2)));
        onEdt(() -> { details.doClick(); return null; });
        // Thumbnails arrive asynchronously, so the rendered icon is polled for up to 50 × 50 ms
        // until its centre pixel is opaque red.
        for (int i = 0; i < 50; i++) {
            Integer rgb = onEdt(() -> {
                for (int row = 0; row < table.getRowCount(); row++) {
                    for (int col = 0; col < table.getColumnCount(); col++) {
                        Object value = table.getValueAt(row, col);
                        if (value instanceof File && ((File) value).getName().equals("red.png")) {
                            Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                            javax.swing.ImageIcon icon = (javax.swing.ImageIcon) ((javax.swing.JLabel) c).getIcon();
                            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                            icon.paintIcon(null, image.getGraphics(), 0, 0);
                            return image.getRGB(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
                        }
                    }
                }
                return 0;
            });
            if (rgb == 0xffff0000) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no thumbnail of red.png");
    }

    @Test
    void thumbnailSkippedInAnotherFolderLoadsOnReturnAndThreadsEnd() throws Exception {
        // A snapshot of the live threads, so that threads started by this test can be told apart
        // at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        RestrictedFileChooser chooser = chooser(null, null, false);
        // The view is built on the chooser directly, without showing a dialog.
        ThumbnailView view = new ThumbnailView(chooser);
        File red = new File(dir, "red.png");
        chooser.setCurrentDirectory(new File(dir, "sub"));
        Icon first = onEdt(() -> view.getIcon(red));
        waitFor(() -> view.getIcon(red) != first); // its load ran here and was skipped
        // Returning to the image's folder must trigger a fresh load that yields the real red
        // thumbnail.
        onEdt(() -> { chooser.setCurrentDirectory(dir); return null; });
        waitFor(() -> {
            BufferedImage image = (BufferedImage) ((ImageIcon) view.getIcon(red)).getImage();
            return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) == 0xffff0000;
        });
        // Worker threads from the default executor factory are named pool-N-thread-M. Every such
        // thread started since the snapshot must have ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    @Test
    void newFolderIsCreatedAndEntered() throws Exception {
        RestrictedFileChooser chooser = chooser(null, null, false);
        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        AbstractButton newFolder = findAll(d, AbstractButton.class, b -> "New Folder".equals(b.getToolTipText())).get(0);
        // The click opens a modal name prompt, so it is queued rather than run through onEdt,
        // which would block until the prompt closed.
        SwingUtilities.invokeLater(newFolder::doClick);
        JDialog ask = optionPane();
        // Cancelling the prompt must create nothing and leave the chooser in the same folder.
        onEdt(() -> button(ask, "Cancel")).doClick();
        waitForWindow(JDialog.class, w -> w == d);
        assertEquals(dir, chooser.getCurrentDirectory());
        SwingUtilities.invokeLater(newFolder::doClick);
        JDialog name = optionPane();
        onEdt(() -> {
            // The prompt's first text field takes the folder name. OK must create the folder and
            // enter it.
            findAll(name, JTextField.class, f -> true).get(0).setText("Photos");
            button(name, "OK").doClick();
            return null;
        });
        onEdt(() -> null);
        assertTrue(new File(dir, "Photos").isDirectory());
        assertEquals(new File(dir, "Photos"), chooser.getCurrentDirectory());
    }

    @Test
    void parametersAppearAndRecordChanges() throws Exception {
        // A component given as a parameter value is expected to sit in the dialog as it is, and
        // the dialog test below checks this.
        JSlider extra = new JSlider();
        // Four parameters: a Boolean, a free String, a String limited to A or B, and a component.
        IFileChooserParameter[] params = {
            new SimpleFileChooserParameter("flag", "Flag", Boolean.class, Boolean.FALSE, true, null, true),
            new SimpleFileChooserParameter("title", "Title", String.class, null, true, null, true),
            new SimpleFileChooserParameter("size", "Size", String.class, null, true, new String[] {"A", "B"}, true),
            new SimpleFileChooserParameter("extra", "Extra", JSlider.class, extra, true, null, true)};
        Map<String, Object> restored = new HashMap<>();
        // The restored value B must be shown in place of the default.
        restored.put("size", "B");
        RestrictedFileChooser chooser = chooser(params, restored, false);
        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        onEdt(() -> {
            assertTrue(SwingUtilities.isDescendingFrom(extra, d));
            assertEquals("B", findAll(d, JComboBox.class, c -> "B".equals(c.getSelectedItem()) || "A".equals(c.getSelectedItem())).get(0).getSelectedItem());
            // The Boolean parameter appears as a check-box menu item. The first text field found
            // belongs to the title parameter.
            findAll(d, JCheckBoxMenuItem.class, c -> true).get(0).setSelected(true);
            findAll(d, JTextField.class, f -> true).get(0).setText("My title");
            return null;
        });
        // Read while the dialog is still open, so the settings must already hold the changes made
        // in it.
        Map<String, Object> settings = chooser.getParameterSettings();
        assertEquals(Boolean.TRUE, settings.get("flag"));
        assertEquals("My title", settings.get("title"));
        assertEquals("B", settings.get("size"));
    }

    @Test
    void imagePreviewPaintsPngAndSvg() throws Exception {
        // With preview on, the preview sits as the split pane's right component.
        RestrictedFileChooser chooser = chooser(null, null, true);
        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        Component preview = onEdt(() -> findAll(d, JSplitPane.class, s -> true).get(0).getRightComponent());
        // Expected centre pixels in ARGB hex: opaque red for the PNG and opaque blue for the SVG.
        for (String[] file : new String[][] {{"red.png", "ffff0000"}, {"blue.svg", "ff0000ff"}}) {
            onEdt(() -> { chooser.setSelectedFile(new File(dir, file[0])); return null; });
            BufferedImage shown = paint(preview);
            assertEquals(file[1], Integer.toHexString(shown.getRGB(preview.getWidth() / 2, preview.getHeight() / 2)), file[0]);
        }
    }

    @Test
    void restrictedRootCannotBeLeft() throws Exception {
        File root = new File(dir, "sub");
        new File(dir, "secret").mkdir();
        // Set before the chooser is built, so the restriction applies from the start.
        System.setProperty("filesystem.root", root.getPath());
        RestrictedFileChooser chooser = chooser(null, null, false);
        // The requested start folder lies outside the root, so the chooser must fall back to the
        // root itself.
        assertEquals(root, chooser.getCurrentDirectory()); // dir lies outside the root
        assertTrue(chooser.getFileSystemView().isRoot(root));
        assertFalse(chooser.getFileSystemView().isRoot(dir));
        later(() -> chooser.showOpenDialog(null));
        JDialog d = chooserDialog();
        // a.txt lives above the root, so it must not be listed.
        assertFalse(onEdt(() -> listed(table(d))).contains("a.txt"));
        @SuppressWarnings("unchecked")
        JComboBox<File> lookIn = findAll(d, JComboBox.class, c -> c.getSelectedItem() instanceof File).get(0);
        for (int i = 0; i < lookIn.getItemCount(); i++) {
            // Every folder offered in Look In must lie under the root path.
            assertTrue(lookIn.getItemAt(i).getPath().startsWith(root.getPath()), lookIn.getItemAt(i).getPath());
        }
        onEdt(() -> {
            // Names that climb out with .. are refused, whether the target does not exist or is a
            // real folder outside the root. The dialog stays open and the current folder is
            // unchanged.
            for (String typed : new String[] {"../outside.txt", "../secret"}) {
                nameField(d).setText(typed);
                button(d, "Open").doClick();
                assertTrue(d.isVisible(), typed);
                assertEquals(root, chooser.getCurrentDirectory(), typed);
            }
            return null;
        });
    }

    @Test
    void jFileChooserWithParametersReturnsThemAndPromptsBeforeOverwrite() throws Exception {
        IFileChooserParameter[] params = {new SimpleFileChooserParameter("flag", "Flag", Boolean.class, Boolean.FALSE, true, null, true)};
        // Built on the event thread.
        FileChooserWithParameters chooser = onEdt(() -> new FileChooserWithParameters(params, new HashMap<>(), true));
        chooser.setCurrentDirectory(dir);
        // A custom approve label. approveSelection is then called directly instead of clicking a
        // button.
        CompletableFuture<Integer> result = later(() -> chooser.showDialog(null, "Use"));
        JDialog d = chooserDialog();
        onEdt(() -> {
            findAll(d, JCheckBoxMenuItem.class, c -> true).get(0).setSelected(true);
            chooser.setSelectedFile(new File(dir, "red.png"));
            chooser.approveSelection();
            return null;
        });
        assertEquals(JFileChooser.APPROVE_OPTION, result.get(5, TimeUnit.SECONDS));
        // The ticked parameter must be reported after approval.
        assertEquals(Boolean.TRUE, chooser.getParameterSettings().get("flag"));

        result = later(() -> chooser.showSaveDialog(null, true));
        chooserDialog();
        onEdt(() -> {
            chooser.setSelectedFile(new File(dir, "a.txt"));
            chooser.approveSelection();
            return null;
        });
        JDialog confirm = optionPane();
        // No leaves the chooser open and returns to it. The test then waits for the chooser alone
        // and cancels it, which must give CANCEL_OPTION.
        onEdt(() -> button(confirm, "No")).doClick();
        waitForWindow(JDialog.class, w -> findAll(w, JOptionPane.class, p -> true).isEmpty());
        onEdt(() -> { chooser.cancelSelection(); return null; });
        assertEquals(JFileChooser.CANCEL_OPTION, result.get(5, TimeUnit.SECONDS));
    }
}
