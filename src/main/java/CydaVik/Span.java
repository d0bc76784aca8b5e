package CydaVik;

import java.util.ArrayList;

/**
 * compareTo orders spans by start only, so two spans with equal starts compare as 0 whatever their
 * ends.
 */
public class Span implements Comparable {
  private int beg, end;     // Beginning & ending indices of the span.
  private String tagged;    // Tagged value for the tagged substring.

  public Span(int b, int e) {
    beg = b;
    end = e;
    tagged = "";
  }

  public Span(int b, int e, String t) {
    beg = b;
    end = e;
    tagged = t;
  }

  public int getBeg() {
    return beg;
  }

  public int getEnd() {
    return end;
  }

  public String getTagged() {
    return tagged;
  }

  public void setTagged(String t) {
    tagged = t;
  }

  // Determines whether span
  //   overlaps (or is a superspan of) spano;
  // returns false if o is null or not a Span.
  public boolean overlaps(Object o) {
    // Spans are half-open [beg,end), so [0,3) and [3,5) do not overlap.
    if (o == null) return false;
    if (!(o instanceof Span)) return false;
    Span spano = (Span) o;
    int b2 = spano.getBeg(), e2 = spano.getEnd();
    // two intersecting intervals [b1,e1) [b2,e2) <-> ~(e1 <= b2 || e2 <= b1) <->
    // (e1 > b2 && e2 > b1) <-> [b2 <= b1 < e2 || b1 < e2 < e1].
    if (beg >= e2) return false;
    if (b2 <= beg && beg < e2) return true;
    return end > b2;
  }

  /**
   * An empty list gives false; null entries never count as clashes.
   */
  public boolean clashes(ArrayList<Span> spans) {
    for (int i = 0; i < spans.size(); i++) {
      if (overlaps(spans.get(i))) return true;
    }
    return false;
  }

  // Orders spans according to their starting indices;
  // returns a negative integer, zero, or a positive integer
  // if this span is less than, equal to, or greater than another span.
  public int compareTo(Object o) throws ClassCastException {
    if (!(o instanceof Span)) {
      throw new ClassCastException("A Span object expected.");
    }
    return beg - ((Span) o).getBeg();
  }

  public String toString() {
    return String.format("(%s,%s):%s", beg, end, tagged);
  }
}
