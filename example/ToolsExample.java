/*
 * Builds a small AWT window with a titled Rect and shows an FLDialog over it. It then blocks on
 * the modal YES/NO MessageDialog until a button or the closer thread hides it. The status is read
 * only after that call returns, and System.exit ends the program while the other windows are still
 * open.
 */
package example;

import com.fennonia.tools.FLDialog;
import com.fennonia.tools.MessageDialog;
import com.fennonia.tools.Rect;

import java.awt.Frame;
import java.awt.Label;

/**
 * How a program uses com.fennonia.tools: a Frame holding a titled Rect, an FLDialog with a Label,
 * then a YES/NO MessageDialog whose answer is printed. Run from the project folder, after
 * mvn package:
 *   java -cp target/classes example/ToolsExample.java
 * Where nobody can answer (under xvfb-run), the question closes itself after 10 seconds and
 * the status stays STATUS_OK.
 */
public class ToolsExample {
  public static void main(String[] args) throws Exception {
    Frame frame = new Frame("ToolsExample");
    // With no layout manager the Rect keeps the bounds set below; the Frame's default layout would
    // size it instead.
    frame.setLayout(null);
    frame.setBounds(100, 100, 400, 300);
    Rect rect = new Rect("Settings");
    rect.setBounds(20, 40, 360, 240);
    frame.add(rect);
    frame.setVisible(true);

    FLDialog info = new FLDialog(frame);
    info.setSize(240, 80);
    Label label = new Label("Melten tools example");
    label.setLocation(40, 30);
    info.add(label);
    info.setVisible(true);

    MessageDialog question = new MessageDialog(frame, "Forward the new mail?", MessageDialog.YES_NO_BUTTON);
    Thread closer = new Thread(() -> {
      try {
        Thread.sleep(10000);
      } catch (InterruptedException e) {
      }
      question.setVisible(false);
    });
    // A daemon, so a closer still sleeping never keeps the JVM running on its own.
    closer.setDaemon(true);
    closer.start();
    question.setVisible(true);
    System.out.println("status: " + question.getStatus());
    System.exit(0);
  }
}
