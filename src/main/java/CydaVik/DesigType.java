package CydaVik;

// An enumeration for the types of period designators.
enum DesigType {
  /**
   * Each constant's name doubles as its string form through name() and valueOf().
   */
  BEG, END, MID
}
