package CydaVik;

// INCLUSIVE: include delimiters in capturing group
// EXCLUSIVE: do not include delimiters in capturing group.
enum DelimType {
  /**
   * Regex.setDelimiters adds lookaround groups for EXCLUSIVE, a plain delimiter group for
   * INCLUSIVE.
   */
  EXCLUSIVE, INCLUSIVE
}
