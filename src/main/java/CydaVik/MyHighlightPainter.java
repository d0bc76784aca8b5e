package CydaVik;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

// MVC: Painter for highlights in documents.
class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
  /**
   * Only forwards the color; painting is left to DefaultHighlightPainter.
   */
  public MyHighlightPainter(Color color) {
    super(color);
  }
}
