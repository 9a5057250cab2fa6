/*
 * Builds one fixed preset shape geometry definition from constant tables, with no input and a new
 * object on each call.
 */
package com.belvovio.parser.internal.drawing5;

class SimpleShapeGeometryPresets {
    public static PresetShapeGeometry createSimplePresetDefinitions() {
        // The arguments in order are: one adjust value "adj1" defaulting to 23520, then ten named
        // formula rules. The last three rules, "cd4", "cd2" and "3cd4", share one first operand
        // and take (1,4), (1,2) and (3,4) as their other operands. Next come four paths, one
        // format entry and one segment list whose five command bytes go with eight coordinates,
        // that is four points. Two rectangles close the list. The large constants are passed
        // through as they are.
        return new PresetShapeGeometry(new AdjustValueEntry[]{new AdjustValueEntry("adj1", 23520L)}, new FormatRule[]{new FormatRule("a1", (byte) 11, 0L, 27273042316901L, 100000L, false), new FormatRule("dy1", (byte) 0, -27273042329603L, -27273042329612L, 200000L, false), new FormatRule("dx1", (byte) 0, -27273042329602L, 73490L, 200000L, false), new FormatRule("y1", (byte) 1, -27273042329607L, 0L, -27273042329613L, false), new FormatRule("y2", (byte) 1, -27273042329607L, -27273042329613L, 0L, false), new FormatRule("x1", (byte) 1, -27273042329606L, 0L, -27273042329614L, false), new FormatRule("x2", (byte) 1, -27273042329606L, -27273042329614L, 0L, false), new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)}, new GeometryPath[]{new GeometryPath(-27273042329618L, -27273042329607L, 0L), new GeometryPath(-27273042329606L, -27273042329616L, -27273042329619L), new GeometryPath(-27273042329617L, -27273042329607L, -27273042329620L), new GeometryPath(-27273042329606L, -27273042329615L, -27273042329621L)}, new FormatEntry[]{new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329615L)}, new GeometryPathSegments[]{new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329617L, -27273042329615L, -27273042329618L, -27273042329615L, -27273042329618L, -27273042329616L, -27273042329617L, -27273042329616L}, 0L, 0L, (byte) 1, true, true)}, new GeometryRect(-27273042329617L, -27273042329615L), new GeometryRect(-27273042329618L, -27273042329616L));
    }
}
