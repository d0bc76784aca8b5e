package CydaVik;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

// Object has two attributes: handle & regex; handle is a unique
// identifier and the regular expression is the concatenation of
// user-defined terms with delimiter "|".

public class TermList implements Serializable {
  private String strRegex;  // A regular expression
  private String strHandle; // A unique term handle

  // A hashmap of the form (key, val), where key is a term
  // and val is its associated code.
  // For example, ("癸亥": 60), ("辛丑": 38).
  public HashMap tableCodes;

  // handle is the chosen handle to refer to a list of terms.
  public TermList(String handle) {
    // strRegex starts empty, so getRegex() returns "" until terms are set.
    strHandle = Global.internalize(handle);
    strRegex = "";
  }

  // strFilename is a textfile with each line containing "term,code".
  // isSorted == true: do not sort the terms;
  // otherwise sort for order.
  // isCoded == true: build tableCodes for terms with associated codes.
  public int setTerms(String strFilename, boolean isSorted, boolean isCoded) {
    // Without isCoded, tableCodes is left untouched, which on a new list means null.
    if (isCoded) tableCodes = new HashMap();

    int numTerms = 0;
    CompareStringByLength comparator = new CompareStringByLength();
    ArrayList<String> arrayTerms = new ArrayList<String>();

    try (DataInputStream in = new DataInputStream(new FileInputStream(strFilename))) {
      String strLine, strTerm;
      int intCode;
      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));

      // for each term and code pair
      while (br.ready()) {
        strLine = br.readLine();
        // A line with no comma yields one field. With isCoded, fields[1] then throws and aborts
        // the whole load. An empty line adds an empty term.
        String[] fields = strLine.split(",");
        strTerm = fields[0];
        arrayTerms.add(strTerm);
        if (isCoded) {
          // A failure here is caught below. strRegex is built only after the loop, so it stays
          // unchanged while tableCodes keeps the entries already read.
          intCode = Integer.parseInt(fields[1]);
          tableCodes.put(strTerm, intCode);
        }
      }

      // Sort by length of strings.
      if (!isSorted) Collections.sort(arrayTerms, comparator);

      numTerms = arrayTerms.size();
      assert numTerms > 0;
      strRegex = "";
      for (int i = 0; i < numTerms; i++) {
        if (i > 0) strRegex += "|";
        // Terms are joined unescaped, so any regex metacharacters in them act as syntax.
        strRegex += arrayTerms.get(i);
      }
    } catch (Exception e) {
      // Errors only print; the return is 0 if the failure came before the count was taken.
      System.err.println("Error: " + e.getMessage());
    }
    return numTerms;
  }

  /**
   * Each line is term,code,beginYear,endYear. Entries fill both Global.tableNianhao and
   * tableCodes, and a repeated term overwrites the earlier one.
   */
  public int setNianhaoTerms() {
    tableCodes = new HashMap();
    int numTerms = 0;
    strRegex = "";

    try (DataInputStream in = new DataInputStream(
             new FileInputStream(String.format("%s/nianhao.csv", Global.strMiscFolderPath)))) {
      String strLine, strTerm;
      int intCode, intBeg, intEnd;
      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));

      ReignPeriod rp;

      // for each term and code pair
      while (br.ready()) {
        strLine = br.readLine();
        String[] fields = strLine.split(",");
        strTerm = fields[0];

        intCode = Integer.parseInt(fields[1]);
        intBeg = Integer.parseInt(fields[2]);
        intEnd = Integer.parseInt(fields[3]);
        rp = new ReignPeriod(intBeg, intEnd);

        // A term joins the regex only once its line has parsed, so a malformed line stops the
        // load with the regex, the count and both tables holding the same earlier terms.
        if (numTerms > 0) strRegex += "|";
        strRegex += strTerm;
        numTerms++;
        Global.tableNianhao.put(strTerm, rp);
        tableCodes.put(strTerm, intCode);
      }
      assert numTerms > 0;
    } catch (Exception e) {
      System.err.println("Error: " + e.getMessage());
    }
    return numTerms;
  }

  /**
   * Each line is term,value; values go into Global.tableNumbers, keyed by term.
   */
  public int setNumberTerms() {
    int numTerms = 0;

    strRegex = "";

    try (DataInputStream in = new DataInputStream(
             new FileInputStream(String.format("%s/numbers.csv", Global.strMiscFolderPath)))) {
      String strLine, strTerm;
      int intValue;
      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));

      // for each term and value pair
      while (br.ready()) {
        strLine = br.readLine();
        String[] fields = strLine.split(",");
        strTerm = fields[0];

        intValue = Integer.parseInt(fields[1]);
        // As with reign names, a term joins the regex only once its line has parsed.
        if (numTerms > 0) strRegex += "|";
        strRegex += strTerm;
        numTerms++;
        Global.tableNumbers.put(strTerm, intValue);
      }
      assert numTerms > 0;
    } catch (Exception e) {
      System.err.println("Error: " + e.getMessage());
    }
    return numTerms;
  }

  /**
   * An empty array makes substring(0, -1) throw uncaught here. Otherwise it returns terms.length.
   */
  public int setTerms(String[] terms) {
    strRegex = "";
    int numTerms = 0;
    for (int i = 0; i < terms.length; i++) {
      strRegex += terms[i] + "|";
      numTerms++;
    }
    assert numTerms > 0;
    // The last string must end without "|".
    strRegex = strRegex.substring(0, strRegex.length() - 1);
    return numTerms;
  }

  public String toString() {
    // Previews at most 15 regex characters, with "|" shown as a full-width comma. "，..." is
    // appended even when nothing was cut.
    if (strRegex.length() > 15) {
      return String.format("%s:  %s，...",
        strHandle, strRegex.substring(0, 15).replaceAll("[|]", "，"));
    }
    return String.format("%s:  %s，...",
        strHandle, strRegex.replaceAll("[|]", "，"));
  }

  public String getHandle() {
    return strHandle;
  }

  public String getRegex() {
    return strRegex;
  }
}
