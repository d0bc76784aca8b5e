package CydaVik;

import java.util.HashMap;

// A repo for relevant global variables & constants
// This must be initialized before any corpus processing
// or GUI action.
class Global {
  // A table with (HashMap<handle> table; ReignPeriod rp),
  // where "handle" key is a reign (nianhao) name
  // & rp gives period start & ending years (CE).
  public static final HashMap tableNianhao = new HashMap();
  // A table with (HashMap<handle> table; int num),
  // where "handle" key is a date numeral.
  public static final HashMap tableNumbers = new HashMap();
  // A table of period designators.
  public static final HashMap tableDesigs = new HashMap();
  // Attribute strings for regex capture groups.
  public static final String strAttributeNianhao = "nianhao", // reign
      strAttributeYear = "year",            // CE year
      strAttributeDesig = "period_designator";  // contemporary period desig

  // Various delimiters
  public static final String strDelim = " \uFF0C\u3002\uFF1A\uFF1B";
  // Folder containing reign name, etc. files
  public static String strMiscFolderPath;

  // Regex groups for delimiters
  public static final RegexGroup rgDelimLookBehind = new RegexGroup(
      String.format("[%s]", strDelim), "delim", false, GroupType.LOOKBEHIND, null),
  // Lookbehind delimiter
     rgDelimLookAhead = new RegexGroup(String.format("[%s]", strDelim),
          "delim", false, GroupType.LOOKAHEAD, null),  // Lookahead delimiter
      rgDelim   = new RegexGroup(String.format("[%s]", strDelim),
          "delim", false, GroupType.NONCAPTURING, null);  // Generic delimiter

  // Change strings to upper-case, with white spaces replaced
  public static String internalize(String str) {
    // Upper-cases first, then underscores whitespace, e.g. "tang  gaozu" becomes "TANG_GAOZU". The
    // delimiter groups above call this during class initialization, so it must stay free of other
    // static state.
    return removeWhitespace(str.toUpperCase());
  }

  // Replace white spaces in strings with underscores
  public static String removeWhitespace(String str) {
    // Each run of whitespace becomes one underscore, so "a \t b" gives "a_b", not "a___b". Leading
    // and trailing whitespace turns into underscores too.
    return str.replaceAll("\\s+", "_");
  }
}
