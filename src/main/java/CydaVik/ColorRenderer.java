package CydaVik;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// Renders each regex of a list on a background of its own color;
// selected rows keep the list's selection color.
class ColorRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (!isSelected && value instanceof Regex) {
      setBackground(((Regex) value).getColor());
    }
    return this;
  }
}
