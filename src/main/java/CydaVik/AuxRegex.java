package CydaVik;

import java.io.Serializable;

// An auxiliary regex for any string that describes a basic regex.

public class AuxRegex implements Serializable {
  private String strRegex, strHandle;

  // "regex" is a basic regex; "handle" is its short name, internalized.
  public AuxRegex(String regex, String handle) {
    strRegex = regex;
    // A null handle falls back to the raw regex, which is stored as is, not internalized.
    strHandle = handle == null ? regex : Global.internalize(handle);
  }

  public String toString() {
    return String.format("%s:  \"%s\"", strHandle, strRegex);
  }

  public String getRegex() {
    return strRegex;
  }

  public String getHandle() {
    return strHandle;
  }
}
