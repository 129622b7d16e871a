/*
 * Exercises the AWT helpers on a Frame shown before each test and disposed after it. MessageDialog
 * must report the button that closed it, FLDialog must centre itself on its owner, and Rect must
 * find its title area only once it has painted.
 */
package com.fennonia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Needs a display: the README's test command runs under xvfb-run. */
class ToolsTest {
  Frame frame;

  @BeforeEach
  void showFrame() {
    frame = new Frame();
    frame.setBounds(100, 100, 400, 300);
    frame.setVisible(true);
  }

  @AfterEach
  void disposeFrame() {
    frame.dispose();
  }

  /**
   * Shows the modal dialog, presses the button until the dialog returns, and gives its status.
   * One press is not enough: landing before the modal loop starts, it hides the dialog and the
   * loop then waits for ever.
   */
  int answer(MessageDialog dialog, Button button) {
    AtomicBoolean closed = new AtomicBoolean();
    // Presses go through EventQueue.invokeLater so the button gets its ActionEvent on the event
    // thread, every 50 ms until the dialog has returned.
    new Thread(() -> {
      while (!closed.get()) {
        EventQueue.invokeLater(() ->
            button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    }).start();
    dialog.setVisible(true);
    // Reached only after the modal dialog returns, and stops the pressing thread.
    closed.set(true);
    return dialog.getStatus();
  }

  @Test
  void messageDialogReportsTheButtonPressed() {
    MessageDialog ok = new MessageDialog(frame, "message");
    assertEquals(MessageDialog.STATUS_OK, answer(ok, ok.okBtn));
    MessageDialog okCancel = new MessageDialog(frame, "two\nlines", MessageDialog.OK_CANCEL_BUTTON);
    assertEquals(MessageDialog.STATUS_CANCEL, answer(okCancel, okCancel.cancelBtn));
    MessageDialog yesNo = new MessageDialog(frame, "?", MessageDialog.YES_NO_BUTTON);
    assertEquals(MessageDialog.STATUS_YES, answer(yesNo, yesNo.yesBtn));
    // A new dialog for the NO answer, not the one already closed by YES.
    yesNo = new MessageDialog(frame, "?", MessageDialog.YES_NO_BUTTON);
    assertEquals(MessageDialog.STATUS_NO, answer(yesNo, yesNo.noBtn));
  }

  @Test
  void flDialogIsCentredOnItsOwner() {
    FLDialog dialog = new FLDialog(frame);
    dialog.setSize(200, 100);
    dialog.setVisible(true);
    // The frame at (100, 100), 400 by 300, has its centre at (300, 250); moving back half of the
    // 200 by 100 size puts the dialog's corner at (200, 200).
    assertEquals(new Point(200, 200), dialog.getLocation());
    dialog.dispose();
  }

  @Test
  void rectFindsItsTitleAfterAPaint() {
    Rect rect = new Rect("Title");
    rect.setSize(200, 100);
    assertFalse(rect.containsInTitle(12, 5));
    // The title area is known only after paint has had a Graphics, so the same point fails before
    // and passes after.
    rect.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
    assertTrue(rect.containsInTitle(12, 5));
    assertFalse(rect.containsInTitle(150, 50));
    Rect untitled = new Rect();
    untitled.setSize(200, 100);
    untitled.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
    // A Rect made with no title has no title area even after painting.
    assertFalse(untitled.containsInTitle(12, 5));
  }
}
