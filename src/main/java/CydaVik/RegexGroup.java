package CydaVik;

import java.io.Serializable;

// An object of RegexGroup contains basic regexes only & is deeply embedded
// in a Regex object.

public class RegexGroup extends Regex implements Serializable {
  private String strRegex;      // The formatted group regex
  private String strAttribute;  // Attribute of a capturing group,
                                //    e.g. "nianhao", "year", "period_designator"
  private GroupType groupType;  // Group type: (non)capturing,
                                    // lookbehind, lookahead.
  public TermList termlist;   // Set when the group is built from a TermList.

  // "handle" is its short label--case insensitive;
  // "gt" is the group type;
  // "attribute" is defined above.
  // If handle is null, the regex itself is used as handle.
  public RegexGroup(String regex, String handle, boolean isOptional,
                    GroupType gt, String attrib) {
    // The implicit super() already ran Regex(), which left a group with no subregexes and a random
    // color.
    RegexGroupHelper(regex, isOptional, gt, attrib);
    if (handle != null) {
      strHandle = Global.internalize(handle);
    } else {
      // A null handle keeps the raw, unformatted regex as the label, without internalizing.
      strHandle = regex;
    }
  }

  public RegexGroup(TermList terms, boolean isOptional,
                    GroupType gt, String attrib) {
    // strHandle stays null here; display() shows the term list's handle instead.
    RegexGroupHelper(terms.getRegex(), isOptional, gt, attrib);
    termlist = terms;
  }

  // A joint helper to ensure strRegex always provides the correct regex format.
  private void RegexGroupHelper(String regex, boolean isOptional,
                                GroupType gt, String attrib) {
    groupType = gt;

    String formatStr = "";

    if (groupType == GroupType.CAPTURING) {
       formatStr = "(%s)";
       // Only capturing groups keep an attribute; for the others getAttribute() returns null
       // unless setAttribute is called.
       strAttribute = attrib;
    } else if (groupType == GroupType.NONCAPTURING) {
      formatStr = "(?:%s)";
    } else if (groupType == GroupType.LOOKBEHIND) {
      formatStr = "(?<=%s)";
    } else if (groupType == GroupType.LOOKAHEAD) {
      formatStr = "(?=%s)";
    } else {
      assert false;
    }
    // The quantifier follows the closing parenthesis, e.g. "(x)?" makes the whole group optional.
    if (isOptional) formatStr += "?";

    // The parentheses confine any alternation, so "a|b" becomes "(?:a|b)" and does not split the
    // outer regex.
    strRegex = String.format(formatStr, regex);
  }

  public String getAttribute() {
    return strAttribute;
  }

  public void setAttribute(String str) {
    strAttribute = str;
  }

  public boolean isCapturing() {
    return groupType == GroupType.CAPTURING;
  }

  public String getRegex() {
    return strRegex;
  }

  // Brief description
  public String display() {
    String formatStr = "[ %s ]  ";
    if (termlist != null) return String.format(formatStr, termlist.getHandle());
    return String.format(formatStr, strHandle);
  }
}
