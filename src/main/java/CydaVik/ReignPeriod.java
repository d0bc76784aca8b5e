package CydaVik;

import java.io.Serializable;

// Reign periods for nianhao.
public class ReignPeriod implements Serializable {
  public int beg;  // Beginning time (CE)
  public int end;  // Ending time (CE)

  /**
   * Both values are CE years. Nothing requires beg <= end.
   */
  public ReignPeriod(int b, int e) {
    beg = b;
    end = e;
  }

  // Outputs (beg,end).
  public String toString() {
    return String.format("(%s,%s)", beg, end);
  }
}
