/*
 * Drives the main window through its real buttons, menus and modal dialogs, one test per feature,
 * and checks the models, text fields and highlights each action leaves behind. Each test builds a
 * fresh Ui on misc/. A dialog that a click opens must be answered with Ui.answer before the click,
 * because the click waits for that dialog to close. Private widgets are read by field name, so
 * renaming a window field breaks these tests. Written files go in a temporary folder, and every
 * window is disposed after each test.
 */
package CydaVik;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import javax.swing.text.Highlighter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// One test for each job of the main window, driven as a user would drive it.
public class WindowMainTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Disposing every window means a dialog left showing by a failed test cannot be found by the
   * next test's answer thread.
   */
  @After
  public void close() throws Exception {
    Ui.closeAll();
  }

  /**
   * Text is written as UTF-8 so the Chinese reads back unchanged. A name can be used only once per
   * test, because TemporaryFolder.newFile throws on an existing file.
   */
  private File write(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /**
   * The answer thread must start before the click, which blocks until the chooser it opens is
   * approved with bio.txt.
   */
  private File open(Ui ui, String text) throws Exception {
    File f = write("bio.txt", text);
    Ui.answer(f);
    ui.click("menuOpen");
    return f;
  }

  private static String text(Ui ui, String field) throws Exception {
    return ((JTextComponent) ui.get(field)).getText();
  }

  private static void type(Ui ui, String field, String text) throws Exception {
    JTextComponent c = ui.get(field);
    // Text is set on the event thread, so the document listeners run there as they would when
    // typing.
    Ui.edt(() -> { c.setText(text); return null; });
  }

  private static void select(Ui ui, String list, int index) throws Exception {
    JList l = ui.get(list);
    // Changing the selection fires the list's selection listeners, and the highlighting and
    // button-enabling checks rely on them.
    Ui.edt(() -> { l.setSelectedIndex(index); return null; });
  }

  private static boolean enabled(Ui ui, String button) throws Exception {
    return ((AbstractButton) ui.get(button)).isEnabled();
  }

  private static boolean shown(Ui ui, String dialog) throws Exception {
    return ((JDialog) ui.get(dialog)).isVisible();
  }

  private static Regex current(Ui ui) throws Exception {
    return ui.get("regexCurrent");
  }

  private static Highlighter.Highlight[] highlights(Ui ui, String field) throws Exception {
    return ((JTextComponent) ui.get(field)).getHighlighter().getHighlights();
  }

  /**
   * Adds straight to the model and bypasses the editor, so hand-built regexes can sit beside the
   * loaded date patterns.
   */
  private static void add(Ui ui, Object regex) throws Exception {
    DefaultListModel m = ui.get("modelActiveRegex");
    Ui.edt(() -> { m.addElement(regex); return null; });
  }

  @Test
  public void startFillsBuiltInTermListsFromMisc() throws Exception {
    Ui ui = new Ui();
    DefaultListModel lists = ui.get("modelTermLists");
    // misc/ supplies three built-in lists: reign names, numerals and period designators.
    assertEquals(3, lists.size());
    assertTrue(((TermList) lists.get(0)).getRegex().contains("熙寧"));
    assertTrue(((TermList) lists.get(1)).getRegex().contains("二十一"));
    assertEquals("初|時|中|間|末|季", ((TermList) lists.get(2)).getRegex());
    // Loading the lists also fills the global reign and numeral tables as a side effect.
    assertEquals(1068, ((ReignPeriod) Global.tableNianhao.get("熙寧")).beg);
    assertEquals(21, Global.tableNumbers.get("二十一"));
  }

  @Test
  public void openShowsTheTextAndNamesTheFile() throws Exception {
    Ui ui = new Ui();
    File f = open(ui, "蘇軾，熙寧四年，通判杭州。");
    assertEquals("蘇軾，熙寧四年，通判杭州。", text(ui, "textareaData"));
    // The info field names the file by its full path, as File.toString gives it.
    assertEquals("Reading data file: " + f, text(ui, "textfieldInfo"));
  }

  @Test
  public void loadDatePatternsAddsFourDateRegexesInTheFirstColors() throws Exception {
    Ui ui = new Ui();
    ui.click("menuLoadDatePatterns");
    DefaultListModel m = ui.get("modelActiveRegex");
    assertEquals(4, m.size());
    JList list = ui.get("listActiveRegex");
    // The expected colors are the first four r,g,b rows of misc/rgb.csv, one per loaded regex in
    // order.
    List<String> rgb = Files.readAllLines(new File(Ui.MISC, "rgb.csv").toPath());
    for (int i = 0; i < 4; i++) {
      String[] c = rgb.get(i).split(",");
      Color color = new Color(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
      assertEquals("DATE", ((Regex) m.get(i)).getHandle());
      assertEquals(color, ((Regex) m.get(i)).getColor());
      // The list shows each regex on its own color.
      assertEquals(color, list.getCellRenderer()
          .getListCellRendererComponent(list, m.get(i), i, false, false).getBackground());
    }
  }

  @Test
  public void selectingRegexesHighlightsAndCountsTheirMatches() throws Exception {
    Ui ui = new Ui();
    open(ui, "蘇軾，熙寧四年，通判杭州。\n熙寧末，知湖州。");
    ui.click("menuLoadDatePatterns");
    select(ui, "listActiveRegex", 0);
    Highlighter.Highlight[] h = highlights(ui, "textareaData");
    assertEquals(1, h.length);
    // Offsets count characters: two characters and a comma precede 熙寧四年, so it spans 3 to 7.
    assertEquals(3, h[0].getStartOffset());
    assertEquals(7, h[0].getEndOffset());
    assertEquals("1 match(es) found.", text(ui, "textfieldInfo"));
    // Selecting another regex replaces the earlier highlights instead of adding to them, and this
    // regex matches nothing in the text.
    select(ui, "listActiveRegex", 1);
    assertEquals(0, highlights(ui, "textareaData").length);
    assertEquals("No match found.", text(ui, "textfieldInfo"));
    ui.click("buttonSelectAll");
    // Select All highlights and counts the matches of every active regex together.
    assertEquals(2, highlights(ui, "textareaData").length);
    assertEquals("2 match(es) found.", text(ui, "textfieldInfo"));
  }

  @Test
  public void moveUpMoveDownAndRemoveReorderTheActiveList() throws Exception {
    Ui ui = new Ui();
    ui.click("menuLoadDatePatterns");
    DefaultListModel m = ui.get("modelActiveRegex");
    Object first = m.get(0), last = m.get(3);
    select(ui, "listActiveRegex", 0);
    // Move Up is disabled on the first row and Move Down on the last, so neither can step outside
    // the list.
    assertFalse(enabled(ui, "buttonMoveUp"));
    assertTrue(enabled(ui, "buttonMoveDown"));
    ui.click("buttonMoveDown");
    assertSame(first, m.get(1));
    // The selection follows the moved regex to its new index.
    assertEquals(1, ((JList) ui.get("listActiveRegex")).getSelectedIndex());
    assertTrue(enabled(ui, "buttonMoveUp"));
    select(ui, "listActiveRegex", 3);
    assertFalse(enabled(ui, "buttonMoveDown"));
    ui.click("buttonMoveUp");
    assertSame(last, m.get(2));

    // Remove asks for confirmation, and NO must leave the list untouched.
    Ui.answer(JOptionPane.NO_OPTION);
    ui.click("buttonRemove");
    assertEquals(4, m.size());
    Ui.answer(JOptionPane.YES_OPTION);
    ui.click("buttonRemove");
    assertEquals(3, m.size());
    // The selection followed the last regex up to index 2, so that regex is the one removed; with
    // nothing selected afterwards, Remove is disabled.
    assertFalse(m.contains(last));
    assertFalse(enabled(ui, "buttonRemove"));
  }

  @Test
  public void regexEditorBuildsSelectsAndRemovesGroups() throws Exception {
    Ui ui = new Ui();
    ui.click("buttonAdd");
    assertTrue(shown(ui, "dialogRegexEditor"));
    // The group dialog replaces the editor on screen instead of stacking over it.
    ui.click("buttonAddGroup");
    assertTrue(shown(ui, "dialogRegexGroup"));
    assertFalse(shown(ui, "dialogRegexEditor"));
    type(ui, "textfieldRegexGroup", "王安石|蘇軾");
    ui.click("checkRegexGroupCapturing");
    // A capturing group needs an attribute, so finishing without one shows this message and adds
    // nothing.
    AtomicReference<Object> message = Ui.answer(null);
    ui.click("buttonRegexGroupFinish");
    assertEquals("Specify an attribute name for this regex.", message.get());
    assertEquals(0, current(ui).numRegexes);
    // The refused group does not leave the flag set that disables the editor's display field.
    assertFalse(ui.<Boolean>get("disableTextfieldRegexEditor"));
    type(ui, "textfieldRegexGroupAttribute", "name");
    ui.click("buttonRegexGroupFinish");
    assertTrue(shown(ui, "dialogRegexEditor"));
    ui.click("buttonAddGroup");
    type(ui, "textfieldRegexGroup", "[，。]");
    type(ui, "textfieldRegexGroupHandle", "punct");
    ui.click("buttonRegexGroupFinish");
    // A group with no handle displays its regex text, and a handle is shown uppercased.
    assertEquals("[ 王安石|蘇軾 ]  [ PUNCT ]  ", text(ui, "textfieldRegexEditor"));
    assertEquals("name", current(ui).getAttribute(0));

    // The caret picks the group under it; the arrow keys step the selection.
    JTextComponent editor = ui.get("textfieldRegexEditor");
    Ui.edt(() -> { editor.setCaretPosition(1); return null; });
    assertEquals(0, (int) ui.get("indexEditedRegexGroup"));
    // "[ 王安石|蘇軾 ]  " is 12 characters, so the first group's highlight ends at 12 and the second
    // group's begins there.
    assertEquals(12, highlights(ui, "textfieldRegexEditor")[0].getEndOffset());
    assertEquals("(王安石|蘇軾)", text(ui, "textfieldInfo"));
    assertTrue(enabled(ui, "buttonRemoveGroup"));
    // The index goes 0, 1, 1, 0, 1: the second RIGHT stays on the last group instead of wrapping
    // back to the first.
    for (int code : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT}) {
      Ui.edt(() -> {
        editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
        return null;
      });
    }
    assertEquals(1, (int) ui.get("indexEditedRegexGroup"));
    assertEquals(12, highlights(ui, "textfieldRegexEditor")[0].getStartOffset());
    ui.click("buttonRemoveGroup");
    assertEquals("[ 王安石|蘇軾 ]  ", text(ui, "textfieldRegexEditor"));

    ui.click("menuDelimiters");
    assertTrue(shown(ui, "dialogDelimiters"));
    JComboBox end = ui.get("comboBoxDelimEnd");
    // Index 1 of the end combo makes the end delimiter inclusive, a plain group, while the start
    // comes out as a lookbehind.
    Ui.edt(() -> { end.setSelectedIndex(1); return null; });
    ui.click("buttonDelimSet");
    assertEquals("(?<=[ ，。：；])(王安石|蘇軾)(?:[ ，。：；])", current(ui).getRegex());
    assertEquals("[ DELIM ]  [ 王安石|蘇軾 ]  [ DELIM ]  ", text(ui, "textfieldRegexEditor"));

    message = Ui.answer(null);
    ui.click("buttonFinish");
    // A regex with no handle is refused with this message, and the editor stays open with its
    // groups still selectable.
    assertEquals("Specify a handle for this regex.", message.get());
    Ui.edt(() -> { editor.setCaretPosition(1); return null; });
    assertEquals(0, (int) ui.get("indexEditedRegexGroup"));
    type(ui, "textfieldRegexEditorHandle", "person");
    ui.click("buttonFinish");
    DefaultListModel m = ui.get("modelActiveRegex");
    // The handle is stored uppercased, the regex goes into the active list, and the editor closes.
    assertEquals("PERSON", ((Regex) m.get(0)).getHandle());
    assertFalse(shown(ui, "dialogRegexEditor"));

    ui.click("buttonAdd");
    // A fresh editor starts with no group selected, so Remove Group is disabled.
    assertFalse(enabled(ui, "buttonRemoveGroup"));
    ui.click("buttonAddGroup");
    type(ui, "textfieldRegexGroup", "x");
    ui.click("buttonRegexGroupFinish");
    ui.click("buttonRegexEditorReset");
    assertEquals("", text(ui, "textfieldRegexEditor"));
    assertEquals(0, current(ui).numRegexes);
  }

  @Test
  public void editWritesTheRegexBackAtItsIndex() throws Exception {
    Ui ui = new Ui();
    ui.click("menuLoadDatePatterns");
    DefaultListModel m = ui.get("modelActiveRegex");
    Regex second = (Regex) m.get(1);
    select(ui, "listActiveRegex", 1);
    // Edit loads the selected regex itself into the editor, showing its display and its handle.
    ui.click("buttonEdit");
    assertTrue(shown(ui, "dialogRegexEditor"));
    assertEquals(second.displayDetailed(), text(ui, "textfieldRegexEditor"));
    assertEquals("DATE", text(ui, "textfieldRegexEditorHandle"));
    type(ui, "textfieldRegexEditorHandle", "month");
    ui.click("buttonFinish");
    assertEquals(4, m.size());
    // Finishing writes the same object back at index 1 instead of appending a copy, so the size
    // stays 4.
    assertSame(second, m.get(1));
    assertEquals("MONTH", second.getHandle());
  }

  @Test
  public void useRegexNestsUseGroupsSplicesAndNeitherReferencesBack() throws Exception {
    Ui ui = new Ui();
    ui.click("menuLoadDatePatterns");
    DefaultListModel m = ui.get("modelActiveRegex");
    Regex first = (Regex) m.get(0);
    select(ui, "listActiveRegex", 0);
    // Use Regex nests the whole selected regex as one entry, shown by its handle.
    ui.click("buttonUseRegex");
    assertTrue(shown(ui, "dialogRegexEditor"));
    assertEquals("[ DATE ]  ", text(ui, "textfieldRegexEditor"));
    assertSame(first, current(ui).arrayRegexes.get(0));
    ui.click("buttonRegexEditorReset");
    // Use Groups instead splices the regex's own groups in, so the built regex string equals the
    // source's.
    ui.click("buttonUseGroups");
    assertEquals(first.displayDetailed(), text(ui, "textfieldRegexEditor"));
    assertEquals(first.getRegex(), current(ui).getRegex());

    // Editing the first regex, neither may take it in again.
    ui.click("buttonRegexEditorReset");
    // Edit opens the regex still selected at index 0, which makes it the one being edited.
    ui.click("buttonEdit");
    int groups = first.numRegexes;
    for (String button : new String[] {"buttonUseRegex", "buttonUseGroups"}) {
      // The info field is cleared first, so the message checked comes from this click.
      type(ui, "textfieldInfo", "");
      ui.click(button);
      assertEquals("Cannot do that. We don't allow referencing back.", text(ui, "textfieldInfo"));
      // A refused use leaves the edited regex's group count unchanged.
      assertEquals(groups, first.numRegexes);
    }
  }

  @Test
  public void termListsAreAddedUsedAndRemoved() throws Exception {
    Ui ui = new Ui();
    DefaultListModel lists = ui.get("modelTermLists");
    ui.click("buttonTermListAdd");
    assertTrue(shown(ui, "dialogTermList"));
    File f = write("offices.csv", "知州,1\n知州事,2\n");
    Ui.answer(f);
    ui.click("buttonChooseFile");
    assertEquals(f.getAbsolutePath(), text(ui, "textfieldTermListFile"));
    // With the coded box checked, each line's second column becomes a code in the list's code
    // table.
    ui.click("checkboxTermListCoded");
    AtomicReference<Object> message = Ui.answer(null);
    // Loading without a name shows this message and adds no list.
    ui.click("buttonLoadTerms");
    assertEquals("Specify a name for this list of terms.", message.get());
    assertEquals(3, lists.size());
    type(ui, "textfieldTermListHandle", "offices");
    ui.click("buttonLoadTerms");
    assertEquals(4, lists.size());
    TermList offices = (TermList) lists.get(3);
    assertEquals("OFFICES", offices.getHandle());
    // The two-character term comes after its three-character extension, because unsorted lists try
    // longer terms first.
    assertEquals("知州事|知州", offices.getRegex());
    assertEquals(2, offices.tableCodes.get("知州事"));
    assertEquals("2 terms read.", text(ui, "textfieldInfo").trim());
    assertFalse(shown(ui, "dialogTermList"));

    select(ui, "listTermLists", 3);
    // Use Group copies the list's regex into a locked group field and offers the list's handle as
    // the attribute.
    ui.click("buttonTermListUseGroup");
    assertTrue(shown(ui, "dialogRegexGroup"));
    assertEquals("知州事|知州", text(ui, "textfieldRegexGroup"));
    assertFalse(((JTextComponent) ui.get("textfieldRegexGroup")).isEnabled());
    assertEquals("OFFICES", text(ui, "textfieldRegexGroupAttribute"));
    ui.click("checkRegexGroupCapturing");
    ui.click("buttonRegexGroupFinish");
    // The finished group keeps a reference to the term list object itself, not just its regex
    // text.
    assertSame(offices, ((RegexGroup) current(ui).arrayRegexes.get(0)).termlist);

    Ui.answer(JOptionPane.YES_OPTION);
    ui.click("buttonTermListRemove");
    assertEquals(3, lists.size());
    // Only added lists can be removed: Remove stays disabled for each built-in list.
    for (int i = 0; i < 3; i++) {
      select(ui, "listTermLists", i);
      assertFalse(enabled(ui, "buttonTermListRemove"));
    }
  }

  @Test
  public void auxiliaryRegexesAreLoadedAddedUsedAndRemoved() throws Exception {
    Ui ui = new Ui();
    ui.click("menuLoadAuxRegex");
    DefaultListModel aux = ui.get("modelAuxRegex");
    // misc/ supplies six auxiliary regexes, and the first is the delimiter class.
    assertEquals(6, aux.size());
    assertEquals("[ ，。：；]", ((AuxRegex) aux.get(0)).getRegex());
    ui.click("buttonAuxRegexAdd");
    assertTrue(shown(ui, "dialogAuxRegex"));
    type(ui, "textfieldDialogAuxRegex", "[州縣]");
    type(ui, "textfieldDialogAuxRegexHandle", "place");
    ui.click("buttonDialogAuxRegexFinish");
    assertEquals(7, aux.size());
    // toString gives the uppercased handle, a colon, two spaces and the quoted regex.
    assertEquals("PLACE:  \"[州縣]\"", aux.get(6).toString());
    assertFalse(shown(ui, "dialogAuxRegex"));

    // A term list taken up with Use Group and left unfinished gives way to the auxiliary regex.
    select(ui, "listTermLists", 0);
    ui.click("buttonTermListUseGroup");
    select(ui, "listAuxRegex", 6);
    ui.click("buttonAuxRegexUseGroup");
    assertTrue(shown(ui, "dialogRegexGroup"));
    assertEquals("[州縣]", text(ui, "textfieldRegexGroup"));
    assertEquals("PLACE", text(ui, "textfieldRegexGroupHandle"));
    // The group is finished as noncapturing, so the current regex is only the auxiliary regex
    // wrapped in "(?:...)".
    ui.click("buttonRegexGroupFinish");
    assertEquals("(?:[州縣])", current(ui).getRegex());
    // Remove takes away the selected regex at index 6; no dialog is answered here, so none may
    // open.
    ui.click("buttonAuxRegexRemove");
    assertEquals(6, aux.size());
  }

  @Test
  public void exportWritesTaggedRecordsSplitAcrossFiles() throws Exception {
    Ui ui = new Ui();
    // Four records at two per file give two files. The ampersand, angle brackets and quotes check
    // XML escaping in both text and attributes.
    File data = open(ui, "蘇軾，熙寧四年，通判杭州。\n元祐初，知杭州。\n熙寧中，知&州。\n王安石，熙寧七年四月，罷相<新法>\"青苗\"。");
    ui.click("menuLoadDatePatterns");
    // A regex nested whole, a group from a term list coded by a regex key, and a regex that
    // loses where it overlaps the one above it.
    Regex nested = new Regex("nested", new RegexGroup("[，。 ]", null, false, GroupType.NONCAPTURING, null));
    nested.addRegex(0, new Regex("person", new RegexGroup("王安石|蘇軾", null, false, GroupType.CAPTURING, "name")));
    add(ui, nested);
    TermList offices = new TermList("offices");
    offices.setTerms(write("offices.csv", "知.州,7\n").getPath(), false, true);
    add(ui, new Regex("office", new RegexGroup(offices, false, GroupType.CAPTURING, "office")));
    add(ui, new Regex("place", new RegexGroup("杭州", null, false, GroupType.NONCAPTURING, null)));

    // The answer is the number of records per file, so the first two records land in _0.xml and
    // the last two in _1.xml.
    Ui.answer("2");
    ui.click("menuExport");
    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<bios>\n";
    // Each record keeps its 1-based line number. A capturing group's match becomes an attribute
    // named after it, and a nested regex's element takes the handle of the nesting regex.
    assertEquals(head
        + "<bio line=\"1\"><NESTED name=\"蘇軾\">蘇軾，</NESTED><DATE nianhao=\"熙寧\" nianhao_code=\"24\""
        + " year=\"四\" western_year=\"1071\">熙寧四年</DATE>，通判<PLACE>杭州</PLACE>。</bio>\n"
        + "<bio line=\"2\"><DATE nianhao=\"元祐\" nianhao_code=\"26\" period_designator=\"初\""
        + " western_year=\"1086\">元祐初</DATE>，<OFFICE office=\"知杭州\" office_code=\"7\">知杭州</OFFICE>。</bio>\n"
        + "</bios>\n", read(data + "_0.xml"));
    // The office key 知.州 also matches 知&州, and that text is escaped in both the attribute and the
    // element; 中 yields the mid-reign year 1073.
    assertEquals(head
        + "<bio line=\"3\"><DATE nianhao=\"熙寧\" nianhao_code=\"24\" period_designator=\"中\""
        + " western_year=\"1073\">熙寧中</DATE>，<OFFICE office=\"知&amp;州\" office_code=\"7\">知&amp;州</OFFICE>。</bio>\n"
        + "<bio line=\"4\"><NESTED name=\"王安石\">王安石，</NESTED><DATE nianhao=\"熙寧\" nianhao_code=\"24\""
        + " year=\"七\" month=\"四\" western_year=\"1074\">熙寧七年四月</DATE>，罷相&lt;新法&gt;&quot;青苗&quot;。</bio>\n"
        + "</bios>\n", read(data + "_1.xml"));
    assertEquals(String.format("Exported XML into files %s_0.xml through %s_1.xml", data, data),
        text(ui, "textfieldInfo"));

    // Deleting the first file lets each following case check that nothing is written.
    new File(data + "_0.xml").delete();
    // An empty answer exports nothing.
    Ui.answer("");
    ui.click("menuExport");
    assertFalse(new File(data + "_0.xml").exists());
    for (String count : new String[] {"two", "0"}) {
      Ui.answer(count);
      ui.click("menuExport");
      assertEquals("Records per file must be a whole number greater than zero.", text(ui, "textfieldInfo"));
      assertFalse(new File(data + "_0.xml").exists());
    }

    // A file that cannot be written is reported, not announced as exported.
    new File(data + "_0.xml").mkdir();
    Ui.answer("2");
    ui.click("menuExport");
    assertTrue(text(ui, "textfieldInfo").startsWith("Export failed: "));
  }

  private static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void saveThenLoadRestoresTheThreeLists() throws Exception {
    Ui ui = new Ui();
    // Save writes project.save in the process's working directory, so finally deletes it even if
    // an assertion fails.
    File save = new File("project.save");
    try {
      ui.click("menuLoadDatePatterns");
      ui.click("menuLoadAuxRegex");
      TermList offices = new TermList("offices");
      offices.setTerms(new String[] {"知州"});
      DefaultListModel lists = ui.get("modelTermLists");
      Ui.edt(() -> { lists.addElement(offices); return null; });
      ui.click("menuSave");
      assertEquals("Project saved.", text(ui, "textfieldInfo"));

      DefaultListModel active = ui.get("modelActiveRegex"), aux = ui.get("modelAuxRegex");
      Color color = ((Regex) active.get(0)).getColor();
      // Clearing both models first shows that Load refills them from the file instead of leaving
      // the old entries in place.
      Ui.edt(() -> { active.clear(); aux.clear(); return null; });
      ui.click("menuLoad");
      assertEquals("Project loaded.", text(ui, "textfieldInfo"));
      DefaultListModel loaded = ui.get("modelActiveRegex");
      assertEquals(4, loaded.size());
      assertEquals(color, ((Regex) loaded.get(0)).getColor());
      // Load may install a new model, so the field is read again and the list is checked to
      // display that model.
      assertSame(loaded, ((JList) ui.get("listActiveRegex")).getModel());
      // The term list saved with the project is back, and the three built-in lists are not
      // duplicated.
      assertEquals(4, lists.size());
      assertEquals("OFFICES", ((TermList) lists.get(3)).getHandle());
      assertEquals(6, ((DefaultListModel) ui.get("modelAuxRegex")).size());
    } finally {
      save.delete();
    }
  }

  @Test
  public void changeWorkingDirectoryReplacesTheFolderUnlessCancelled() throws Exception {
    Ui ui = new Ui();
    File dir = tmp.newFolder("work");
    Ui.answer(dir);
    ui.click("menuWorkingDir");
    assertEquals(dir.getAbsolutePath(), Global.strMiscFolderPath);
    // Cancelling the chooser keeps the folder chosen before.
    Ui.answer(null);
    ui.click("menuWorkingDir");
    assertEquals(dir.getAbsolutePath(), Global.strMiscFolderPath);
  }
}
