/*
 * Builds one fixed preset shape geometry as a FormatTable from hard-coded tables: eight named
 * adjust values with defaults, eleven formula rules, four geometry paths, four format entries,
 * three path-segment lists and two geometry rectangles. Each call constructs a new FormatTable and
 * new arrays, so nothing is cached or shared between callers.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeGeometries {
    /**
     * Takes no input and reads no state, so the result depends only on the literal values below.
     */
    public static FormatTable createPresetGeometry() {
        // The rules y1/x1 through y4/x4 alternate between two shared second arguments, one per
        // axis, each with its own third argument, 100000 as the fourth and a false flag; cd4, cd2
        // and 3cd4 instead take the pairs 1 and 4, 1 and 2, 3 and 4 with a true flag. Every
        // FormatEntry bounds both of its values to plus or minus 2147483647, the magnitude of
        // Integer.MAX_VALUE.
        FormatTable ft = new FormatTable(new AdjustValueEntry[]{new AdjustValueEntry("adj1", 18750L), new AdjustValueEntry("adj2", -8333L), new AdjustValueEntry("adj3", 18750L), new AdjustValueEntry("adj4", -16667L), new AdjustValueEntry("adj5", 100000L), new AdjustValueEntry("adj6", -16667L), new AdjustValueEntry("adj7", 112963L), new AdjustValueEntry("adj8", -8333L)}, new FormatRule[]{new FormatRule("y1", (byte)0, -27273042329603L, 27273042316901L, 100000L, false), new FormatRule("x1", (byte)0, -27273042329602L, 27273042316902L, 100000L, false), new FormatRule("y2", (byte)0, -27273042329603L, 27273042316903L, 100000L, false), new FormatRule("x2", (byte)0, -27273042329602L, 27273042316904L, 100000L, false), new FormatRule("y3", (byte)0, -27273042329603L, 27273042316905L, 100000L, false), new FormatRule("x3", (byte)0, -27273042329602L, 27273042316906L, 100000L, false), new FormatRule("y4", (byte)0, -27273042329603L, 27273042316907L, 100000L, false), new FormatRule("x4", (byte)0, -27273042329602L, 27273042316908L, 100000L, false), new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)}, new GeometryPath[]{new GeometryPath(-27273042329610L, -27273042329607L, 0L), new GeometryPath(-27273042329606L, -27273042329611L, -27273042329620L), new GeometryPath(-27273042329608L, -27273042329607L, -27273042329621L), new GeometryPath(-27273042329606L, -27273042329609L, -27273042329622L)}, new FormatEntry[]{new FormatEntry(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L), new FormatEntry(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L), new FormatEntry(false, 27273042316906L, -2147483647L, 2147483647L, 27273042316905L, -2147483647L, 2147483647L, -27273042329617L, -27273042329616L), new FormatEntry(false, 27273042316908L, -2147483647L, 2147483647L, 27273042316907L, -2147483647L, 2147483647L, -27273042329619L, -27273042329618L)}, new GeometryPathSegments[]{new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte)1, true, false), new GeometryPathSegments(new byte[]{1, 2, 0}, new long[]{-27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L}, 0L, 0L, (byte)0, true, false), new GeometryPathSegments(new byte[]{1, 2, 2, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329617L, -27273042329616L, -27273042329619L, -27273042329618L}, 0L, 0L, (byte)0, true, false)}, new GeometryRect(-27273042329608L, -27273042329609L), new GeometryRect(-27273042329610L, -27273042329611L));
        return ft;
    }
}
