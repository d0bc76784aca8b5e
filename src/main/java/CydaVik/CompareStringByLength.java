package CydaVik;

import java.util.Comparator;

// Orders strings by length, longest first, so that a regex alternation
// tries a longer term before a shorter one it begins with.
class CompareStringByLength implements Comparator<String> {
  public int compare(String a, String b) {
    return b.length() - a.length();
  }
}
