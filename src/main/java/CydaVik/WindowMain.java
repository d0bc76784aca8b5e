/*
 * Runs a Swing window for building regular expressions out of literal groups, term lists and other
 * regexes, highlighting their matches in a loaded text and exporting each line of that text as XML
 * with the matches tagged. The constructor asks for a working folder, reads highlight colors from
 * it, fills three built-in term lists and then resets the editing state. The three panels keep
 * Regex, TermList and AuxRegex objects in list models. The editor dialogs share regexCurrent,
 * termlistCurrent and two edit indices: the group dialog reads them when it inserts a new element,
 * and the reset handlers set them back to their empty values. Two boolean flags mute the
 * list-selection and caret handlers while code changes the list or the editor text itself. Export
 * walks the text line by line, keeps non-overlapping matches in active-list order and writes
 * attributes taken from the capturing groups, including a year computed from the reign period
 * tables in Global.
 */
package CydaVik;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class WindowMain extends javax.swing.JFrame
{
    /**
     * Regexes shown in the Active Regex list. A data listener added in initComponents refreshes
     * the list buttons on every insert, removal or change, so code that swaps in other data must
     * refill this same object rather than replace it, as the load handler does.
     */
    private DefaultListModel  modelActiveRegex = new DefaultListModel();
    /**
     * Term lists shown in the Term Lists panel. reset puts the three built-in lists at indexes 0
     * to 2, and the remove button, save and load all depend on that fixed position.
     */
    private DefaultListModel  modelTermLists = new DefaultListModel();
    /**
     * Auxiliary regexes, each an AuxRegex with a pattern and a handle. Unlike the active model,
     * loading a project replaces this object instead of refilling it.
     */
    private DefaultListModel  modelAuxRegex = new DefaultListModel();
    
    // These term lists will be used across projects
    private final TermList termlistNianhao = new TermList("nianhao");
    /**
     * Filled by setNumberTerms in the constructor. The date patterns reuse this one list for the
     * year, month and day groups, so all three match the same terms.
     */
    private final TermList termlistNumbers = new TermList("numbers");
    /**
     * Filled by setupPeriodDesignatorTermList, which also maps each of its terms to a DesigType in
     * Global.tableDesigs; export uses that table to turn a matched term into a start, middle or
     * end year.
     */
    private final TermList termlistDesigs = new TermList("period designators");
    
    /**
     * Highlight colors read from rgb.csv, in file order. The date-pattern loader takes the first
     * four by index, so that menu needs at least four lines in the file.
     */
    private final ArrayList<Color> arrayColors = new ArrayList<Color>();
    /**
     * Path of the data file last opened. Export builds every output name from it by appending an
     * underscore, the file number and .xml.
     */
    private String            strDataFilePath;
    /**
     * While true, listActiveRegexValueChanged returns at once. Handlers set it around their own
     * remove-and-insert edits so that the selection events those edits fire do not each recompute
     * the highlighting halfway through.
     */
    private boolean           disableListActiveRegex;
    /**
     * While true, the caret handler of the regex editor returns at once. Handlers set it before
     * they call setText on the editor, because the caret move that setText causes would otherwise
     * recompute or clear indexEditedRegexGroup from an arbitrary caret position.
     */
    private boolean           disableTextfieldRegexEditor;
    /**
     * Index of the element of regexCurrent whose text holds the caret, or -1 for none. Groups and
     * regexes added from the dialogs are inserted at this index plus one, right after the chosen
     * element; with -1 they are appended at the end.
     */
    private int               indexEditedRegexGroup;
    /**
     * Index in modelActiveRegex of the regex opened with Edit, or -1 when the editor builds a new
     * one. The editor's Finish handler replaces the entry at this index instead of appending.
     */
    private int               indexEditedRegex;
    
    /**
     * The regex being built or edited. When Edit opens an existing entry this is the same object
     * as in the model, so every change in the editor changes that entry at once.
     */
    private Regex             regexCurrent;
    /**
     * Term list picked with Use Group in the Term Lists panel. When it is not null, the group
     * dialog's Finish builds the group from this list and ignores the regex and handle text
     * fields.
     */
    private TermList          termlistCurrent;
    
    /**
     * Steps run in a fixed order: the components must exist before anything touches them, the
     * working folder must be known before rgb.csv is read, and the built-in lists must be filled
     * before reset puts them in the term list model.
     */
    public WindowMain()
    {
        initComponents();
        
        // May end the program if the user cancels and no folder has been set yet.
        changeWorkingDir();
        loadColors();
        
        // The custom renderer draws each active regex entry; the highlighting of matches uses each
        // regex's own color separately.
        ColorRenderer cr = new ColorRenderer();
        listActiveRegex.setCellRenderer(cr);
        
        termlistNianhao.setNianhaoTerms();
        termlistNumbers.setNumberTerms();
        // Also fills Global.tableDesigs, which export reads when it turns a matched designator
        // into a year.
        setupPeriodDesignatorTermList();
        
        // These two models are attached once here; the term list model is attached in reset, which
        // also runs on each project load.
        listActiveRegex.setModel(modelActiveRegex);
        listAuxRegex.setModel(modelAuxRegex);
        
        reset();
    }
    
    /**
     * Asks for the working folder, which holds rgb.csv and becomes the starting folder of the data
     * and term list file choosers.
     */
    private void changeWorkingDir()
    {
        // On a later change of folder the chooser opens in the folder already in use, since
        // Global.strMiscFolderPath is kept in static state shared with the rest of the program.
        if (Global.strMiscFolderPath != null)
        {
            filechooserWorkingDir.setCurrentDirectory(new File(Global.strMiscFolderPath));
        }
        
        // The chooser is set to folders only in initComponents, so the selected file is always a
        // directory.
        int ret = filechooserWorkingDir.showOpenDialog(this);
        
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File dir = filechooserWorkingDir.getSelectedFile();
            Global.strMiscFolderPath = dir.getAbsolutePath();
            // Both file choosers start in the new folder, so data files and term list files are
            // looked for there first.
            filechooserData.setCurrentDirectory(dir);
            filechooserTermList.setCurrentDirectory(dir);
        }
        else
        {
            // Cancelling keeps the current folder when there is one; only the first call, made
            // before any folder exists, ends the program, because loadColors and later steps need
            // the path.
            if (Global.strMiscFolderPath == null)
            {
                System.exit(0);
            }
        }
    }
    
    /**
     * Brings the window back to its starting state: only the three built-in term lists, no edit in
     * progress and an empty regex. Load calls it before adding saved data, so saved term lists end
     * up after the built-in ones.
     */
    private void reset()
    {
        // Clearing first keeps the built-in lists from being added twice when a project is loaded
        // more than once.
        modelTermLists.clear();
        modelTermLists.addElement(termlistNianhao);
        modelTermLists.addElement(termlistNumbers);
        modelTermLists.addElement(termlistDesigs);
        listTermLists.setModel(modelTermLists);
        
        disableListActiveRegex = false;
        disableTextfieldRegexEditor = false;
        
        // -1 means no element is chosen in the editor and no list entry is being edited, so the
        // next group is appended and the next Finish adds a new entry.
        indexEditedRegexGroup = -1;
        indexEditedRegex = -1;
        
        // A fresh object, so nothing built from now on changes a regex already stored in the
        // model.
        regexCurrent = new Regex();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        filechooserData = new javax.swing.JFileChooser();
        dialogRegexEditor = new javax.swing.JDialog();
        panelRegexEditor = new javax.swing.JPanel();
        textfieldRegexEditor = new javax.swing.JTextField();
        buttonFinish = new javax.swing.JButton();
        buttonAddGroup = new javax.swing.JButton();
        buttonRegexEditorReset = new javax.swing.JButton();
        buttonRemoveGroup = new javax.swing.JButton();
        textfieldRegexEditorHandle = new javax.swing.JTextField();
        lblRegexEditor = new javax.swing.JLabel();
        lblRegexEditorHandle = new javax.swing.JLabel();
        buttonChooseColor = new javax.swing.JButton();
        menuRegexEditor = new javax.swing.JMenuBar();
        menuEditorEdit = new javax.swing.JMenu();
        menuDelimiters = new javax.swing.JMenuItem();
        dialogRegexGroup = new javax.swing.JDialog();
        panelAddRegexGroup = new javax.swing.JPanel();
        lblRegex = new javax.swing.JLabel();
        textfieldRegexGroup = new javax.swing.JTextField();
        checkRegexGroupCapturing = new javax.swing.JCheckBox();
        checkRegexGroupOptional = new javax.swing.JCheckBox();
        textfieldRegexGroupAttribute = new javax.swing.JTextField();
        buttonRegexGroupFinish = new javax.swing.JButton();
        buttonRegexGroupReset = new javax.swing.JButton();
        lblHandle = new javax.swing.JLabel();
        textfieldRegexGroupHandle = new javax.swing.JTextField();
        menuAddRegexGroup = new javax.swing.JMenuBar();
        dialogDelimiters = new javax.swing.JDialog();
        panelDelimiters = new javax.swing.JPanel();
        labelDelimitersBeg = new javax.swing.JLabel();
        comboBoxDelimBeg = new javax.swing.JComboBox();
        labelDelimitersEnd = new javax.swing.JLabel();
        comboBoxDelimEnd = new javax.swing.JComboBox();
        buttonDelimSet = new javax.swing.JButton();
        dialogTermList = new javax.swing.JDialog();
        panelDialogTermList = new javax.swing.JPanel();
        lblTermListFile = new javax.swing.JLabel();
        textfieldTermListFile = new javax.swing.JTextField();
        checkboxTermListCoded = new javax.swing.JCheckBox();
        checkboxTermListSorted = new javax.swing.JCheckBox();
        lblTermListHandle = new javax.swing.JLabel();
        textfieldTermListHandle = new javax.swing.JTextField();
        buttonLoadTerms = new javax.swing.JButton();
        buttonChooseFile = new javax.swing.JButton();
        buttonTermListReset = new javax.swing.JButton();
        filechooserTermList = new javax.swing.JFileChooser();
        dialogAuxRegex = new javax.swing.JDialog();
        panelDialogAuxRegex = new javax.swing.JPanel();
        lblDialogAuxRegex = new javax.swing.JLabel();
        lblDialogAuxRegexHandle = new javax.swing.JLabel();
        textfieldDialogAuxRegex = new javax.swing.JTextField();
        textfieldDialogAuxRegexHandle = new javax.swing.JTextField();
        buttonDialogAuxRegexReset = new javax.swing.JButton();
        buttonDialogAuxRegexFinish = new javax.swing.JButton();
        filechooserWorkingDir = new javax.swing.JFileChooser();
        panelActiveRegex = new javax.swing.JPanel();
        lblActiveRegex = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        listActiveRegex = new javax.swing.JList();
        buttonMoveUp = new javax.swing.JButton();
        buttonMoveDown = new javax.swing.JButton();
        buttonSelectAll = new javax.swing.JButton();
        buttonRemove = new javax.swing.JButton();
        buttonAdd = new javax.swing.JButton();
        buttonEdit = new javax.swing.JButton();
        buttonUseRegex = new javax.swing.JButton();
        buttonUseGroups = new javax.swing.JButton();
        panelTermLists = new javax.swing.JPanel();
        lblTermLists = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        listTermLists = new javax.swing.JList();
        buttonTermListUseGroup = new javax.swing.JButton();
        buttonTermListAdd = new javax.swing.JButton();
        buttonTermListRemove = new javax.swing.JButton();
        panelDataView = new javax.swing.JPanel();
        lblData = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        textareaData = new javax.swing.JTextArea();
        textfieldInfo = new javax.swing.JTextField();
        panelAuxRegex = new javax.swing.JPanel();
        lblAuxRegex = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        listAuxRegex = new javax.swing.JList();
        buttonAuxRegexAdd = new javax.swing.JButton();
        buttonAuxRegexRemove = new javax.swing.JButton();
        buttonAuxRegexUseGroup = new javax.swing.JButton();
        menuMain = new javax.swing.JMenuBar();
        menuFile = new javax.swing.JMenu();
        menuOpen = new javax.swing.JMenuItem();
        menuExport = new javax.swing.JMenuItem();
        menuSave = new javax.swing.JMenuItem();
        menuLoad = new javax.swing.JMenuItem();
        menuWorkingDir = new javax.swing.JMenuItem();
        menuQuit = new javax.swing.JMenuItem();
        menuRegex = new javax.swing.JMenu();
        menuLoadDatePatterns = new javax.swing.JMenuItem();
        menuLoadAuxRegex = new javax.swing.JMenuItem();

        filechooserData.setDialogTitle("Choose Data File to Load");

        dialogRegexEditor.setTitle("Regex Editor");
        dialogRegexEditor.setBounds(new java.awt.Rectangle(0, 0, 600, 250));
        dialogRegexEditor.setResizable(false);

        panelRegexEditor.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // The editor text is never typed by the user; it changes only through setText with the
        // regex's detailed display. The caret still moves by mouse and arrow keys, and the caret
        // and key listeners turn that into a choice of one element.
        textfieldRegexEditor.setEditable(false);
        textfieldRegexEditor.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        textfieldRegexEditor.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textfieldRegexEditorCaretUpdate(evt);
            }
        });
        textfieldRegexEditor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                textfieldRegexEditorKeyPressed(evt);
            }
        });

        buttonFinish.setText("Finish");
        buttonFinish.setEnabled(false);
        buttonFinish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonFinishActionPerformed(evt);
            }
        });

        buttonAddGroup.setText("Add Group");
        buttonAddGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddGroupActionPerformed(evt);
            }
        });

        buttonRegexEditorReset.setText("Reset");
        buttonRegexEditorReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRegexEditorResetActionPerformed(evt);
            }
        });

        buttonRemoveGroup.setText("Remove Group");
        buttonRemoveGroup.setEnabled(false);
        buttonRemoveGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRemoveGroupActionPerformed(evt);
            }
        });

        textfieldRegexEditorHandle.setToolTipText("");
        textfieldRegexEditorHandle.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        lblRegexEditor.setText("Regex:");

        lblRegexEditorHandle.setText("Handle:");

        buttonChooseColor.setText("Choose Color");
        buttonChooseColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonChooseColorActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelRegexEditorLayout = new org.jdesktop.layout.GroupLayout(panelRegexEditor);
        panelRegexEditor.setLayout(panelRegexEditorLayout);
        panelRegexEditorLayout.setHorizontalGroup(
            panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelRegexEditorLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelRegexEditorLayout.createSequentialGroup()
                        .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblRegexEditor)
                            .add(lblRegexEditorHandle))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(textfieldRegexEditorHandle, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE)
                            .add(textfieldRegexEditor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE)))
                    .add(panelRegexEditorLayout.createSequentialGroup()
                        .add(buttonAddGroup)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonRemoveGroup)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonChooseColor)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 104, Short.MAX_VALUE)
                        .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(buttonRegexEditorReset, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(buttonFinish, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        panelRegexEditorLayout.setVerticalGroup(
            panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelRegexEditorLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textfieldRegexEditor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblRegexEditor))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textfieldRegexEditorHandle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblRegexEditorHandle))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 35, Short.MAX_VALUE)
                .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(panelRegexEditorLayout.createSequentialGroup()
                        .add(panelRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(buttonAddGroup)
                            .add(buttonRemoveGroup)
                            .add(buttonChooseColor))
                        .add(46, 46, 46))
                    .add(panelRegexEditorLayout.createSequentialGroup()
                        .add(buttonRegexEditorReset)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonFinish)
                        .addContainerGap())))
        );

        // Finish is enabled only while the editor holds something other than whitespace; for
        // example text of three spaces trims to length zero and disables it. Since the field is
        // not editable, this follows the setText calls of the handlers.
        textfieldRegexEditor.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { updateButtonFinish(); }
            public void removeUpdate(DocumentEvent e) { updateButtonFinish(); }
            public void changedUpdate(DocumentEvent e) { updateButtonFinish(); }
            public void updateButtonFinish()
            {
                if (textfieldRegexEditor.getText().trim().length() == 0)
                {
                    buttonFinish.setEnabled(false);
                }
                else
                {
                    buttonFinish.setEnabled(true);
                }
            }
        });

        menuEditorEdit.setText("Edit");

        menuDelimiters.setText("Add Delimiters...");
        menuDelimiters.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDelimitersActionPerformed(evt);
            }
        });

        menuEditorEdit.add(menuDelimiters);

        menuRegexEditor.add(menuEditorEdit);

        dialogRegexEditor.setJMenuBar(menuRegexEditor);

        org.jdesktop.layout.GroupLayout dialogRegexEditorLayout = new org.jdesktop.layout.GroupLayout(dialogRegexEditor.getContentPane());
        dialogRegexEditor.getContentPane().setLayout(dialogRegexEditorLayout);
        dialogRegexEditorLayout.setHorizontalGroup(
            dialogRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogRegexEditorLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelRegexEditor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        dialogRegexEditorLayout.setVerticalGroup(
            dialogRegexEditorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogRegexEditorLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelRegexEditor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        dialogRegexGroup.setTitle("Regex Group Editor");
        dialogRegexGroup.setBounds(new java.awt.Rectangle(0, 0, 500, 300));
        dialogRegexGroup.setMinimumSize(null);
        dialogRegexGroup.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                dialogRegexGroupWindowClosing(evt);
            }
        });

        panelAddRegexGroup.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblRegex.setText("Regex:");

        checkRegexGroupCapturing.setText("Capturing group");
        checkRegexGroupCapturing.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkRegexGroupCapturingActionPerformed(evt);
            }
        });

        checkRegexGroupOptional.setText("Make optional");

        textfieldRegexGroupAttribute.setEnabled(false);

        buttonRegexGroupFinish.setText("Finish");
        buttonRegexGroupFinish.setEnabled(false);
        buttonRegexGroupFinish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRegexGroupFinishActionPerformed(evt);
            }
        });

        buttonRegexGroupReset.setText("Reset");
        buttonRegexGroupReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRegexGroupResetActionPerformed(evt);
            }
        });

        lblHandle.setText("Handle:");

        textfieldRegexGroupHandle.setToolTipText("");

        org.jdesktop.layout.GroupLayout panelAddRegexGroupLayout = new org.jdesktop.layout.GroupLayout(panelAddRegexGroup);
        panelAddRegexGroup.setLayout(panelAddRegexGroupLayout);
        panelAddRegexGroupLayout.setHorizontalGroup(
            panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAddRegexGroupLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelAddRegexGroupLayout.createSequentialGroup()
                        .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(panelAddRegexGroupLayout.createSequentialGroup()
                                .add(checkRegexGroupCapturing)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(textfieldRegexGroupAttribute, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE))
                            .add(checkRegexGroupOptional)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelAddRegexGroupLayout.createSequentialGroup()
                                .add(buttonRegexGroupReset)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(buttonRegexGroupFinish)))
                        .add(23, 23, 23))
                    .add(panelAddRegexGroupLayout.createSequentialGroup()
                        .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblRegex)
                            .add(lblHandle))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(textfieldRegexGroupHandle, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                            .add(textfieldRegexGroup, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        panelAddRegexGroupLayout.setVerticalGroup(
            panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAddRegexGroupLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblRegex)
                    .add(textfieldRegexGroup, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblHandle)
                    .add(textfieldRegexGroupHandle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(checkRegexGroupCapturing)
                    .add(textfieldRegexGroupAttribute, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkRegexGroupOptional)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 56, Short.MAX_VALUE)
                .add(panelAddRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(buttonRegexGroupFinish)
                    .add(buttonRegexGroupReset))
                .addContainerGap())
        );

        // Same rule for the group dialog: its Finish stays disabled until the regex field holds at
        // least one non-whitespace character, so an empty group cannot be added.
        textfieldRegexGroup.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { updateButtonRegexGroupFinish(); }
            public void removeUpdate(DocumentEvent e) { updateButtonRegexGroupFinish(); }
            public void changedUpdate(DocumentEvent e) { updateButtonRegexGroupFinish(); }
            public void updateButtonRegexGroupFinish()
            {
                if (textfieldRegexGroup.getText().trim().length() == 0)
                {
                    buttonRegexGroupFinish.setEnabled(false);
                }
                else
                {
                    buttonRegexGroupFinish.setEnabled(true);
                }
            }
        });

        dialogRegexGroup.setJMenuBar(menuAddRegexGroup);

        org.jdesktop.layout.GroupLayout dialogRegexGroupLayout = new org.jdesktop.layout.GroupLayout(dialogRegexGroup.getContentPane());
        dialogRegexGroup.getContentPane().setLayout(dialogRegexGroupLayout);
        dialogRegexGroupLayout.setHorizontalGroup(
            dialogRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogRegexGroupLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelAddRegexGroup, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        dialogRegexGroupLayout.setVerticalGroup(
            dialogRegexGroupLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogRegexGroupLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelAddRegexGroup, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        dialogDelimiters.setBounds(new java.awt.Rectangle(22, 22, 300, 300));
        dialogDelimiters.setResizable(false);

        panelDelimiters.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        labelDelimitersBeg.setText("Begin:");

        // The item order here must match the declaration order of DelimType, because
        // buttonDelimSetActionPerformed maps the selected index straight to DelimType.values().
        comboBoxDelimBeg.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Exclusive", "Inclusive" }));

        labelDelimitersEnd.setText("End:");

        comboBoxDelimEnd.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Exclusive", "Inclusive" }));

        buttonDelimSet.setText("Set");
        buttonDelimSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDelimSetActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelDelimitersLayout = new org.jdesktop.layout.GroupLayout(panelDelimiters);
        panelDelimiters.setLayout(panelDelimitersLayout);
        panelDelimitersLayout.setHorizontalGroup(
            panelDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDelimitersLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(buttonDelimSet)
                    .add(panelDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(panelDelimitersLayout.createSequentialGroup()
                            .add(labelDelimitersBeg)
                            .add(18, 18, 18)
                            .add(comboBoxDelimBeg, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(panelDelimitersLayout.createSequentialGroup()
                            .add(labelDelimitersEnd)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(comboBoxDelimEnd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(46, Short.MAX_VALUE))
        );
        panelDelimitersLayout.setVerticalGroup(
            panelDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDelimitersLayout.createSequentialGroup()
                .add(25, 25, 25)
                .add(panelDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelDelimitersBeg)
                    .add(comboBoxDelimBeg, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelDelimitersEnd)
                    .add(comboBoxDelimEnd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(32, 32, 32)
                .add(buttonDelimSet)
                .addContainerGap(98, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout dialogDelimitersLayout = new org.jdesktop.layout.GroupLayout(dialogDelimiters.getContentPane());
        dialogDelimiters.getContentPane().setLayout(dialogDelimitersLayout);
        dialogDelimitersLayout.setHorizontalGroup(
            dialogDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogDelimitersLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDelimiters, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        dialogDelimitersLayout.setVerticalGroup(
            dialogDelimitersLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogDelimitersLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDelimiters, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        dialogTermList.setTitle("New List of Terms");
        dialogTermList.setBounds(new java.awt.Rectangle(0, 0, 550, 300));

        panelDialogTermList.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblTermListFile.setText("File:");

        textfieldTermListFile.setEnabled(false);

        checkboxTermListCoded.setText("Coded file");

        checkboxTermListSorted.setText("Sorted file");

        lblTermListHandle.setText("Handle:");

        buttonLoadTerms.setText("Load Terms");
        buttonLoadTerms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonLoadTermsActionPerformed(evt);
            }
        });

        buttonChooseFile.setText("Choose File");
        buttonChooseFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonChooseFileActionPerformed(evt);
            }
        });

        buttonTermListReset.setText("Reset");
        buttonTermListReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonTermListResetActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelDialogTermListLayout = new org.jdesktop.layout.GroupLayout(panelDialogTermList);
        panelDialogTermList.setLayout(panelDialogTermListLayout);
        panelDialogTermListLayout.setHorizontalGroup(
            panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDialogTermListLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(checkboxTermListCoded)
                    .add(checkboxTermListSorted)
                    .add(panelDialogTermListLayout.createSequentialGroup()
                        .add(panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelDialogTermListLayout.createSequentialGroup()
                                .add(lblTermListHandle)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(textfieldTermListHandle))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelDialogTermListLayout.createSequentialGroup()
                                .add(lblTermListFile)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(textfieldTermListFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(buttonChooseFile))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDialogTermListLayout.createSequentialGroup()
                        .add(buttonTermListReset)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonLoadTerms)))
                .addContainerGap())
        );
        panelDialogTermListLayout.setVerticalGroup(
            panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDialogTermListLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblTermListFile)
                    .add(textfieldTermListFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(buttonChooseFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblTermListHandle)
                    .add(textfieldTermListHandle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(checkboxTermListCoded)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkboxTermListSorted)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(buttonLoadTerms)
                    .add(buttonTermListReset))
                .addContainerGap(65, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout dialogTermListLayout = new org.jdesktop.layout.GroupLayout(dialogTermList.getContentPane());
        dialogTermList.getContentPane().setLayout(dialogTermListLayout);
        dialogTermListLayout.setHorizontalGroup(
            dialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogTermListLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogTermList, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        dialogTermListLayout.setVerticalGroup(
            dialogTermListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogTermListLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogTermList, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        filechooserTermList.setApproveButtonToolTipText("");
        filechooserTermList.setCurrentDirectory(new java.io.File("C:\\Program Files\\NetBeans 7.1\\Global.strMiscFolderPath"));
        filechooserTermList.setDialogTitle("Choose File to Load Terms");

        dialogAuxRegex.setTitle("New Auxiliary Regex");
        dialogAuxRegex.setBounds(new java.awt.Rectangle(0, 0, 400, 250));

        panelDialogAuxRegex.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblDialogAuxRegex.setText("Regex:");

        lblDialogAuxRegexHandle.setText("Handle:");

        buttonDialogAuxRegexReset.setText("Reset");
        buttonDialogAuxRegexReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDialogAuxRegexResetActionPerformed(evt);
            }
        });

        buttonDialogAuxRegexFinish.setText("Finish");
        buttonDialogAuxRegexFinish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDialogAuxRegexFinishActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelDialogAuxRegexLayout = new org.jdesktop.layout.GroupLayout(panelDialogAuxRegex);
        panelDialogAuxRegex.setLayout(panelDialogAuxRegexLayout);
        panelDialogAuxRegexLayout.setHorizontalGroup(
            panelDialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDialogAuxRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelDialogAuxRegexLayout.createSequentialGroup()
                        .add(lblDialogAuxRegex)
                        .add(14, 14, 14)
                        .add(textfieldDialogAuxRegex, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
                    .add(panelDialogAuxRegexLayout.createSequentialGroup()
                        .add(lblDialogAuxRegexHandle)
                        .add(8, 8, 8)
                        .add(textfieldDialogAuxRegexHandle, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDialogAuxRegexLayout.createSequentialGroup()
                        .add(buttonDialogAuxRegexReset)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonDialogAuxRegexFinish)))
                .addContainerGap())
        );
        panelDialogAuxRegexLayout.setVerticalGroup(
            panelDialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDialogAuxRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textfieldDialogAuxRegex, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblDialogAuxRegex))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textfieldDialogAuxRegexHandle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblDialogAuxRegexHandle))
                .add(18, 18, 18)
                .add(panelDialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(buttonDialogAuxRegexFinish)
                    .add(buttonDialogAuxRegexReset))
                .addContainerGap(125, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout dialogAuxRegexLayout = new org.jdesktop.layout.GroupLayout(dialogAuxRegex.getContentPane());
        dialogAuxRegex.getContentPane().setLayout(dialogAuxRegexLayout);
        dialogAuxRegexLayout.setHorizontalGroup(
            dialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogAuxRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogAuxRegex, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        dialogAuxRegexLayout.setVerticalGroup(
            dialogAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dialogAuxRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDialogAuxRegex, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        filechooserWorkingDir.setDialogTitle("Select Your User Directory");
        filechooserWorkingDir.setFileFilter(null);
        // Only folders can be picked, which changeWorkingDir relies on when it uses the selection
        // as the working folder.
        filechooserWorkingDir.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        // Closing the main window ends the program; nothing is saved on the way out.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("CBDB Regex Machine");
        setBounds(new java.awt.Rectangle(0, 0, 1280, 800));
        setName("frameMain");
        setResizable(false);

        panelActiveRegex.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblActiveRegex.setText("Active Regex");

        listActiveRegex.setSelectionBackground(new java.awt.Color(204, 204, 204));
        listActiveRegex.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listActiveRegexValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(listActiveRegex);

        // Every insert, removal or change in the active model re-runs the button rules, so buttons
        // follow the list even when entries come from the date-pattern menu, Finish or load.
        modelActiveRegex.addListDataListener(new ListDataListener()
        {
            public void contentsChanged(ListDataEvent e) { updateActiveRegexButtons(); }
            public void intervalAdded(ListDataEvent e) { updateActiveRegexButtons(); }
            public void intervalRemoved(ListDataEvent e)  { updateActiveRegexButtons(); }
        });

        buttonMoveUp.setText("Move Up");
        buttonMoveUp.setEnabled(false);
        buttonMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonMoveUpActionPerformed(evt);
            }
        });

        buttonMoveDown.setText("Move Down");
        buttonMoveDown.setEnabled(false);
        buttonMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonMoveDownActionPerformed(evt);
            }
        });

        buttonSelectAll.setText("Select All");
        buttonSelectAll.setEnabled(false);
        buttonSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSelectAllActionPerformed(evt);
            }
        });

        buttonRemove.setText("Remove");
        buttonRemove.setEnabled(false);
        buttonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRemoveActionPerformed(evt);
            }
        });

        buttonAdd.setText("Add");
        buttonAdd.setToolTipText("");
        buttonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddActionPerformed(evt);
            }
        });

        buttonEdit.setText("Edit");
        buttonEdit.setEnabled(false);
        buttonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonEditActionPerformed(evt);
            }
        });

        buttonUseRegex.setText("Use Regex");
        buttonUseRegex.setEnabled(false);
        buttonUseRegex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonUseRegexActionPerformed(evt);
            }
        });

        buttonUseGroups.setText("Use Groups");
        buttonUseGroups.setEnabled(false);
        buttonUseGroups.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonUseGroupsActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelActiveRegexLayout = new org.jdesktop.layout.GroupLayout(panelActiveRegex);
        panelActiveRegex.setLayout(panelActiveRegexLayout);
        panelActiveRegexLayout.setHorizontalGroup(
            panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelActiveRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelActiveRegexLayout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(buttonSelectAll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(buttonMoveDown, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(buttonMoveUp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonRemove, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(buttonEdit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(buttonAdd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(buttonUseGroups, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(buttonUseRegex, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(lblActiveRegex))
                .addContainerGap())
        );
        panelActiveRegexLayout.setVerticalGroup(
            panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelActiveRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblActiveRegex)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelActiveRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelActiveRegexLayout.createSequentialGroup()
                        .add(buttonAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonRemove)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonMoveUp)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonMoveDown)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonEdit)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonSelectAll)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 73, Short.MAX_VALUE)
                        .add(buttonUseRegex)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonUseGroups))
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE))
                .addContainerGap())
        );

        panelTermLists.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblTermLists.setText("Term Lists");

        // Single selection makes getSelectedIndex name the one list the Use Group and Remove
        // handlers act on. The active regex list keeps the default multiple selection, which
        // Select All and the combined highlighting need.
        listTermLists.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listTermLists.setSelectionBackground(new java.awt.Color(204, 204, 204));
        listTermLists.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listTermListsValueChanged(evt);
            }
        });
        jScrollPane3.setViewportView(listTermLists);

        buttonTermListUseGroup.setText("Use Group");
        buttonTermListUseGroup.setEnabled(false);
        buttonTermListUseGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonTermListUseGroupActionPerformed(evt);
            }
        });

        buttonTermListAdd.setText("Add");
        buttonTermListAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonTermListAddActionPerformed(evt);
            }
        });

        buttonTermListRemove.setText("Remove");
        buttonTermListRemove.setEnabled(false);
        buttonTermListRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonTermListRemoveActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelTermListsLayout = new org.jdesktop.layout.GroupLayout(panelTermLists);
        panelTermLists.setLayout(panelTermListsLayout);
        panelTermListsLayout.setHorizontalGroup(
            panelTermListsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelTermListsLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelTermListsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelTermListsLayout.createSequentialGroup()
                        .add(jScrollPane3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelTermListsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(buttonTermListUseGroup, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(buttonTermListAdd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(buttonTermListRemove, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(lblTermLists))
                .addContainerGap())
        );
        panelTermListsLayout.setVerticalGroup(
            panelTermListsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelTermListsLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTermLists)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelTermListsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelTermListsLayout.createSequentialGroup()
                        .add(buttonTermListAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonTermListRemove)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonTermListUseGroup))
                    .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
                .addContainerGap())
        );

        panelDataView.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblData.setText("Data View");

        textareaData.setColumns(20);
        // The data view is read-only; the text changes only when Open reads a file, so line
        // numbers in the export match the file's lines.
        textareaData.setEditable(false);
        textareaData.setRows(5);
        textareaData.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        jScrollPane1.setViewportView(textareaData);

        textfieldInfo.setEditable(false);
        textfieldInfo.setEnabled(false);

        org.jdesktop.layout.GroupLayout panelDataViewLayout = new org.jdesktop.layout.GroupLayout(panelDataView);
        panelDataView.setLayout(panelDataViewLayout);
        panelDataViewLayout.setHorizontalGroup(
            panelDataViewLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDataViewLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDataViewLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1137, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, textfieldInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1137, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, lblData))
                .addContainerGap())
        );
        panelDataViewLayout.setVerticalGroup(
            panelDataViewLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDataViewLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(textfieldInfo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        panelAuxRegex.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblAuxRegex.setText("Auxiliary Regex");

        // Single selection here too, so the Use Group and Remove buttons act on exactly one
        // auxiliary regex.
        listAuxRegex.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listAuxRegex.setSelectionBackground(new java.awt.Color(204, 204, 204));
        listAuxRegex.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listAuxRegexValueChanged(evt);
            }
        });
        jScrollPane4.setViewportView(listAuxRegex);

        buttonAuxRegexAdd.setText("Add");
        buttonAuxRegexAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAuxRegexAddActionPerformed(evt);
            }
        });

        buttonAuxRegexRemove.setText("Remove");
        buttonAuxRegexRemove.setEnabled(false);
        buttonAuxRegexRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAuxRegexRemoveActionPerformed(evt);
            }
        });

        buttonAuxRegexUseGroup.setText("Use Group");
        buttonAuxRegexUseGroup.setEnabled(false);
        buttonAuxRegexUseGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAuxRegexUseGroupActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelAuxRegexLayout = new org.jdesktop.layout.GroupLayout(panelAuxRegex);
        panelAuxRegex.setLayout(panelAuxRegexLayout);
        panelAuxRegexLayout.setHorizontalGroup(
            panelAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAuxRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelAuxRegexLayout.createSequentialGroup()
                        .add(jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(panelAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(buttonAuxRegexUseGroup, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 122, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(buttonAuxRegexRemove, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 122, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(buttonAuxRegexAdd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 122, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(lblAuxRegex))
                .addContainerGap())
        );
        panelAuxRegexLayout.setVerticalGroup(
            panelAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAuxRegexLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblAuxRegex)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelAuxRegexLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelAuxRegexLayout.createSequentialGroup()
                        .add(buttonAuxRegexAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonAuxRegexRemove)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(buttonAuxRegexUseGroup))
                    .add(jScrollPane4))
                .addContainerGap())
        );

        menuFile.setText("File");

        menuOpen.setText("Open...");
        menuOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuOpenActionPerformed(evt);
            }
        });

        menuFile.add(menuOpen);

        menuExport.setText("Export...");
        menuExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExportActionPerformed(evt);
            }
        });

        menuFile.add(menuExport);

        menuSave.setText("Save");
        menuSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSaveActionPerformed(evt);
            }
        });

        menuFile.add(menuSave);

        menuLoad.setText("Load");
        menuLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLoadActionPerformed(evt);
            }
        });

        menuFile.add(menuLoad);

        menuWorkingDir.setText("Change Working Directory...");
        menuWorkingDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuWorkingDirActionPerformed(evt);
            }
        });

        menuFile.add(menuWorkingDir);

        menuQuit.setText("Quit");
        menuQuit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuQuitActionPerformed(evt);
            }
        });

        menuFile.add(menuQuit);

        menuMain.add(menuFile);

        menuRegex.setText("Regex");

        menuLoadDatePatterns.setText("Load Date Patterns");
        menuLoadDatePatterns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLoadDatePatternsActionPerformed(evt);
            }
        });

        menuRegex.add(menuLoadDatePatterns);

        menuLoadAuxRegex.setText("Load Auxiliary Regex");
        menuLoadAuxRegex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLoadAuxRegexActionPerformed(evt);
            }
        });

        menuRegex.add(menuLoadAuxRegex);

        menuMain.add(menuRegex);

        setJMenuBar(menuMain);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, panelDataView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(panelActiveRegex, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(panelAuxRegex, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(panelTermLists, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(panelTermLists, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelAuxRegex, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(panelActiveRegex, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDataView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Replaces the earlier bounds with a fixed 1189 by 785 window centered on the screen. For
        // a 1920 by 1080 screen, integer division gives x = 731 / 2 = 365 and y = 295 / 2 = 147.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-1189)/2, (screenSize.height-785)/2, 1189, 785);
    }// </editor-fold>//GEN-END:initComponents

    private void loadColors()
    {
        String filename = String.format("%s/rgb.csv", Global.strMiscFolderPath);
        String strLine;
        
        try (DataInputStream in = new DataInputStream(new FileInputStream(filename)))
        {
            // The stream is decoded as UTF-8; closing the outer stream in the try header also
            // releases the file under this reader.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));

            //read load color file lines
            while ((strLine = br.readLine()) != null)
            {
                // Only the first three fields are used; extra fields on a line are ignored, and
                // fewer than three raise an exception that stops the whole load.
                String[] fields = strLine.split(",");
                int red = Integer.parseInt(fields[0]);
                int green = Integer.parseInt(fields[1]);
                int blue = Integer.parseInt(fields[2]);
                
                Color color = new Color(red,green,blue);
                arrayColors.add(color);
            }
        }
        catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }
    
    /**
     * Returns false when target can be reached from source by following arrayRegexes downward,
     * depth-first with an explicit stack; source itself is not compared. For example, if source
     * holds A and A holds target, the walk pops A, pushes target, pops it and returns false.
     */
    private boolean checkDependencies(Regex source, Regex target)
    {
        if (source.numRegexes == 0)
        {
            // No dependencies
            return true;
        }
        
        // Traverse the graph to check for dependencies
        Stack stack = new Stack();
        
        // Seeding the stack with the direct children means the walk starts one level below source.
        for (int i = 0; i < source.numRegexes; i++)
        {
            stack.push(source.arrayRegexes.get(i));
        }
        
        while (!stack.empty())
        {
            Regex child = (Regex) stack.pop();
            // Comparison uses equals, so whether two regexes count as the same depends on how
            // Regex defines it.
            if (target.equals(child))
            {
                return false;
            }
            for (int j = 0; j < child.numRegexes; j++)
            {
                stack.push(child.arrayRegexes.get(j));
            }
        }
        return true;
    }
    
    /**
     * Two regexes may be combined only when they are different and neither appears anywhere inside
     * the other. The Use Regex and Use Groups handlers call this before they put one regex into
     * the regex being edited.
     */
    private boolean checkDoubleDependencies(Regex first, Regex second)
    {
        if (first.equals(second))
        {
            return false;
        }
        
        if (checkDependencies(first, second) == false ||
            checkDependencies(second, first) == false)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Recomputes the enabled state of the active list's buttons from scratch: all start disabled
     * and each rule below turns some back on. It is called from the model listener, from the
     * selection handler and after each move or removal.
     */
    private void updateActiveRegexButtons()
    {
                buttonMoveDown.setEnabled(false);
                buttonMoveUp.setEnabled(false);
                buttonRemove.setEnabled(false);
                buttonSelectAll.setEnabled(false);                
                int size = modelActiveRegex.getSize();
                
                if (size > 0)
                {
                    buttonSelectAll.setEnabled(true);
                    int[] indices = listActiveRegex.getSelectedIndices();
                    // Remove, and through it Edit and the two Use buttons, need exactly one
                    // selected entry; after Select All with several entries they all stay
                    // disabled.
                    if (indices.length == 1)
                    {
                        buttonRemove.setEnabled(true);
                        // Moving needs at least two entries. At either end one direction is turned
                        // off: with three entries and index 2 selected, Move Up stays on and Move
                        // Down goes off.
                        if (size > 1)
                        {
                            buttonMoveUp.setEnabled(true);
                            buttonMoveDown.setEnabled(true);
                            int index = indices[0];
                            if (index == 0)
                            {
                                buttonMoveUp.setEnabled(false);
                            }
                            else if (index == (size-1))
                            {
                                buttonMoveDown.setEnabled(false);
                            }
                        }
                    }
                }
                
                // These three copy Remove's state, so they are on exactly when one entry is
                // selected.
                buttonEdit.setEnabled(buttonRemove.isEnabled());
                buttonUseRegex.setEnabled(buttonRemove.isEnabled());
                buttonUseGroups.setEnabled(buttonRemove.isEnabled());
    }
    
    /**
     * Counts the reign year as 1 for the first year of the period. For a period beginning in 1100,
     * year 3 gives 1100 + 3 - 1 = 1102.
     */
    private Integer getWesternYear(ReignPeriod reignPeriod, Integer year)
    {
        return  (reignPeriod.beg + year - 1);
    }
    
    /**
     * Picks a single year for a designator: the first year, the last year or the midpoint of the
     * period.
     */
    private Integer getWesternYear(ReignPeriod reignPeriod, DesigType dt)
    {
        if (dt == DesigType.MID)
        {
            // The midpoint rounds up on an odd sum: a period from 1100 to 1105 sums to 2205,
            // giving 1102 + 1 = 1103; from 1100 to 1104 the sum 2204 gives exactly 1102.
            Integer sum = reignPeriod.beg + reignPeriod.end;
            // Midpoint of the reign period, rounded up
            if ( sum % 2 == 0)
            {
                return (sum / 2);
            }
            else
            {
                return (sum / 2 + 1);
            }
        }
        else if (dt == DesigType.BEG)
        {
            return reignPeriod.beg;
        }
        else if (dt == DesigType.END)
        {
            return reignPeriod.end;
        }
        
        // A designator of any other type gives 0.
        return 0;
    }
    
    /**
     * Sets the terms of the designator list and, in the shared Global table, maps each term to the
     * part of a period it names. The list and the table must hold the same terms, since export
     * looks up every matched designator in the table.
     */
    private void setupPeriodDesignatorTermList()
    {
        String[] terms =
        {
            "初",
            "時",
            "中",
            "間",
            "末",
            "季"
        };
        
        termlistDesigs.setTerms(terms);
        
        // Two terms map to the start, three to the middle and two to the end; export reads these
        // entries back through getWesternYear.
        Global.tableDesigs.put("初", DesigType.BEG);
        Global.tableDesigs.put("時", DesigType.MID);
        Global.tableDesigs.put("中", DesigType.MID);
        Global.tableDesigs.put("間", DesigType.MID);
        Global.tableDesigs.put("末", DesigType.END);
        Global.tableDesigs.put("季", DesigType.END);
    }

    private void menuQuitActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuQuitActionPerformed
    {//GEN-HEADEREND:event_menuQuitActionPerformed
        System.exit(0);
    }//GEN-LAST:event_menuQuitActionPerformed

    /**
     * Loads a data file chosen by the user into the data view and remembers its path for the
     * export file names. If reading fails, the message is only printed and the previous path stays
     * in use.
     */
    private void menuOpenActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuOpenActionPerformed
    {//GEN-HEADEREND:event_menuOpenActionPerformed
        int ret = filechooserData.showOpenDialog(this);

        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File file = filechooserData.getSelectedFile();

            try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), "UTF8"))
            {
                // The whole file replaces the view's text, decoded as UTF-8.
                textareaData.read(r, null);
                strDataFilePath = file.toString();
                textfieldInfo.setText(String.format("Reading data file: %s", strDataFilePath));
            }
            catch (IOException ex)
            {
                System.out.println("problem accessing file" + file.getAbsolutePath());
            }
        }

    }//GEN-LAST:event_menuOpenActionPerformed

    /**
     * Adds four ready-made date regexes built from the shared term lists: reign name plus year,
     * reign name plus year and month, reign name plus year, month and day, and reign name plus a
     * period designator. Each call adds four new entries, so choosing the menu twice gives
     * duplicates.
     */
    private void menuLoadDatePatternsActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuLoadDatePatternsActionPerformed
    {//GEN-HEADEREND:event_menuLoadDatePatternsActionPerformed
        // The capturing groups carry the attribute names that export checks against Global to find
        // the reign period, the year and the designator.
        RegexGroup groupNianhao = new RegexGroup(termlistNianhao, false, GroupType.CAPTURING, Global.strAttributeNianhao);
        RegexGroup groupDesigs = new RegexGroup(termlistDesigs, false, GroupType.CAPTURING, Global.strAttributeDesig);
        RegexGroup groupYear = new RegexGroup(termlistNumbers, false, GroupType.CAPTURING, Global.strAttributeYear);
        RegexGroup groupMonth = new RegexGroup(termlistNumbers, false, GroupType.CAPTURING, "month");
        RegexGroup groupDay = new RegexGroup(termlistNumbers, false, GroupType.CAPTURING, "day");
        // The literal marker characters are non-capturing, so they take no group number and add no
        // attribute in the export.
        RegexGroup groupYearChar = new RegexGroup("年", null, false, GroupType.NONCAPTURING, null);
        RegexGroup groupMonthChar = new RegexGroup("月", null, false, GroupType.NONCAPTURING, null);
        RegexGroup groupDayChar = new RegexGroup("日", null, false, GroupType.NONCAPTURING, null);
        // The intercalary marker is both optional and capturing; when it is absent its group
        // matches nothing and export skips the attribute but still counts the group.
        RegexGroup groupIntercalary = new RegexGroup("閏", null, true, GroupType.CAPTURING, "intercalary");
        
        // These three partial regexes are not added to the list themselves; they are only joined
        // onto the reign-name regexes below.
        Regex regexYear = new Regex("date",
                new RegexGroup[]
                {
                    groupYear,
                    groupYearChar
                });
        
        Regex regexMonth = new Regex("date",
                new RegexGroup[]
                {
                    groupIntercalary,
                    groupMonth,
                    groupMonthChar
                });
        
        Regex regexDay = new Regex("date",
                new RegexGroup[]
                {
                    groupDay,
                    groupDayChar
                });
        
        // Each full pattern starts from the reign-name group and appends the parts with
        // concatRegex in reading order, year before month before day.
        Regex regexDateYear = new Regex("date", groupNianhao);
        regexDateYear.concatRegex(regexYear);
        // Exclusive delimiters at both ends are set on the three numeric forms; the designator
        // form keeps whatever delimiters a new Regex starts with.
        regexDateYear.setDelimiters(DelimType.EXCLUSIVE, DelimType.EXCLUSIVE);
        
        Regex regexDateYearMonth = new Regex("date", groupNianhao);
        regexDateYearMonth.concatRegex(regexYear);
        regexDateYearMonth.concatRegex(regexMonth);
        regexDateYearMonth.setDelimiters(DelimType.EXCLUSIVE, DelimType.EXCLUSIVE);
        
        Regex regexDateYearMonthDay = new Regex("date", groupNianhao);
        regexDateYearMonthDay.concatRegex(regexYear);
        regexDateYearMonthDay.concatRegex(regexMonth);
        regexDateYearMonthDay.concatRegex(regexDay);
        regexDateYearMonthDay.setDelimiters(DelimType.EXCLUSIVE, DelimType.EXCLUSIVE);
        
        Regex regexDateDesig = new Regex("date",
            new RegexGroup[]
            {
                groupNianhao,
                groupDesigs
            });

        Regex[] regexes = {regexDateYear, regexDateYearMonth, regexDateYearMonthDay, regexDateDesig};
        // Color i goes to regex i, so the four patterns take the first four lines of rgb.csv;
        // fewer colors make get throw before anything is added.
        for (int i = 0; i < regexes.length; i++)
        {
            regexes[i].setColor(arrayColors.get(i));
        }
        // Each addition fires the model listener, which refreshes the list buttons.
        modelActiveRegex.addElement(regexDateYear);
        modelActiveRegex.addElement(regexDateYearMonth);
        modelActiveRegex.addElement(regexDateYearMonthDay);
        modelActiveRegex.addElement(regexDateDesig);
    }//GEN-LAST:event_menuLoadDatePatternsActionPerformed

    /**
     * Highlights in the data view every match of every selected regex, each in its own color, and
     * shows the total count. With two regexes selected that match 3 and 2 times, the field reads 5
     * match(es) found, even where matches of the two overlap.
     */
    private void listActiveRegexValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_listActiveRegexValueChanged
    {
        if (disableListActiveRegex == true)
        {
            return;
        }
        
        updateActiveRegexButtons();
        
        // Apply highlighter
        Highlighter highlighter = textareaData.getHighlighter();
        // Old highlights are dropped first, so clearing the selection also clears the view and
        // reports no match.
        highlighter.removeAllHighlights();
        String input = textareaData.getText();
        int[] indices = listActiveRegex.getSelectedIndices();
        int numMatches = 0;
        
        // Each selected regex is compiled afresh from getRegex, so an edit made in the editor
        // shows on the next selection change.
        for (int i = 0; i < indices.length; i++)
        {
            int index = indices[i];
            Regex rgx = (Regex)modelActiveRegex.get(index);
            String regex = rgx.getRegex();
            
            // Create an instance of myHighlightPainter (paints in an color)
            Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(rgx.getColor());

            // Compile regular expression
            Pattern pattern = Pattern.compile(regex);

            // Determine if the pattern matches
            Matcher matcher = pattern.matcher(input);
            // find continues from the end of the previous match, so matches of one regex never
            // overlap each other.
            while (matcher.find())
            {
                try
                {
                    numMatches++;
                    highlighter.addHighlight(matcher.start(), matcher.end(), myHighlightPainter);
                }
                catch (BadLocationException ble)
                {
                    // Disregard statement
                }
            }
        }
        
        if (numMatches == 0)
        {
            textfieldInfo.setText("No match found.");
        }
        else
        {
            textfieldInfo.setText(String.format("%s match(es) found.", numMatches));
        }
    }//GEN-LAST:event_listActiveRegexValueChanged

    /**
     * The attribute name matters only for capturing groups, so the field is enabled only while
     * Capturing group is ticked.
     */
    private void checkRegexGroupCapturingActionPerformed(ActionEvent evt)//GEN-FIRST:event_checkRegexGroupCapturingActionPerformed
    {//GEN-HEADEREND:event_checkRegexGroupCapturingActionPerformed
        if (checkRegexGroupCapturing.isSelected() == true)
        {
            textfieldRegexGroupAttribute.setEnabled(true);
        }
        else
        {
            textfieldRegexGroupAttribute.setEnabled(false);
        }
    }//GEN-LAST:event_checkRegexGroupCapturingActionPerformed

    /**
     * Builds a group from the dialog and inserts it into regexCurrent right after the chosen
     * element, or at the end when none is chosen. A capturing group must have an attribute name,
     * whose whitespace is removed before use. Afterwards the group dialog is cleared and hidden
     * and the editor is shown again with the new display.
     */
    private void buttonRegexGroupFinishActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRegexGroupFinishActionPerformed
    {//GEN-HEADEREND:event_buttonRegexGroupFinishActionPerformed
        // Keeps the caret handler from resetting indexEditedRegexGroup while the editor text is
        // replaced below, since the insert position must come from the element chosen before.
        disableTextfieldRegexEditor = true;
        
        boolean isOptional = checkRegexGroupOptional.isSelected();
        boolean isCapturing = checkRegexGroupCapturing.isSelected();
        
        String strAttribute;
        if (isCapturing == true)
        {
            strAttribute = textfieldRegexGroupAttribute.getText().trim();
            // A blank attribute aborts the step: the message is shown, the dialog stays open for
            // correction and the flag is cleared because nothing was changed.
            if (strAttribute.isEmpty() == true)
            {
                JOptionPane.showMessageDialog(this, "Specify an attribute name for this regex.");
                textfieldRegexGroupAttribute.requestFocusInWindow();
                dialogRegexGroup.setVisible(true);
                disableTextfieldRegexEditor = false;
                return;
            }
            strAttribute = Global.removeWhitespace(strAttribute);
        }
        else
        {
            strAttribute = null;
        }
        
        GroupType gt = (isCapturing == true) ? GroupType.CAPTURING : GroupType.NONCAPTURING;
        
        RegexGroup rg;
        // A term list chosen with Use Group takes precedence over the text fields, which hold a
        // copy of its regex only for display.
        if (termlistCurrent != null)
        {
            rg = new RegexGroup(termlistCurrent, isOptional, gt, strAttribute);
        }
        else
        {
            String regex = textfieldRegexGroup.getText();
            String handle = textfieldRegexGroupHandle.getText();
            
            // An empty handle is stored as null rather than as an empty string.
            handle = handle.isEmpty() ? null : handle;
            
            rg = new RegexGroup(regex, handle, isOptional, gt, strAttribute);
        }
        
        // Inserting at index plus one puts the group right after the highlighted element; for
        // example with element 1 chosen, the new group becomes element 2.
        if (indexEditedRegexGroup != -1)
        {
            regexCurrent.addRegex(indexEditedRegexGroup + 1, rg);
        }
        else
        {
            regexCurrent.addRegex(rg);
        }
        
        textfieldRegexEditor.setText(regexCurrent.displayDetailed());
        
        // Resetting the group dialog also clears termlistCurrent and the chosen element, so the
        // next group starts from empty fields and is appended unless an element is chosen again.
        buttonRegexGroupResetActionPerformed(evt);
        dialogRegexGroup.setVisible(false);
        dialogRegexEditor.setVisible(true);
        disableTextfieldRegexEditor = false;
    }//GEN-LAST:event_buttonRegexGroupFinishActionPerformed

    /**
     * Stores regexCurrent under the handle typed in the editor: a new regex is appended to the
     * active list, an edited one replaces its entry. A blank handle aborts with a message and
     * leaves the editor open.
     */
    private void buttonFinishActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonFinishActionPerformed
    {//GEN-HEADEREND:event_buttonFinishActionPerformed
        disableTextfieldRegexEditor = true;
        
        String handle = textfieldRegexEditorHandle.getText().trim();
        if (handle.isEmpty() == true)
        {
            JOptionPane.showMessageDialog(this, "Specify a handle for this regex.");
            textfieldRegexEditorHandle.requestFocusInWindow();
            dialogRegexEditor.setVisible(true);
            disableTextfieldRegexEditor = false;
            return;
        }
        
        regexCurrent.setHandle(handle);
        
        // -1 means the editor was opened with Add; Edit sets the index of the entry it opened.
        if (indexEditedRegex == -1)
        {
            modelActiveRegex.addElement(regexCurrent);
        }
        else
        {
            // set replaces the entry and fires a contents-changed event, so the list redraws the
            // edited regex in its new form and color.
            modelActiveRegex.set(indexEditedRegex, regexCurrent);
        }
        
        dialogRegexEditor.setVisible(false);
        // The editor reset gives regexCurrent a fresh object, so the regex just stored is not
        // changed by later editing.
        buttonRegexEditorResetActionPerformed(evt);
        
        // Reset highlighting
        listActiveRegex.removeSelectionInterval(0, modelActiveRegex.getSize()-1);
        // Clearing the selection above re-runs the selection handler, which clears the highlights
        // and reports that nothing matched.
        disableTextfieldRegexEditor = false;
    }//GEN-LAST:event_buttonFinishActionPerformed

    /**
     * Swaps the selected entry with the one above it and keeps it selected; with entries A, B, C
     * and C selected, the list becomes A, C, B with C still selected. The button rules only enable
     * this when the entry is not first.
     */
    private void buttonMoveUpActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonMoveUpActionPerformed
    {//GEN-HEADEREND:event_buttonMoveUpActionPerformed
        disableListActiveRegex = true;
        int index = listActiveRegex.getSelectedIndex();
        assert(index > 0);
        // Removing and re-inserting fire model events that refresh the buttons; the flag keeps the
        // selection changes they cause from re-running the highlighting in between.
        Object obj = modelActiveRegex.remove(index);
        modelActiveRegex.insertElementAt(obj, index-1);
        listActiveRegex.setSelectedIndex(index-1);
        updateActiveRegexButtons();
        disableListActiveRegex = false;
    }//GEN-LAST:event_buttonMoveUpActionPerformed

    /**
     * Mirror of Move Up: swaps the selected entry with the one below it, which the button rules
     * only allow when it is not last.
     */
    private void buttonMoveDownActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonMoveDownActionPerformed
    {//GEN-HEADEREND:event_buttonMoveDownActionPerformed
        disableListActiveRegex = true;
        int index = listActiveRegex.getSelectedIndex();
        assert(index < (modelActiveRegex.getSize()-1));
        Object obj = modelActiveRegex.remove(index);
        modelActiveRegex.insertElementAt(obj, index+1);
        listActiveRegex.setSelectedIndex(index+1);
        updateActiveRegexButtons();
        disableListActiveRegex = false;
    }//GEN-LAST:event_buttonMoveDownActionPerformed

    /**
     * Selecting the whole range fires the selection handler once, which highlights the matches of
     * every regex together.
     */
    private void buttonSelectAllActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonSelectAllActionPerformed
    {//GEN-HEADEREND:event_buttonSelectAllActionPerformed
        listActiveRegex.setSelectionInterval(0, modelActiveRegex.getSize()-1);
    }//GEN-LAST:event_buttonSelectAllActionPerformed

    /**
     * Removes the one selected regex after a yes/no prompt; a no or a closed prompt leaves the
     * list as it was.
     */
    private void buttonRemoveActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRemoveActionPerformed
    {//GEN-HEADEREND:event_buttonRemoveActionPerformed
        int ret = JOptionPane.showConfirmDialog(null,
                "Are you sure you want to remove this regex?",
                "",
                JOptionPane.YES_NO_OPTION);

        if (ret == JOptionPane.YES_OPTION)
        {
            disableListActiveRegex = true;
            int index = listActiveRegex.getSelectedIndex();
            modelActiveRegex.remove(index);
            updateActiveRegexButtons();
            disableListActiveRegex = false;
        }
    }//GEN-LAST:event_buttonRemoveActionPerformed

    /**
     * Opens the regex editor in its current state; Finish or Reset clears it afterwards.
     */
    private void buttonAddActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonAddActionPerformed
    {//GEN-HEADEREND:event_buttonAddActionPerformed
        //displays the dialog in the middle of the screen
        dialogRegexEditor.setLocationRelativeTo(null);
        dialogRegexEditor.setVisible(true);
    }//GEN-LAST:event_buttonAddActionPerformed

    /**
     * Writes the data view as one or more XML files of bio elements, one per text line, each
     * holding at most the number of lines the user gives. Within a line, the matches of the active
     * regexes in list order become elements named by the regex handle, with attributes from the
     * capturing groups; overlapping later matches are dropped. Lines are numbered from 1 in the
     * line attribute.
     */
    private void menuExportActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuExportActionPerformed
    {//GEN-HEADEREND:event_menuExportActionPerformed
        // Reused for each line: the spans already tagged in that line, against which new matches
        // are checked for overlap.
        ArrayList<Span> spans = new ArrayList<>();
        Integer numRecords;
        
        String ret = JOptionPane.showInputDialog(this, "Specify number of records per file.");
        if (ret == null || ret.trim().isEmpty())
        {
            return;
        }
        ret = ret.trim();
        
        // The entry must be a whole number greater than zero, since the split test below takes
        // the line index modulo numRecords. Anything else is refused before a file is opened.
        try
        {
            numRecords = Integer.parseInt(ret);
        }
        catch (NumberFormatException nfe)
        {
            numRecords = 0;
        }
        if (numRecords <= 0)
        {
            textfieldInfo.setText("Records per file must be a whole number greater than zero.");
            return;
        }
        
        // Number of the file being written; the first file is 0, so with data.txt open the first
        // output is data.txt_0.xml.
        int numFiles = 0;
        
        // Save to file
        try
        {
            BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(
                new FileOutputStream(String.format("%s_%s.xml", strDataFilePath, numFiles)),
                "UTF8"));

            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
            bw.write("<bios>\n");
            
            // getLineCount counts a final empty line after a trailing newline too, so such a text
            // also gets an empty bio element for it.
            int numLines = textareaData.getLineCount();
        
            for (int lineIndex = 0; lineIndex < numLines; lineIndex++)
            {
                if (((lineIndex % numRecords) == 0) && (lineIndex != 0))
                {
                    // Create new xml file
                    bw.write("</bios>\n");
                    bw.flush();
                    bw.close();

                    numFiles++;

                    bw = new BufferedWriter(
                        new OutputStreamWriter(
                        new FileOutputStream(String.format("%s_%s.xml", strDataFilePath, numFiles)),
                        "UTF8"));
                    bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
                    bw.write("<bios>\n");
                }

                try
                {
                    // The end offset includes the line's newline; trim below removes it along with
                    // any surrounding spaces, so offsets in the matches count from the first
                    // non-blank character.
                    int beg = textareaData.getLineStartOffset(lineIndex);
                    int end = textareaData.getLineEndOffset(lineIndex);
                    String data = textareaData.getText(beg, end-beg).trim();
                    
                    // Tag regex matches
                    spans.clear();
                    
                    // Regexes are tried in list order, so when two matches overlap the one from
                    // the regex higher in the list is kept; Move Up and Move Down thus set the
                    // priority.
                    for (int i = 0; i < modelActiveRegex.size(); i++)
                    {
                        Regex rgx = (Regex)modelActiveRegex.get(i);
                        String annotationType = rgx.getHandle();
                        Pattern pattern = Pattern.compile(rgx.getRegex());
                        Matcher matcher = pattern.matcher(data);

                        while (matcher.find())
                        {
                            // A span covers the match's start and end offsets in the trimmed line;
                            // clashes decides whether it overlaps a span already kept.
                            Span span = new Span(matcher.start(), matcher.end());

                            // Check for collision/overlap
                            if (span.clashes(spans) == false)
                            {
                                spans.add(span);
                            }
                            else
                            {
                                continue;
                            }
                            
                            // Create xml field
                            String tagged;
                            ReignPeriod rp = null;
                            Integer year = null;
                            DesigType dt = null;
                            
                            // Attributes build up as leading-space name="value" pairs that go
                            // straight after the element name.
                            String attribs = "";
                            // j is the number of the next capturing group in the compiled pattern.
                            // It advances only for groups whose isCapturing is true. It therefore
                            // stays in step with the pattern only while each capturing RegexGroup,
                            // nested regexes included, contributes exactly one capturing group to
                            // getRegex, in the same order.
                            int j = 1;
                            // A copy, so that expanding nested regexes below does not change rgx
                            // itself. For example, elements nianhao and R, where R holds year and
                            // the year marker, become nianhao, year and the year marker.
                            ArrayList<Regex> subregexes = new ArrayList<>(rgx.arrayRegexes);
                            
                            for (int k = 0; k < subregexes.size(); k++)
                            {
                                // A nested regex is replaced by its own subregexes where it stands,
                                // depth-first, in the order getRegex writes them.
                                while (!(subregexes.get(k) instanceof RegexGroup))
                                {
                                    subregexes.addAll(k, subregexes.remove(k).arrayRegexes);
                                }
                                RegexGroup rg = (RegexGroup)subregexes.get(k);
                                
                                // Non-capturing groups are skipped without using up a group
                                // number.
                                if (rg.isCapturing())
                                {
                                    String attrib = rg.getAttribute();
                                    // An optional group that took no part in the match returns
                                    // null; then no attribute is written, but j still advances so
                                    // the later groups keep their numbers.
                                    String value = matcher.group(j);

                                    if (value != null)
                                    {
                                        // Add attribute-value pair
                                        attribs += String.format(" %s=\"%s\"", attrib, escapeXml(value));
                                        
                                        // A code attribute is added only for groups built from a
                                        // term list that carries a code table, for example a list
                                        // loaded with the Coded file box ticked.
                                        if (rg.termlist != null && rg.termlist.tableCodes != null)
                                        {
                                            // Add code
                                            Integer code = (Integer)rg.termlist.tableCodes.get(value);

                                            // When the matched text is not a key itself, each key
                                            // is tried as a pattern against the whole value, and
                                            // the first key that matches gives the code. If none
                                            // matches, code stays null and the attribute is
                                            // written with the text null.
                                            if (code == null)
                                            {
                                                Iterator entries = rg.termlist.tableCodes.entrySet().iterator();
                                                while (entries.hasNext() && code == null)
                                                {
                                                    Map.Entry entry = (Map.Entry) entries.next();
                                                    if (value.matches((String)entry.getKey()))
                                                    {
                                                        code = (Integer)entry.getValue();
                                                    }
                                                }
                                            }
                                            attribs += String.format(" %s_code=\"%s\"", attrib, code);
                                        }
                                        
                                        // The attribute name decides which Global table is looked
                                        // up. If the same attribute is captured twice in one
                                        // match, the last non-null value wins.
                                        if (attrib.compareTo(Global.strAttributeNianhao) == 0)
                                        {
                                            rp = (ReignPeriod)Global.tableNianhao.get(value);
                                        }
                                        else if (attrib.compareTo(Global.strAttributeYear) == 0)
                                        {
                                            year = (Integer)Global.tableNumbers.get(value);
                                        }
                                        else if (attrib.compareTo(Global.strAttributeDesig) == 0)
                                        {
                                            dt = (DesigType)Global.tableDesigs.get(value);
                                        }
                                    }
                                    // Advanced after every capturing group, matched or not, to
                                    // stay aligned with the pattern's group numbers.
                                    j++;
                                }
                            }
                            
                            // Prints the values found for each match to standard error, as a trace
                            // of the year computation.
                            System.err.println("rp=" + rp + " year=" + year + " dt=" + dt);
                            
                            // A year attribute needs a reign period found in Global.tableNianhao;
                            // a number of years takes precedence over a designator. For example, a
                            // period beginning in 1100 with year 3 gives western_year="1102", and
                            // with no year but a middle designator over 1100 to 1104 it gives
                            // 1102.
                            if (rp != null)
                            {
                                if (year != null)
                                {
                                    Integer westernYear = getWesternYear(rp, year);
                                    attribs += String.format(" western_year=\"%s\"", westernYear);
                                }
                                else if (dt != null)
                                {
                                    Integer westernYear = getWesternYear(rp, dt);
                                    attribs += String.format(" western_year=\"%s\"", westernYear);
                                }
                            }
                            
                            // The element name is the regex handle, and the body is the whole
                            // match, group 0. Body and attribute values are escaped for XML.
                            tagged = String.format("<%s%s>%s</%s>", annotationType, attribs,
                                escapeXml(matcher.group()), annotationType);
                            // The span keeps its finished element text until the line is assembled
                            // after sorting.
                            span.setTagged(tagged);
                        }
                    }
                    
                    // Sort spans
                    Collections.sort(spans);
                    
                    // Merge tagged fields
                    String dataTagged = "";
                    int prevIndex = 0;
                    
                    // The spans are sorted and never overlap, so each gap from the previous end to
                    // the next start is non-negative; the text in the gaps is escaped, while the
                    // tagged elements are inserted as they are.
                    for (int i = 0; i < spans.size(); i++)
                    {
                        Span span = spans.get(i);
                        
                        dataTagged += escapeXml(data.substring(prevIndex, span.getBeg()));
                        dataTagged += span.getTagged();
                        
                        prevIndex = span.getEnd();
                    }
                    
                    // The text after the last span is added as well, so no characters of the line
                    // are lost; a line with no matches is escaped and written whole.
                    dataTagged += escapeXml(data.substring(prevIndex));

                    // lineIndex counts from 0, so the first line of the data is written as
                    // line="1".
                    bw.write(String.format("<bio line=\"%d\">%s</bio>\n", (lineIndex+1), dataTagged));
                    
                }
                catch(BadLocationException ble)
                {
                    // Disregard statement
                }
            }
            
            // Closes the last file whatever its number of lines.
            bw.write("</bios>\n");
            bw.flush();
            bw.close();
        }
        catch (IOException ex)
        {
            // Any error while opening or writing ends the export at that point; files already
            // completed stay on disk, and the status line shows the failure instead of a success
            // message.
            System.out.println("problem accessing file");
            textfieldInfo.setText(String.format("Export failed: %s", ex.getMessage()));
            return;
        }
        
        // numFiles is the number of the last file written, so the message names the range _0
        // through _numFiles.
        if (numFiles == 0)
        {
            textfieldInfo.setText(String.format("Exported XML into file %s_0.xml", strDataFilePath));
        }
        else
        {
            textfieldInfo.setText(String.format("Exported XML into files %s_0.xml through %s_%s.xml", strDataFilePath, strDataFilePath, numFiles));
        }
    }//GEN-LAST:event_menuExportActionPerformed

    /**
     * Escapes the characters that XML reserves in text and attribute values.
     */
    private static String escapeXml(String str)
    {
        // The ampersand must be replaced first, or the ampersands of the entities made by the
        // later replacements would be escaped again. For example a<b&c becomes a&lt;b&amp;c.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void menuDelimitersActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuDelimitersActionPerformed
    {//GEN-HEADEREND:event_menuDelimitersActionPerformed
        // Places the delimiter dialog slightly below and to the right of the editor, so it sits
        // over the editor it belongs to.
        dialogDelimiters.setLocation(dialogRegexEditor.getX()+22, dialogRegexEditor.getY()+22);
        dialogDelimiters.setVisible(true);
    }//GEN-LAST:event_menuDelimitersActionPerformed

    private void buttonDelimSetActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonDelimSetActionPerformed
    {//GEN-HEADEREND:event_buttonDelimSetActionPerformed
        // The combo box index doubles as the enum position, which holds only while the box items
        // and DelimType are declared in the same order.
        DelimType[] types = DelimType.values();
        DelimType delimTypeBeg = types[comboBoxDelimBeg.getSelectedIndex()];
        DelimType delimTypeEnd = types[comboBoxDelimEnd.getSelectedIndex()];
        regexCurrent.setDelimiters(delimTypeBeg, delimTypeEnd);
        
        // The editor display is rebuilt so the new delimiters show at once; the dialog then
        // closes.
        textfieldRegexEditor.setText(regexCurrent.displayDetailed());
        dialogDelimiters.setVisible(false);
    }//GEN-LAST:event_buttonDelimSetActionPerformed

    /**
     * Clears the group dialog and forgets both the term list picked and the element chosen in the
     * editor, so the next group is built from the text fields and appended at the end.
     */
    private void buttonRegexGroupResetActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRegexGroupResetActionPerformed
    {//GEN-HEADEREND:event_buttonRegexGroupResetActionPerformed
        termlistCurrent = null;
        indexEditedRegexGroup = -1;
        textfieldRegexGroup.setText(null);
        textfieldRegexGroupHandle.setText(null);
        // Use Group from the term lists disables these fields; they must be enabled again here or
        // the next group could not be typed.
        textfieldRegexGroup.setEnabled(true);
        textfieldRegexGroupHandle.setEnabled(true);
        textfieldRegexGroupAttribute.setText(null);
        textfieldRegexGroupAttribute.setEnabled(false);
        textfieldRegexGroup.requestFocusInWindow();
        checkRegexGroupOptional.setSelected(false);
        checkRegexGroupCapturing.setSelected(false);
    }//GEN-LAST:event_buttonRegexGroupResetActionPerformed

    /**
     * Discards the regex in progress: the editor is cleared, its background and highlight reset,
     * and both edit indices set to -1. Because regexCurrent becomes a new object, an entry opened
     * with Edit keeps the changes already made to it but is no longer tied to the editor.
     */
    private void buttonRegexEditorResetActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRegexEditorResetActionPerformed
    {//GEN-HEADEREND:event_buttonRegexEditorResetActionPerformed
        textfieldRegexEditor.setText(null);
        textfieldRegexEditor.setBackground(Color.white);
        textfieldRegexEditorHandle.setText(null);
        regexCurrent = new Regex();
        indexEditedRegexGroup = -1;
        indexEditedRegex = -1;
        buttonRemoveGroup.setEnabled(false);
        
        Highlighter highlighter = textfieldRegexEditor.getHighlighter();
        highlighter.removeAllHighlights();
    }//GEN-LAST:event_buttonRegexEditorResetActionPerformed

    private void buttonTermListUseGroupActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonTermListUseGroupActionPerformed
    {//GEN-HEADEREND:event_buttonTermListUseGroupActionPerformed
        // Copies the selected term list into the group dialog and locks the regex and handle
        // fields, so Finish builds the group from the list itself. The handle also becomes the
        // default attribute name.
        int index = listTermLists.getSelectedIndex();
        if (index != -1)
        {
            TermList tl = (TermList)modelTermLists.getElementAt(index);
            
            // Set regex field
            termlistCurrent = tl;
            textfieldRegexGroup.setText(tl.getRegex());
            textfieldRegexGroupHandle.setText(tl.getHandle());
            textfieldRegexGroupAttribute.setText(tl.getHandle());
            textfieldRegexGroup.setEnabled(false);
            textfieldRegexGroupHandle.setEnabled(false);
        }
        
        // With nothing selected the dialog still opens, with whatever the fields held before.
        dialogRegexGroup.setLocationRelativeTo(null);
        dialogRegexGroup.setVisible(true);
    }//GEN-LAST:event_buttonTermListUseGroupActionPerformed

    private void buttonAddGroupActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonAddGroupActionPerformed
    {//GEN-HEADEREND:event_buttonAddGroupActionPerformed
        // The editor is hidden while the group dialog is open; Finish in the group dialog, or
        // closing it, shows the editor again.
        dialogRegexGroup.setLocationRelativeTo(null);
        dialogRegexGroup.setVisible(true);
        dialogRegexEditor.setVisible(false);
    }//GEN-LAST:event_buttonAddGroupActionPerformed

    private void listTermListsValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_listTermListsValueChanged
    {//GEN-HEADEREND:event_listTermListsValueChanged
        int index = listTermLists.getSelectedIndex();
        
        // Permanent term lists cannot be removed
        buttonTermListRemove.setEnabled(index > 2);
        
        // The first three entries are the built-in lists, so Remove is enabled only from index 3
        // on, while Use Group works on any selected entry.
        buttonTermListUseGroup.setEnabled(index != -1);
    }//GEN-LAST:event_listTermListsValueChanged

    private void buttonTermListAddActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonTermListAddActionPerformed
    {//GEN-HEADEREND:event_buttonTermListAddActionPerformed
        dialogTermList.setLocationRelativeTo(null);
        dialogTermList.setVisible(true);
    }//GEN-LAST:event_buttonTermListAddActionPerformed

    private void buttonTermListRemoveActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonTermListRemoveActionPerformed
    {//GEN-HEADEREND:event_buttonTermListRemoveActionPerformed
        int ret = JOptionPane.showConfirmDialog(null,
                "Are you sure you want to remove these terms?",
                "",
                JOptionPane.YES_NO_OPTION);

        if (ret == JOptionPane.YES_OPTION)
        {
            int index = listTermLists.getSelectedIndex();
            // The button rules keep the selection at index 3 or above here, so a built-in list is
            // never removed.
            modelTermLists.remove(index);
        }
    }//GEN-LAST:event_buttonTermListRemoveActionPerformed

    private void dialogRegexGroupWindowClosing(WindowEvent evt)//GEN-FIRST:event_dialogRegexGroupWindowClosing
    {//GEN-HEADEREND:event_dialogRegexGroupWindowClosing
        // Closing the group dialog with the window control brings back the editor that Add Group
        // hid.
        dialogRegexEditor.setVisible(true);
    }//GEN-LAST:event_dialogRegexGroupWindowClosing

    private void buttonChooseFileActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonChooseFileActionPerformed
    {//GEN-HEADEREND:event_buttonChooseFileActionPerformed
        // The chosen path only fills the read-only file field; the file is read later by Load
        // Terms.
        int ret = filechooserTermList.showOpenDialog(dialogTermList);

        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File file = filechooserTermList.getSelectedFile();
            textfieldTermListFile.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_buttonChooseFileActionPerformed

    /**
     * Builds a new term list from the file chosen in the dialog and adds it at the end of the term
     * lists. A blank name aborts with a message; otherwise whitespace is removed from the name,
     * the terms are read with the Sorted and Coded choices, and the count returned is shown in the
     * status line.
     */
    private void buttonLoadTermsActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonLoadTermsActionPerformed
    {//GEN-HEADEREND:event_buttonLoadTermsActionPerformed
        String handle;
        String filename;
        boolean sorted;
        boolean coded;
        
        handle = textfieldTermListHandle.getText().trim();
        if (handle.isEmpty() == true)
        {
            JOptionPane.showMessageDialog(this, "Specify a name for this list of terms.");
            textfieldTermListHandle.requestFocusInWindow();
            dialogTermList.setVisible(true);
            return;
        }
        handle = Global.removeWhitespace(handle);
        filename = textfieldTermListFile.getText();
        sorted = checkboxTermListSorted.isSelected();
        coded = checkboxTermListCoded.isSelected();

        TermList tl = new TermList(handle);
        int numTerms = tl.setTerms(filename, sorted, coded);
        textfieldInfo.setText(String.format("%d terms read.\n", numTerms));
                            
        modelTermLists.addElement(tl);
        // The dialog fields are cleared before the dialog is hidden, so the next use starts empty.
        buttonTermListResetActionPerformed(evt);
        dialogTermList.setVisible(false);
    }//GEN-LAST:event_buttonLoadTermsActionPerformed

    private void buttonTermListResetActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonTermListResetActionPerformed
    {//GEN-HEADEREND:event_buttonTermListResetActionPerformed
        textfieldTermListFile.setText(null);
        textfieldTermListHandle.setText(null);
        checkboxTermListSorted.setSelected(false);
        checkboxTermListCoded.setSelected(false);
    }//GEN-LAST:event_buttonTermListResetActionPerformed

    /**
     * Turns the caret position into a choice of one element of regexCurrent and highlights its
     * text. arrayIndices is read as the end offset of each element in the display, so element i
     * runs from the previous end, or 0, to its own end. With ends 5, 9 and 14, a caret at 7
     * chooses element 1 and highlights 5 to 9, while a caret at 14 or beyond chooses none.
     */
    private void textfieldRegexEditorCaretUpdate(CaretEvent evt)//GEN-FIRST:event_textfieldRegexEditorCaretUpdate
    {//GEN-HEADEREND:event_textfieldRegexEditorCaretUpdate
        if (disableTextfieldRegexEditor == true)
        {
            return;
        }
        
        Highlighter highlighter = textfieldRegexEditor.getHighlighter();
        highlighter.removeAllHighlights();
        
        // Cleared first, so a caret past the last element leaves nothing chosen and later groups
        // are appended.
        indexEditedRegexGroup = -1;

        int numRegexes = regexCurrent.numRegexes;
        int caretPos = textfieldRegexEditor.getCaretPosition();
        
        int i = 0;
        // Stops at the first element whose end lies after the caret; a caret exactly on an end
        // offset belongs to the next element.
        while (i < numRegexes && caretPos >= regexCurrent.arrayIndices.get(i))
        {
            i++;
        }

        if (i < numRegexes)
        {
            textfieldInfo.setText(regexCurrent.arrayRegexes.get(i).getRegex());
            // The first element starts at offset 0, since there is no previous end.
            int start = (i == 0) ? 0 : regexCurrent.arrayIndices.get(i-1);
            int end = regexCurrent.arrayIndices.get(i);
            try
            {
                highlighter.addHighlight(start, end, DefaultHighlighter.DefaultPainter);
                indexEditedRegexGroup = i;
            }
            catch (BadLocationException ble)
            {
                // Disregard statement
            }
        }
        else
        {
            textfieldInfo.setText(null);
        }
        
        // Remove Group is usable only while an element is chosen.
        if (indexEditedRegexGroup == -1)
        {
            buttonRemoveGroup.setEnabled(false);
        }
        else
        {
            buttonRemoveGroup.setEnabled(true);
        }
    }//GEN-LAST:event_textfieldRegexEditorCaretUpdate

    /**
     * Lets the left and right arrows step the chosen element one at a time instead of moving the
     * caret by one character. Without a chosen element the key is left alone.
     */
    private void textfieldRegexEditorKeyPressed(KeyEvent evt)//GEN-FIRST:event_textfieldRegexEditorKeyPressed
    {//GEN-HEADEREND:event_textfieldRegexEditorKeyPressed
        // Without this check the reads of arrayIndices below would use index -1.
        if (indexEditedRegexGroup == -1)
        {
            return;
        }

        Highlighter highlighter = textfieldRegexEditor.getHighlighter();
        int keyCode = evt.getKeyCode();

        if (keyCode == KeyEvent.VK_LEFT)
        {
            if (indexEditedRegexGroup > 0)
            {
                indexEditedRegexGroup--;
            }
        }
        else if (keyCode == KeyEvent.VK_RIGHT)
        {
            // Stops at the last element, so repeated right arrows stay on it.
            if (indexEditedRegexGroup < regexCurrent.numRegexes-1)
            {
                indexEditedRegexGroup++;
            }
        }

        // Other keys do not change the choice but still re-highlight it, and the key is consumed
        // below as well.
        int start = (indexEditedRegexGroup == 0) ? 0 : regexCurrent.arrayIndices.get(indexEditedRegexGroup-1);
        int end = regexCurrent.arrayIndices.get(indexEditedRegexGroup);

        try
        {
            highlighter.removeAllHighlights();
            highlighter.addHighlight(start, end, DefaultHighlighter.DefaultPainter);
        }
        catch (BadLocationException ble)
        {
            // Disregard statement
        }

        // Placing the caret at the start, or one before the end, makes the caret handler map it
        // back to this same element, since a caret exactly on the end offset would belong to the
        // next element.
        if (keyCode == KeyEvent.VK_LEFT)
        {
            textfieldRegexEditor.setCaretPosition(start);
        }
        else if (keyCode == KeyEvent.VK_RIGHT)
        {
            textfieldRegexEditor.setCaretPosition(end-1);
        }
        
        // Consuming the event stops the text field's own caret movement from overriding the
        // position set above.
        evt.consume();

    }//GEN-LAST:event_textfieldRegexEditorKeyPressed

    /**
     * Writes the project as three serialized models, in the order active regexes, user term lists,
     * auxiliary regexes; load reads them back in the same order. Every object stored must be
     * serializable, or the write fails and only prints the error.
     */
    private void menuSaveActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuSaveActionPerformed
    {//GEN-HEADEREND:event_menuSaveActionPerformed
        ObjectOutput out;
        try
        {
            // The relative name resolves against the directory the program was started in, not the
            // working folder chosen in the dialog.
            out = new ObjectOutputStream(new FileOutputStream("project.save"));
            out.writeObject(modelActiveRegex);
            
            DefaultListModel model = new DefaultListModel();
            // The three built-in lists are skipped, because the constructor and reset create them
            // anew on every start and load.
            for (int i = 3; i < modelTermLists.size(); i++)
            {
                model.addElement(modelTermLists.get(i));
            }
            
            out.writeObject(model);
            out.writeObject(modelAuxRegex);
            out.close();
            textfieldInfo.setText("Project saved.");
        }
        catch (IOException e)
        {
            System.err.println(e);
        }
    }//GEN-LAST:event_menuSaveActionPerformed

    /**
     * Restores a project written by Save: reset first brings back the built-in term lists, then
     * the saved regexes, term lists and auxiliary regexes are read in the order they were written.
     * On a read error the reset state stays, possibly with part of the data already read.
     */
    private void menuLoadActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuLoadActionPerformed
    {//GEN-HEADEREND:event_menuLoadActionPerformed
        reset();
        
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File("project.save"))))
        {
            // The saved regexes replace those in the active model, which keeps its listeners.
            DefaultListModel saved = (DefaultListModel) in.readObject();
            modelActiveRegex.clear();
            modelActiveRegex.addAll(Collections.list(saved.elements()));
            listActiveRegex.setModel(modelActiveRegex);
            
            // Saved term lists are appended after the three built-in ones, keeping those at
            // indexes 0 to 2.
            DefaultListModel model = (DefaultListModel) in.readObject();
            for (int i = 0; i < model.getSize(); i++)
            {
                modelTermLists.addElement(model.get(i));
            }
            listTermLists.setModel(modelTermLists);
            
            // The auxiliary list needs no model listener, so attaching the new model with setModel
            // is enough here.
            modelAuxRegex = (DefaultListModel) in.readObject();
            listAuxRegex.setModel(modelAuxRegex);
            
            textfieldInfo.setText("Project loaded.");
        }
        catch (ClassNotFoundException e)
        {
            System.err.println(e);
        }
        catch (IOException e)
        {
            System.err.println(e);
        }
    }//GEN-LAST:event_menuLoadActionPerformed

    private void listAuxRegexValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_listAuxRegexValueChanged
    {//GEN-HEADEREND:event_listAuxRegexValueChanged
        int index = listAuxRegex.getSelectedIndex();
        // Remove and Use Group need a selected entry.
        boolean flag = index != -1;
        buttonAuxRegexRemove.setEnabled(flag);
        buttonAuxRegexUseGroup.setEnabled(flag);
    }//GEN-LAST:event_listAuxRegexValueChanged

    private void buttonAuxRegexAddActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonAuxRegexAddActionPerformed
    {//GEN-HEADEREND:event_buttonAuxRegexAddActionPerformed
        dialogAuxRegex.setLocationRelativeTo(null);
        dialogAuxRegex.setVisible(true);
    }//GEN-LAST:event_buttonAuxRegexAddActionPerformed

    private void buttonDialogAuxRegexResetActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonDialogAuxRegexResetActionPerformed
    {//GEN-HEADEREND:event_buttonDialogAuxRegexResetActionPerformed
        textfieldDialogAuxRegex.setText(null);
        textfieldDialogAuxRegexHandle.setText(null);
    }//GEN-LAST:event_buttonDialogAuxRegexResetActionPerformed

    /**
     * Adds an auxiliary regex from the dialog fields. Its Finish button has no enable rule, so an
     * empty regex is stored as it is; an empty handle is stored as null.
     */
    private void buttonDialogAuxRegexFinishActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonDialogAuxRegexFinishActionPerformed
    {//GEN-HEADEREND:event_buttonDialogAuxRegexFinishActionPerformed
        String regex = textfieldDialogAuxRegex.getText();
        String handle = textfieldDialogAuxRegexHandle.getText();
        handle = handle.isEmpty() ? null : handle;
        AuxRegex ar = new AuxRegex(regex, handle);
        modelAuxRegex.addElement(ar);
        buttonDialogAuxRegexResetActionPerformed(evt);
        dialogAuxRegex.setVisible(false);
    }//GEN-LAST:event_buttonDialogAuxRegexFinishActionPerformed

    private void buttonAuxRegexRemoveActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonAuxRegexRemoveActionPerformed
    {//GEN-HEADEREND:event_buttonAuxRegexRemoveActionPerformed
        int index = listAuxRegex.getSelectedIndex();
        // Removes at once, without the confirmation the other lists ask for.
        modelAuxRegex.remove(index);
    }//GEN-LAST:event_buttonAuxRegexRemoveActionPerformed

    private void buttonAuxRegexUseGroupActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonAuxRegexUseGroupActionPerformed
    {//GEN-HEADEREND:event_buttonAuxRegexUseGroupActionPerformed
        int index = listAuxRegex.getSelectedIndex();
        if (index != -1)
        {
            // Copies the auxiliary regex into the group dialog's fields, which stay editable, so
            // the user may still change the pattern before Finish.
            AuxRegex ar = (AuxRegex)modelAuxRegex.getElementAt(index);
            
            // A term list chosen earlier with Use Group no longer applies.
            termlistCurrent = null;
            textfieldRegexGroup.setEnabled(true);
            textfieldRegexGroupHandle.setEnabled(true);
            
            // Set regex field
            textfieldRegexGroup.setText(ar.getRegex());
            textfieldRegexGroupHandle.setText(ar.getHandle());
            // Capturing is off after a reset, so an attribute name is typed only if the user ticks
            // Capturing group.
            textfieldRegexGroupAttribute.setText(null);
        }
        
        dialogRegexGroup.setLocationRelativeTo(null);
        dialogRegexGroup.setVisible(true);
    }//GEN-LAST:event_buttonAuxRegexUseGroupActionPerformed

    /**
     * Inserts the elements of the selected regex, through concatRegex, into regexCurrent after the
     * chosen element, or at the end when none is chosen. Every element of the selected regex is
     * first checked against regexCurrent, and one conflict refuses the whole step with a message
     * in the status line.
     */
    private void buttonUseGroupsActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonUseGroupsActionPerformed
    {//GEN-HEADEREND:event_buttonUseGroupsActionPerformed
        disableTextfieldRegexEditor = true;
        
        int index = listActiveRegex.getSelectedIndex();
        Regex rgx = (Regex)modelActiveRegex.get(index);

        // Check for violation of circular dependency
        boolean violateDependency = false;
        
        // Each element must be distinct from regexCurrent and neither may lie inside the other;
        // the first failure ends the check.
        for (int i = 0; i < rgx.numRegexes; i++)
        {
            Regex child = rgx.arrayRegexes.get(i);
            if (checkDoubleDependencies(regexCurrent, child) == false)
            {
                violateDependency = true;
                break;
            }
        }
        
        if (violateDependency == false)
        {
            // As with new groups, the insert goes right after the chosen element.
            if (indexEditedRegexGroup != -1)
            {
                regexCurrent.concatRegex(indexEditedRegexGroup + 1, rgx);
            }
            else
            {
                regexCurrent.concatRegex(rgx);
            }
            
            textfieldRegexEditor.setText(regexCurrent.displayDetailed());
            dialogRegexEditor.setLocationRelativeTo(null);
            dialogRegexEditor.setVisible(true);
        }
        else
        {
            textfieldInfo.setText("Cannot do that. We don't allow referencing back.");
        }
        
        disableTextfieldRegexEditor = false;
    }//GEN-LAST:event_buttonUseGroupsActionPerformed

    /**
     * Inserts the selected regex itself as one element of regexCurrent, after the chosen element
     * or at the end. The dependency check refuses the step if the two are the same regex or either
     * already lies inside the other, which keeps nesting free of loops.
     */
    private void buttonUseRegexActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonUseRegexActionPerformed
    {//GEN-HEADEREND:event_buttonUseRegexActionPerformed
        disableTextfieldRegexEditor = true;
        
        int index = listActiveRegex.getSelectedIndex();
        Regex rgx = (Regex)modelActiveRegex.get(index);
        
        // Check for violation of circular dependency
        if (checkDoubleDependencies(regexCurrent, rgx) == true)
        {
            // Uses addRegex rather than concatRegex, so the regex stays one nested element instead
            // of being spread into its parts.
            if (indexEditedRegexGroup != -1)
            {
                regexCurrent.addRegex(indexEditedRegexGroup + 1, rgx);
            }
            else
            {
                regexCurrent.addRegex(rgx);
            }
            
            textfieldRegexEditor.setText(regexCurrent.displayDetailed());
            dialogRegexEditor.setLocationRelativeTo(null);
            dialogRegexEditor.setVisible(true);
        }
        else
        {
            textfieldInfo.setText("Cannot do that. We don't allow referencing back.");
        }
        
        disableTextfieldRegexEditor = false;
    }//GEN-LAST:event_buttonUseRegexActionPerformed

    /**
     * Opens the selected regex in the editor and records its list index so Finish replaces it. The
     * editor works on the object in the list, not on a copy, so changes appear in that entry even
     * before Finish.
     */
    private void buttonEditActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonEditActionPerformed
    {//GEN-HEADEREND:event_buttonEditActionPerformed
        disableTextfieldRegexEditor = true;
        
        int index = listActiveRegex.getSelectedIndex();
        regexCurrent = (Regex)modelActiveRegex.get(index);
        textfieldRegexEditor.setBackground(regexCurrent.getColor());
        // With this set, the editor's Finish replaces this entry instead of appending a new one.
        indexEditedRegex = index;
        
        // Center window
        dialogRegexEditor.setLocationRelativeTo(null);
        dialogRegexEditor.setVisible(true);
        
        // The dialog is modeless, so showing it returns at once and the text can be filled in
        // afterwards; the flag keeps the caret handler from reacting to this setText.
        textfieldRegexEditor.setText(regexCurrent.displayDetailed());
        textfieldRegexEditorHandle.setText(regexCurrent.getHandle());
        
        disableTextfieldRegexEditor = false;
    }//GEN-LAST:event_buttonEditActionPerformed

    /**
     * Removes the element chosen in the editor. When it is the only element, the whole editor is
     * reset instead, which also detaches an entry opened with Edit.
     */
    private void buttonRemoveGroupActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRemoveGroupActionPerformed
    {//GEN-HEADEREND:event_buttonRemoveGroupActionPerformed
        if (regexCurrent.numRegexes == 1)
        {
            buttonRegexEditorResetActionPerformed(evt);
        }
        else
        {
            // The button is enabled only with an element chosen, so indexEditedRegexGroup is a
            // valid index here; afterwards nothing is chosen until the caret moves again.
            regexCurrent.removeRegex(indexEditedRegexGroup);
            textfieldRegexEditor.setText(regexCurrent.displayDetailed());
            indexEditedRegexGroup = -1;
        }
    }//GEN-LAST:event_buttonRemoveGroupActionPerformed

    /**
     * Sets the color used to highlight this regex's matches and shows it as the editor background.
     * Cancelling the chooser returns null and changes nothing.
     */
    private void buttonChooseColorActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonChooseColorActionPerformed
    {//GEN-HEADEREND:event_buttonChooseColorActionPerformed
        Color color = JColorChooser.showDialog(null, "Set Regex Color", textfieldRegexEditor.getBackground());
        if (color != null)
        {
            textfieldRegexEditor.setBackground(color);
            regexCurrent.setColor(color);
        }
        
    }//GEN-LAST:event_buttonChooseColorActionPerformed

    /**
     * Appends six standard auxiliary regexes: a character class of the delimiter characters from
     * Global.strDelim, its negation, and the single year, month, day and intercalary markers. Each
     * call appends them again.
     */
    private void menuLoadAuxRegexActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuLoadAuxRegexActionPerformed
    {//GEN-HEADEREND:event_menuLoadAuxRegexActionPerformed
        modelAuxRegex.addElement(new AuxRegex(String.format("[%s]", Global.strDelim), "delim"));
        modelAuxRegex.addElement(new AuxRegex(String.format("[^%s]", Global.strDelim), "nondelim"));
        modelAuxRegex.addElement(new AuxRegex("年", "year"));
        modelAuxRegex.addElement(new AuxRegex("月", "month"));
        modelAuxRegex.addElement(new AuxRegex("日", "day"));
        modelAuxRegex.addElement(new AuxRegex("閏", "intercalary"));
        listAuxRegex.setModel(modelAuxRegex);
    }//GEN-LAST:event_menuLoadAuxRegexActionPerformed

    private void menuWorkingDirActionPerformed(ActionEvent evt)//GEN-FIRST:event_menuWorkingDirActionPerformed
    {//GEN-HEADEREND:event_menuWorkingDirActionPerformed
        // Unlike at startup, cancelling here keeps the current folder, because one is already set;
        // colors already loaded are not read again.
        changeWorkingDir();
    }//GEN-LAST:event_menuWorkingDirActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Display the main dialog
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            // Runs on the event dispatch thread through invokeLater, so the window and its dialogs
            // are built and shown on the thread Swing requires.
            public void run()
            {
                new WindowMain().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonAdd;
    private javax.swing.JButton buttonAddGroup;
    private javax.swing.JButton buttonAuxRegexAdd;
    private javax.swing.JButton buttonAuxRegexRemove;
    private javax.swing.JButton buttonAuxRegexUseGroup;
    private javax.swing.JButton buttonChooseColor;
    private javax.swing.JButton buttonChooseFile;
    private javax.swing.JButton buttonDelimSet;
    private javax.swing.JButton buttonDialogAuxRegexFinish;
    private javax.swing.JButton buttonDialogAuxRegexReset;
    private javax.swing.JButton buttonEdit;
    private javax.swing.JButton buttonFinish;
    private javax.swing.JButton buttonLoadTerms;
    private javax.swing.JButton buttonMoveDown;
    private javax.swing.JButton buttonMoveUp;
    private javax.swing.JButton buttonRegexEditorReset;
    private javax.swing.JButton buttonRegexGroupFinish;
    private javax.swing.JButton buttonRegexGroupReset;
    private javax.swing.JButton buttonRemove;
    private javax.swing.JButton buttonRemoveGroup;
    private javax.swing.JButton buttonSelectAll;
    private javax.swing.JButton buttonTermListAdd;
    private javax.swing.JButton buttonTermListRemove;
    private javax.swing.JButton buttonTermListReset;
    private javax.swing.JButton buttonTermListUseGroup;
    private javax.swing.JButton buttonUseGroups;
    private javax.swing.JButton buttonUseRegex;
    private javax.swing.JCheckBox checkRegexGroupCapturing;
    private javax.swing.JCheckBox checkRegexGroupOptional;
    private javax.swing.JCheckBox checkboxTermListCoded;
    private javax.swing.JCheckBox checkboxTermListSorted;
    private javax.swing.JComboBox comboBoxDelimBeg;
    private javax.swing.JComboBox comboBoxDelimEnd;
    private javax.swing.JDialog dialogAuxRegex;
    private javax.swing.JDialog dialogDelimiters;
    private javax.swing.JDialog dialogRegexEditor;
    private javax.swing.JDialog dialogRegexGroup;
    private javax.swing.JDialog dialogTermList;
    private javax.swing.JFileChooser filechooserData;
    private javax.swing.JFileChooser filechooserTermList;
    private javax.swing.JFileChooser filechooserWorkingDir;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JLabel labelDelimitersBeg;
    private javax.swing.JLabel labelDelimitersEnd;
    private javax.swing.JLabel lblActiveRegex;
    private javax.swing.JLabel lblAuxRegex;
    private javax.swing.JLabel lblData;
    private javax.swing.JLabel lblDialogAuxRegex;
    private javax.swing.JLabel lblDialogAuxRegexHandle;
    private javax.swing.JLabel lblHandle;
    private javax.swing.JLabel lblRegex;
    private javax.swing.JLabel lblRegexEditor;
    private javax.swing.JLabel lblRegexEditorHandle;
    private javax.swing.JLabel lblTermListFile;
    private javax.swing.JLabel lblTermListHandle;
    private javax.swing.JLabel lblTermLists;
    private javax.swing.JList listActiveRegex;
    private javax.swing.JList listAuxRegex;
    private javax.swing.JList listTermLists;
    private javax.swing.JMenuBar menuAddRegexGroup;
    private javax.swing.JMenuItem menuDelimiters;
    private javax.swing.JMenu menuEditorEdit;
    private javax.swing.JMenuItem menuExport;
    private javax.swing.JMenu menuFile;
    private javax.swing.JMenuItem menuLoad;
    private javax.swing.JMenuItem menuLoadAuxRegex;
    private javax.swing.JMenuItem menuLoadDatePatterns;
    private javax.swing.JMenuBar menuMain;
    private javax.swing.JMenuItem menuOpen;
    private javax.swing.JMenuItem menuQuit;
    private javax.swing.JMenu menuRegex;
    private javax.swing.JMenuBar menuRegexEditor;
    private javax.swing.JMenuItem menuSave;
    private javax.swing.JMenuItem menuWorkingDir;
    private javax.swing.JPanel panelActiveRegex;
    private javax.swing.JPanel panelAddRegexGroup;
    private javax.swing.JPanel panelAuxRegex;
    private javax.swing.JPanel panelDataView;
    private javax.swing.JPanel panelDelimiters;
    private javax.swing.JPanel panelDialogAuxRegex;
    private javax.swing.JPanel panelDialogTermList;
    private javax.swing.JPanel panelRegexEditor;
    private javax.swing.JPanel panelTermLists;
    private javax.swing.JTextArea textareaData;
    private javax.swing.JTextField textfieldDialogAuxRegex;
    private javax.swing.JTextField textfieldDialogAuxRegexHandle;
    private javax.swing.JTextField textfieldInfo;
    private javax.swing.JTextField textfieldRegexEditor;
    private javax.swing.JTextField textfieldRegexEditorHandle;
    private javax.swing.JTextField textfieldRegexGroup;
    private javax.swing.JTextField textfieldRegexGroupAttribute;
    private javax.swing.JTextField textfieldRegexGroupHandle;
    private javax.swing.JTextField textfieldTermListFile;
    private javax.swing.JTextField textfieldTermListHandle;
    // End of variables declaration//GEN-END:variables
}
