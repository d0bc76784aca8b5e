package CydaVik;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

// A Regex object has three components:
// 1. A list of subregexes (numRegexes);
// 2. A unique identifier (strHandle);
// 3. A stamped color.

public class Regex implements Serializable {
  public ArrayList<Regex> arrayRegexes;
  public ArrayList<Integer> arrayIndices;
  // A list of accumulated indices of associated with
  // (arrayRegexes.get(0).length(), arrayRegexes.get(0)length() +
  //  arrayRegexes.get(1).length(), ...)
  public int numRegexes;  // Number of subregexes in the regular expression
  public String strHandle;   // A unique regex identifier
  // The actual regular expression is obtained by concatenating
  // numRegexes of subregexes.

  // Regexes are color stamped to highlight the text to be extracted.
  // Default color is set by assigning a random RGB value.
  public Color color;

  /**
   * Leaves strHandle null and the lists empty; restoreIndices is skipped because it needs at least
   * one subregex.
   */
  public Regex() {
    arrayRegexes = new ArrayList<Regex>();
    arrayIndices = new ArrayList<Integer>();
    numRegexes = 0;
    setRandomColor();
  }

  /**
   * A RegexGroup is itself a Regex, so a single group can serve as the only subregex.
   */
  public Regex(String handle, RegexGroup group) {
    strHandle = Global.internalize(handle);
    arrayRegexes = new ArrayList<Regex>();
    arrayRegexes.add(group);
    numRegexes = 1;
    restoreIndices();
    setRandomColor();
  }

  public Regex(String handle, RegexGroup[] groups) {
    strHandle = Global.internalize(handle);
    // The array is copied into a new list; an empty array makes restoreIndices throw.
    arrayRegexes = new ArrayList<Regex>(Arrays.asList(groups));
    numRegexes = arrayRegexes.size();
    restoreIndices();
    setRandomColor();
  }

  // Append Regex rgx to the end of regex arrayRegexes.
  public void addRegex(Regex rgx) {
    addRegex(numRegexes, rgx);
  }

  // Insert Regex rgx at position i of regex arrayRegexes
  // where 0 <= i <= numRegexes.
  public void addRegex(int i, Regex rgx) {
    // An i outside 0..numRegexes makes ArrayList throw before the count changes.
    arrayRegexes.add(i, rgx);
    numRegexes++;
    restoreIndices();
  }

  // Append the arrayRegexes of Regex rest to the end of
  // the arrayRegexes of this regex.
  public void concatRegex(Regex rest) {
    concatRegex(numRegexes, rest);
  }

  // Insert the arrayRegexes of Regex rest at position i of regex arrayRegexes
  // where 0 <= i <= numRegexes.
  public void concatRegex(int i, Regex rest) {
    // numRegexes must stay equal to arrayRegexes.size(); the subregex objects of rest are shared,
    // not copied.
    arrayRegexes.addAll(i, rest.arrayRegexes);
    numRegexes += rest.numRegexes;
    restoreIndices();
  }

  // Delete the regex at position i of regex arrayRegexes
  // where 0 <= i < numRegexes.
  public void removeRegex(int i) {
    // The assert runs only with -ea. Removing the last subregex would make restoreIndices fail on
    // the empty list.
    assert numRegexes > 1;
    arrayRegexes.remove(i);
    numRegexes--;
    restoreIndices();
  }

  /**
   * The start delimiter goes in first, so the end position numRegexes already counts it. A null
   * type leaves that side bare. EXCLUSIVE on both sides yields (?<=[...])...(?=[...]).
   */
  public void setDelimiters(DelimType beg, DelimType end) {
    if (beg == DelimType.INCLUSIVE) {
      addRegex(0, Global.rgDelim);
    } else if (beg == DelimType.EXCLUSIVE) {
      addRegex(0, Global.rgDelimLookBehind);
    }

    if (end == DelimType.INCLUSIVE) {
      addRegex(numRegexes, Global.rgDelim);
    } else if (end == DelimType.EXCLUSIVE) {
      addRegex(numRegexes, Global.rgDelimLookAhead);
    }
  }

  // Return the indexed attribute of a regex group.
  public String getAttribute(int index) {
    // Counts only capturing RegexGroups held directly in this list, so nested Regex entries are
    // skipped. An index past the count gives "".
    int j = 0;
    for (int i = 0; i < numRegexes; i++) {
      if (arrayRegexes.get(i) instanceof RegexGroup) {
        RegexGroup rg = (RegexGroup) arrayRegexes.get(i);
        if (rg.isCapturing()) {
          if (j == index) return rg.getAttribute();
          j++;
        }
      }
    }
    return "";
  }

  // Concatenate the subregexes of the regular expression together.
  public String getRegex() {
    String str = "";
    // Concatenate subregexes together.
    for (int i = 0; i < numRegexes; i++) {
      str += arrayRegexes.get(i).getRegex();
    }
    return str;
  }

  // Display for widgets.
  public String display() {
    return String.format("[ %s ]  ", strHandle);
  }

  // Display details for its subregexes.
  // For use in toString().
  public String displayDetailed() {
    String str = "";
    for (int i = 0; i < numRegexes; i++) {
      str += arrayRegexes.get(i).display();
    }
    return str;
  }

  public String toString() {
    return String.format("%s:  %s", strHandle, displayDetailed());
  }

  // Bookkeeping function to restore indices.
  private void restoreIndices() {
    // Offsets are cumulative display widths, not regex lengths. For handles "A" and "BC", the
    // widths 7 and 8 give [7, 15].
    arrayIndices = new ArrayList<Integer>();
    arrayIndices.add(arrayRegexes.get(0).length());
    for (int i = 1; i < numRegexes; i++) {
      arrayIndices.add(
          arrayRegexes.get(i).length() + arrayIndices.get(i - 1));
    }
  }

  ///////////
  // Getters and setters
  public void setHandle(String handle) {
    strHandle = Global.internalize(handle);
  }

  public String getHandle() {
    return strHandle;
  }

  public int length() {
    // Width of the display label, so a RegexGroup's override changes it.
    return display().length();
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color c) {
    color = c;
  }

  // Sets random RGB color in creating a regex.
  private void setRandomColor() {
    // The color differs from one regex to the next; two regexes can still collide by chance.
    Random numGen = new Random();
    color = new Color(numGen.nextInt(256), numGen.nextInt(256), numGen.nextInt(256));
  }
}
