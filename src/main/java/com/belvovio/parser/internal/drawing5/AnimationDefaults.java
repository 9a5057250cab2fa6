/*
 * Builds a new FormatTable from literal data on every call: seven named format rules, four
 * geometry paths, one segment set, two rectangles and no adjust values. Several large negative
 * values recur across the arrays; for example, the third values of the first three paths reappear
 * among the segment coordinates. Changing one such value therefore means changing each place it
 * appears.
 */
package com.belvovio.parser.internal.drawing5;

class AnimationDefaults
{
  public static FormatTable createDefaults()
  {
    // Left empty, so the table carries no adjust values.
    AdjustValueEntry[] adjustValues = { };

    FormatRule[] formatRules =
    {
      new FormatRule("il", (byte) 0, -27273042329602L, 1018L, 21600L, false),
      new FormatRule("ir", (byte) 0, -27273042329602L, 20582L, 21600L, false),
      new FormatRule("it", (byte) 0, -27273042329603L, 3163L, 21600L, false),
      new FormatRule("ib", (byte) 0, -27273042329603L, 18437L, 21600L, false),
      new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
      new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
      new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
    };

    GeometryPath[] paths =
    {
      new GeometryPath(-27273042329606L, -27273042329609L, -27273042329616L),
      new GeometryPath(-27273042329608L, -27273042329607L, -27273042329617L),
      new GeometryPath(-27273042329606L, -27273042329611L, -27273042329618L),
      new GeometryPath(-27273042329610L, -27273042329607L, 0L)
    };

    // One segment set with six command bytes and fourteen coordinate values, some of them shared
    // with the paths above.
    GeometryPathSegments[] segments =
    {
      new GeometryPathSegments(new byte[] { 1, 2, 3, 2, 3, 0 }, new long[] { 3475L, 0L, 18125L, 0L, 3475L, 10800L, -27273042329616L, -27273042329617L, 3475L, 21600L, 3475L, 10800L, -27273042329618L, -27273042329617L }, 21600L, 21600L, (byte) 1, true, true)
    };

    // The fourth argument is null, and both rectangles take their values from the same large
    // negative range.
    return new FormatTable(adjustValues, formatRules, paths, null, segments, new GeometryRect(-27273042329612L, -27273042329614L), new GeometryRect(-27273042329613L, -27273042329615L));
  }
}
