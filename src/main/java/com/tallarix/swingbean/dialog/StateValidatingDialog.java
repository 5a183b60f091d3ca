package com.tallarix.swingbean.dialog;

import com.tallarix.common.lnf.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A dialog convenience class that contains "finish" semantics. If the dialog is canceled via the cancel button, or closed by the red-x or by
 * hitting escape while a cancel button is shown, then the results of the dialog should not be accepted.
 */
public class StateValidatingDialog
    extends JDialog {

  private static final long serialVersionUID = -1748417681201217713L;

  private JComponent content;

  /**
   * Convenience method for showing a dialog {@link #showDialog(Component, JComponent, String, String, String)}
   * <P>
   * Default Cancel button text is null (no cancel button) and close button text is "Ok"
   * 
   * @param parentComponent
   *          The parent container
   * @param content
   *          The content pane that is to be displayed in the dialog pane
   * @param title
   *          The title of the dialog
   * @return true if the dialog was closed by the finish button, false otherwise.
   */
  public static boolean showDialog(Component parentComponent, JComponent content, String title) {
    return showDialog(parentComponent, content, title, null, "Ok");
  }

  /**
   * Convenience method for showing a dialog {@link #showDialog(Component, JComponent, String, String, String)}
   * <P>
   * Default Cancel button text is null (no cancel button)
   * 
   * @param parentComponent
   *          The parent container
   * @param content
   *          The content pane that is to be displayed in the dialog pane
   * @param title
   *          The title of the dialog
   * @return true if the dialog was closed by the finish button, false otherwise.
   */
  public static boolean showDialog(Component parentComponent, JComponent content, String title, String finishButtonText) {
    return showDialog(parentComponent, content, title, null, finishButtonText);
  }

  /**
   * Convenience method for showing a dialog {@link #showDialog(Component, JComponent, String, String, String)}
   * 
   * @param parentComponent
   *          The parent container
   * @param content
   *          The content pane that is to be displayed in the dialog pane
   * @param title
   *          The title of the dialog
   * @param cancelButtonText
   *          The text on the cancel button, if null no cancel button is shown (default escape close functionality)
   * @param finishButtonText
   *          The text on the finish button
   * @return true if the dialog was closed by the finish button, false otherwise.
   */
  public static boolean showDialog(Component parentComponent, JComponent content, String title, String cancelButtonText, String finishButtonText) {
    return showDialog(parentComponent, content, title, cancelButtonText, finishButtonText, null);
  }

  /**
   * Convenience method for showing a dialog {@link #showDialog(Component, JComponent, String, String, String)}
   * 
   * @param parentComponent
   *          The parent container
   * @param content
   *          The content pane that is to be displayed in the dialog pane
   * @param title
   *          The title of the dialog
   * @param cancelButtonText
   *          The text on the cancel button, if null no cancel button is shown (default escape close functionality)
   * @param finishButtonText
   *          The text on the finish button
   * @param closeAction
   *          The action to perform on window close, cancel or finish
   * @return true if the dialog was closed by the finish button, false otherwise.
   */
  public static boolean showDialog(Component parentComponent,
                                   JComponent content,
                                   String title,
                                   String cancelButtonText,
                                   String finishButtonText,
                                   final Runnable closeAction) {

    // The constructor already wires closeAction to the finish and cancel buttons. This listener
    // adds it for the window X and for Escape, which sends the same WINDOW_CLOSING event.
    StateValidatingDialog dialog = new StateValidatingDialog(parentComponent, content, title, cancelButtonText, finishButtonText, closeAction);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        executeCloseAction(closeAction);
      }
    });

    // Must be set before setVisible(true), which blocks here until the dialog is hidden. It
    // narrows the application-wide modality that the constructor's setModal(true) selects.
    dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    dialog.setVisible(true);
    dialog.dispose();

    // Without a cancel button nothing ever sets canceled, so this returns true even when the
    // window was closed with the X or Escape.
    return !dialog.isCanceled();
  }

  /**
   * Convenience method for showing a dialog {@link #showDialog(Component, JComponent, String, String, String)}
   * 
   * @param parentComponent
   *          The parent container
   * @param content
   *          The content pane that is to be displayed in the dialog pane
   * @param title
   *          The title of the dialog
   * @param cancelButtonText
   *          The text on the cancel button, if null no cancel button is shown (default escape close functionality)
   * @param finishButtonText
   *          The text on the finish button
   * @param size
   *          The initial size of the dialog.
   * @param closeAction
   *          The action to perform on window close, cancel or finish
   * @return true if the dialog was closed by the finish button, false otherwise.
   */
  public static boolean showDialog(Component parentComponent,
                                   JComponent content,
                                   String title,
                                   String cancelButtonText,
                                   String finishButtonText,
                                   Dimension size,
                                   final Runnable closeAction) {

    StateValidatingDialog dialog = new StateValidatingDialog(parentComponent, content, title, cancelButtonText, finishButtonText, closeAction);
    // A null size keeps the size from the constructor's pack().
    if (size != null) {
      dialog.setSize(size);
    }
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        executeCloseAction(closeAction);
      }
    });

    dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    dialog.setVisible(true);
    dialog.dispose();

    return !dialog.isCanceled();
  }

  /**
   * A null action is skipped, so every closeAction parameter may be null.
   */
  private static void executeCloseAction(final Runnable closeAction) {
    if (closeAction != null) {
      closeAction.run();
    }
  }

  private boolean canceled = false;

  /**
   * True only while the finish button's handler is hiding the dialog. It lets the closing listener
   * tell a finish from a close.
   */
  private boolean okPressed;

  /**
   * Overridden to use standard method for determining dialog location.
   */
  @Override
  public void setLocationRelativeTo(Component c) {
    UIUtils.setLocationRelative(this, c, false);
  }

  /**
   * Creates a state validating dialog
   * 
   * @param parentComponent
   *          The parent container
   * @param content
   *          The content pane that is to be displayed in the dialog pane
   * @param title
   *          The title of the dialog
   * @param cancelButtonText
   *          The text on the cancel button, if null no cancel button is shown (default escape close functionality)
   * @param finishButtonText
   *          The text on the finish button
   * @param closeAction
   *          The action to run when the dialog is closed.
   * 
   */
  public StateValidatingDialog(Component parentComponent,
                               JComponent content,
                               String title,
                               String cancelButtonText,
                               String finishButtonText,
                               final Runnable closeAction) {
    // Owner is the parent itself when it is a Window, otherwise its window ancestor. A null or not
    // yet displayable parent gives an unowned dialog.
    super(parentComponent != null && parentComponent.isDisplayable() ? ((parentComponent instanceof Window) ? (Window) parentComponent
                                                                                                           : SwingUtilities.getWindowAncestor(parentComponent))
                                                                     : null);

    ImageIcon image = UIUtils.getDefautlIcon();
    if (image != null) {
      setIconImage(image.getImage());
    }

    // Whenever the dialog gains focus, focus is passed on from the dialog into its components. It
    // is deferred so it runs after the focus-gained event has been handled.
    this.addWindowFocusListener(new WindowFocusListener() {

      @Override
      public void windowLostFocus(WindowEvent e) {}

      @Override
      public void windowGainedFocus(WindowEvent e) {

        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            transferFocus();
          }
        });
      }
    });

    // Touch UIs use an undecorated dialog.
    if (UIUtils.isTouchUI()) {
      // Must stay before pack(), which makes the dialog displayable. Changing decoration after
      // that throws IllegalComponentStateException.
      super.setUndecorated(true);
    }

    this.content = content;

    getContentPane().setLayout(new BorderLayout());
    setTitle(title);

    getContentPane().add(content, BorderLayout.CENTER);

    setModal(true);

    JButton closeButton = new JButton(finishButtonText);

    JComponent bottomComponent = closeButton;
    if (cancelButtonText != null) {
      JButton cancelButton = new JButton(cancelButtonText);
      // closeAction runs before canceled is set. super.setVisible bypasses the override below, so
      // the content's InputVerifier cannot block a cancel.
      cancelButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          executeCloseAction(closeAction);
          canceled = true;
          StateValidatingDialog.super.setVisible(false);
        }
      });

      // One row with equal-width cells, finish button first and cancel second.
      JPanel bottomPanel = new JPanel(new GridLayout(1, 0));
      bottomPanel.add(closeButton);
      bottomPanel.add(cancelButton);

      bottomComponent = bottomPanel;

      /*
       * Since we have a cancel button, we need to intercept the clicks on the little red 'X'
       */
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      // When a cancel button exists, closing by the X or Escape counts as a cancel. Listeners run
      // before the close operation hides the dialog, so canceled is set first.
      addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
          if (!okPressed) {
            canceled = true;
          }
        }
      });

    }

    getContentPane().add(bottomComponent, BorderLayout.SOUTH);

    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cleared first so a finish after an earlier cancel on the same dialog reports not
        // canceled.
        canceled = false;
        okPressed = true;
        StateValidatingDialog.this.setVisible(false);
        // Reset this flag so that we can know if the dialog as disposed of 
        // by pressing the red X OR the Okay button 
        okPressed = false;
        // Runs after the hide attempt, even when the InputVerifier kept the dialog open.
        executeCloseAction(closeAction);
      }
    });

    /*
     * Ensure that the finish button is triggered if enter is pressed.
     */
    getRootPane().setDefaultButton(closeButton);

    // Lays out at preferred sizes. The height measurement below depends on it.
    pack();

    /*
     * Record the space taken below the content component as the bottom inset of the dialog content pane.
     */
    Insets dialogInsets = new Insets(0, 0, 0, 0);
    // This is the height of the button row. For example, a content pane of 240 with content of 200
    // gives a bottom inset of 40.
    dialogInsets.bottom = getContentPane().getHeight() - content.getHeight();

    ((JComponent) getContentPane()).putClientProperty("Dialog.Insets", dialogInsets);

    if (parentComponent != null) {
      // With no parent the dialog keeps its default position here; setVisible positions it again
      // when shown.
      setLocationRelativeTo(SwingUtilities.getRoot(parentComponent));
    }
    // Applies whether or not a cancel button exists. The window X hides the dialog through the
    // overridden setVisible, which ends the modal wait in showDialog.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    // Escape runs the same closing path as the window X.
    installEscapeCloseOperation(this);
  }

  @Override
  public void setVisible(boolean b) {
    if (!isVisible() && b) {
      // Repositioned each time it goes from hidden to shown, so a reused dialog follows its owner.
      setLocationRelativeTo(SwingUtilities.getRootPane(getParent()));
    }
    // When hiding, the content's InputVerifier can veto it. A rejected hide leaves the dialog
    // shown and does not call super.
    if (!b && content.getInputVerifier() != null) {
      if (!content.getInputVerifier().verify(content)) {
        setVisible(true);
        return;
      }
    }
    super.setVisible(b);
  }

  /**
   * @return true if the dialog was canceled. The dialog will be canceled if the cancel button was pressed, or if the window was closed (for
   *         example by hitting escape) while a cancel button is shown.
   */
  public boolean isCanceled() {
    return canceled;
  }

  /**
   * Escape with no modifier keys.
   */
  private static final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

  /**
   * One action-map key shared by every dialog that installs the Escape binding.
   */
  public static final String dispatchWindowClosingActionMapKey = "com.spodding.tackline.dispatch:WINDOW_CLOSING";

  /**
   * Works for any JDialog. Escape anywhere in the focused window dispatches WINDOW_CLOSING, so
   * windowClosing listeners run and then the dialog's default close operation.
   */
  public static void installEscapeCloseOperation(final JDialog dialog) {
    Action dispatchClosing = new AbstractAction() {
      private static final long serialVersionUID = -588207058956036293L;

      @Override
      public void actionPerformed(ActionEvent event) {
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      }
    };
    JRootPane root = dialog.getRootPane();
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, dispatchWindowClosingActionMapKey);
    root.getActionMap().put(dispatchWindowClosingActionMapKey, dispatchClosing);
  }
}
