package CydaVik;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Test helper: starts WindowMain on misc/ as a user would, answers its modal
// dialogs from another thread and reaches its private widgets by reflection.
class Ui {
  static final File MISC = new File("misc").getAbsoluteFile();
  final WindowMain window;

  Ui() throws Exception {
    answer(MISC);
    window = edt(() -> new WindowMain());
  }

  // A private field of the window.
  @SuppressWarnings("unchecked")
  <T> T get(String name) throws Exception {
    Field f = WindowMain.class.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(window);
  }

  // Presses a button or menu item, returning once its action and any modal
  // dialog it opened are done.
  void click(String name) throws Exception {
    AbstractButton b = get(name);
    edt(() -> { b.doClick(); return null; });
  }

  // Runs code on the event thread and waits for its result.
  static <T> T edt(Callable<T> code) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(code.call());
      } catch (Exception e) {
        error.set(e);
      }
    });
    if (error.get() != null) throw error.get();
    return result.get();
  }

  // Answers the next modal dialog: a file chooser with a File (null cancels),
  // an option pane with an Integer option or a String input. The returned
  // reference receives the option pane's message.
  static AtomicReference<Object> answer(Object reply) {
    AtomicReference<Object> message = new AtomicReference<>();
    Thread t = new Thread(() -> {
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
            SwingUtilities.invokeLater(() -> reply(((JDialog) w).getContentPane(), reply, message));
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
    return message;
  }

  private static boolean reply(Container c, Object reply, AtomicReference<Object> message) {
    if (c instanceof JFileChooser) {
      JFileChooser fc = (JFileChooser) c;
      if (reply == null) {
        fc.cancelSelection();
      } else {
        fc.setSelectedFile((File) reply);
        fc.approveSelection();
      }
      return true;
    }
    if (c instanceof JOptionPane) {
      JOptionPane pane = (JOptionPane) c;
      message.set(pane.getMessage());
      if (reply instanceof String) {
        pane.setInputValue(reply);
        reply = JOptionPane.OK_OPTION;
      }
      pane.setValue(reply == null ? JOptionPane.OK_OPTION : reply);
      return true;
    }
    for (int i = 0; i < c.getComponentCount(); i++) {
      if (c.getComponent(i) instanceof Container
          && reply((Container) c.getComponent(i), reply, message)) return true;
    }
    return false;
  }

  // Closes every window the test opened.
  static void closeAll() throws Exception {
    edt(() -> {
      for (Window w : Window.getWindows()) w.dispose();
      return null;
    });
  }
}
