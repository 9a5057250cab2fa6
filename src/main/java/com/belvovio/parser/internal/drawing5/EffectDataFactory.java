/*
 * Builds a geometry description from literal data on every call: no adjust values, five FormatRule
 * entries, four GeometryConnection entries, a null fourth argument, three GeometryPathSegments
 * entries and two GeometryRect entries.
 */
package com.belvovio.parser.internal.drawing5;

class EffectDataFactory {
    public static PresetGeometry4 createDefaultEffectData()
    {
        // All arguments are constants, so every call returns a separate object with the same
        // content. The first and third path entries share the same byte array, point list and 1 by
        // 1 extent and differ only in their trailing byte and flags. The second entry uses an 8 by
        // 8 extent.
        return new PresetGeometry4(new AdjustValueEntry[0], new FormatRule[] { new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new FormatRule("wd8", (byte)0, -27273042329602L, 1L, 8L, true), new FormatRule("hd8", (byte)0, -27273042329603L, 1L, 8L, true) }, new GeometryConnection[] { new GeometryConnection(-27273042329606L, -27273042329609L, -27273042329612L), new GeometryConnection(-27273042329608L, -27273042329607L, -27273042329613L), new GeometryConnection(-27273042329606L, -27273042329611L, -27273042329614L), new GeometryConnection(-27273042329610L, -27273042329607L, 0L) }, null, new GeometryPathSegments[] { new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0L, 0L, 1L, 0L, 1L, 1L, 0L, 1L }, 1L, 1L, (byte)1, false, false), new GeometryPathSegments(new byte[] { 1, 2, 1, 2 }, new long[] { 1L, 0L, 1L, 8L, 0L, 1L, 8L, 1L }, 8L, 8L, (byte)0, true, false), new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0L, 0L, 1L, 0L, 1L, 1L, 0L, 1L }, 1L, 1L, (byte)0, true, true) }, new GeometryRect(-27273042329615L, -27273042329616L), new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
