package CydaVik;

// An enumeration for regex group types.
// CAPTURING group may be a month number, a nianhao, or any thing
// that is needed to be stored in this group.
enum GroupType {
  /**
   * RegexGroup wraps these as (x), (?:x), (?<=x) and (?=x).
   */
  CAPTURING, NONCAPTURING, LOOKBEHIND, LOOKAHEAD
}
