/*
 * Checks the model classes under the main window directly; only the western-year case starts a
 * real window, and it reaches that window's private methods by reflection. Term lists come from
 * temporary UTF-8 files, and the shared misc folder path is swapped and restored around the reign
 * and numeral cases.
 */
package CydaVik;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The rules the window's jobs rest on: spans, regex building, group formats,
// term list loading and western years.
public class RulesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A non-optional, noncapturing group with no attribute, so its regex is the input inside
   * "(?:...)" and its display is the handle.
   */
  private static RegexGroup group(String regex, String handle) {
    return new RegexGroup(regex, handle, false, GroupType.NONCAPTURING, null);
  }

  private File file(String text) throws Exception {
    File f = tmp.newFile();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /**
   * Returns null when nothing matches, so tests can assert either outcome.
   */
  private static String firstMatch(String regex, String text) {
    Matcher m = Pattern.compile(regex).matcher(text);
    return m.find() ? m.group() : null;
  }

  @Test
  public void spansClashOnlyWhenTheyShareAPosition() {
    // Ends are exclusive: a ends before 3, where touching starts, while (2,4) and touching share
    // position 3.
    Span a = new Span(0, 3), touching = new Span(3, 5), outer = new Span(0, 5), inner = new Span(1, 2);
    assertFalse(a.overlaps(touching));
    assertFalse(touching.overlaps(a));
    assertTrue(outer.overlaps(inner));
    assertTrue(inner.overlaps(outer));
    assertTrue(new Span(2, 4).overlaps(touching));
    // touching gets past a without a clash and so reaches the null entry, which clashes must skip
    // without error.
    ArrayList<Span> kept = new ArrayList<>(Arrays.asList(a, null));
    assertFalse(touching.clashes(kept));
    assertTrue(inner.clashes(kept));
    assertFalse(inner.clashes(new ArrayList<Span>()));
  }

  @Test
  public void regexInsertsAndConcatenatesGroupsKeepingDisplayOffsets() {
    Regex r = new Regex("r", group("a", "A"));
    r.addRegex(0, group("b|c", "BC"));
    assertEquals("(?:b|c)(?:a)", r.getRegex());
    // These are end offsets in the display text: "[ BC ]  " is 8 characters and "[ A ]  " adds 7,
    // giving 15.
    assertEquals(Arrays.asList(8, 15), r.arrayIndices);
    // The other regex's two groups are spliced in one by one at index 1, so the count becomes 4
    // rather than 3.
    r.concatRegex(1, new Regex("o", new RegexGroup[] {group("d", "D"), group("e", "E")}));
    assertEquals("(?:b|c)(?:d)(?:e)(?:a)", r.getRegex());
    assertEquals(4, r.numRegexes);
    assertEquals(Arrays.asList(8, 15, 22, 29), r.arrayIndices);
    assertEquals("[ BC ]  [ D ]  [ E ]  [ A ]  ", r.displayDetailed());
  }

  @Test
  public void delimitersAreLookaroundsWhenExclusiveAndPlainGroupsWhenInclusive() {
    String d = "[ ，。：；]";
    Regex r = new Regex("r", group("x", "X"));
    r.setDelimiters(DelimType.EXCLUSIVE, DelimType.INCLUSIVE);
    assertEquals("(?<=" + d + ")(?:x)(?:" + d + ")", r.getRegex());
    // Each delimiter displays as the 11-character "[ DELIM ]  ", so the offsets run 11, 11 + 7 =
    // 18 and 18 + 11 = 29.
    assertEquals(Arrays.asList(11, 18, 29), r.arrayIndices);
    // The exclusive start is a lookbehind that consumes nothing, so only the trailing comma is
    // kept in the match.
    assertEquals("x，", firstMatch(r.getRegex(), "，x，"));
    Regex s = new Regex("s", group("x", "X"));
    s.setDelimiters(DelimType.INCLUSIVE, DelimType.EXCLUSIVE);
    assertEquals("(?:" + d + ")(?:x)(?=" + d + ")", s.getRegex());
    assertEquals("，x", firstMatch(s.getRegex(), "，x，"));
  }

  @Test
  public void groupsWrapTheirRegexByTypeAndOnlyCapturingOnesKeepAnAttribute() {
    RegexGroup capturing = new RegexGroup("a|b", null, false, GroupType.CAPTURING, "name");
    assertEquals("(a|b)", capturing.getRegex());
    assertEquals("name", capturing.getAttribute());
    RegexGroup plain = new RegexGroup("a|b", null, false, GroupType.NONCAPTURING, "name");
    assertEquals("(?:a|b)", plain.getRegex());
    // A noncapturing group drops the attribute it was given.
    assertNull(plain.getAttribute());
    assertEquals("(?<=a|b)", new RegexGroup("a|b", null, false, GroupType.LOOKBEHIND, null).getRegex());
    assertEquals("(?=a|b)", new RegexGroup("a|b", null, false, GroupType.LOOKAHEAD, null).getRegex());
    RegexGroup optional = new RegexGroup("閏", null, true, GroupType.CAPTURING, "intercalary");
    assertEquals("(閏)?", optional.getRegex());
    // The optional group can match nothing, so 月 alone is found in 正月.
    assertEquals("月", firstMatch(optional.getRegex() + "月", "正月"));
  }

  @Test
  public void termListsTryLongerTermsFirstUnlessTheFileIsSorted() throws Exception {
    String path = file("知州\n知州事\n").getPath();
    TermList unsorted = new TermList("offices");
    assertEquals(2, unsorted.setTerms(path, false, false));
    // Unsorted terms are reordered longest first, so the whole three-character term wins over its
    // two-character prefix.
    assertEquals("知州事", firstMatch(unsorted.getRegex(), "知州事"));
    assertNull(unsorted.tableCodes);
    TermList sorted = new TermList("offices");
    sorted.setTerms(path, true, false);
    // The sorted flag keeps file order, shorter term first.
    assertEquals("知州|知州事", sorted.getRegex());
  }

  @Test
  public void codedTermListsTakeRegexKeysAndStopAtALineWithoutCode() throws Exception {
    TermList coded = new TermList("offices");
    assertEquals(2, coded.setTerms(file("通判,3\n知.州,7\n").getPath(), false, true));
    // Coded keys are regexes themselves: "知.州" matches any one character between the two.
    assertEquals("知杭州", firstMatch(coded.getRegex(), "蘇軾知杭州"));
    assertEquals(7, coded.tableCodes.get("知.州"));
    TermList broken = new TermList("offices");
    // The second line lacks a code, so reading stops with 0 terms and an empty regex, yet the
    // first line's code stays in the table.
    assertEquals(0, broken.setTerms(file("知州,1\n通判\n").getPath(), false, true));
    assertEquals("", broken.getRegex());
    assertEquals(1, broken.tableCodes.get("知州"));

    // Reign names and numerals stop there too, with a regex of the terms read so far.
    String misc = Global.strMiscFolderPath;
    // The path is static and read by other tests, so finally restores it even after a failed
    // assertion.
    try {
      Global.strMiscFolderPath = tmp.newFolder().getPath();
      Files.write(new File(Global.strMiscFolderPath, "nianhao.csv").toPath(),
          "甲,1,900,901\n乙\n".getBytes(StandardCharsets.UTF_8));
      Files.write(new File(Global.strMiscFolderPath, "numbers.csv").toPath(),
          "甲,1\n乙,x\n".getBytes(StandardCharsets.UTF_8));
      TermList reigns = new TermList("nianhao"), numbers = new TermList("numbers");
      assertEquals(1, reigns.setNianhaoTerms());
      assertEquals("甲", reigns.getRegex());
      assertEquals(1, numbers.setNumberTerms());
      assertEquals("甲", numbers.getRegex());
    } finally {
      Global.strMiscFolderPath = misc;
    }
  }

  @Test
  public void westernYearsComeFromTheYearCountOrThePeriodDesignator() throws Exception {
    WindowMain window = new Ui().window;
    // The two private overloads differ only in their second parameter type, which picks each one
    // out.
    Method byYear = WindowMain.class.getDeclaredMethod("getWesternYear", ReignPeriod.class, Integer.class);
    Method byDesig = WindowMain.class.getDeclaredMethod("getWesternYear", ReignPeriod.class, DesigType.class);
    byYear.setAccessible(true);
    byDesig.setAccessible(true);
    ReignPeriod xining = new ReignPeriod(1068, 1077), yuanyou = new ReignPeriod(1086, 1094);
    try {
      // The year count is 1-based: 1068 + 4 - 1 = 1071.
      assertEquals(1071, byYear.invoke(window, xining, 4));
      assertEquals(1068, byDesig.invoke(window, xining, DesigType.BEG));
      assertEquals(1077, byDesig.invoke(window, xining, DesigType.END));
      assertEquals(1073, byDesig.invoke(window, xining, DesigType.MID));  // 2145 rounds up
      // (1086 + 1094) / 2 is exactly 1090, so no rounding applies.
      assertEquals(1090, byDesig.invoke(window, yuanyou, DesigType.MID));
    } finally {
      Ui.closeAll();
    }
  }
}
