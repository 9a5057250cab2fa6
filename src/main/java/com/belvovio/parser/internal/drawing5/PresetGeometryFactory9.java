/*
 * Builds a constant geometry table from literals, as a new object on each call. Its contents are
 * no adjust values, three named rules, four paths, no format entries, one segment group and two
 * rectangles, passed to FormatTable in that order.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryFactory9 {
    public static FormatTable createPreset() {
        // The fourth argument is null here, where the other preset builders in this package pass a
        // FormatEntry array. All three rules pass true as their final flag and match the
        // same-named rules in those builders. The last path passes 0 as its third value, where the
        // other three pass long constants. The segment group has five command bytes and eight long
        // operands.
        return new FormatTable(
                new AdjustValueEntry[0],
                new FormatRule[]
                        {
                                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329606L, -27273042329609L,-27273042329612L),
                                new GeometryPath(-27273042329608L, -27273042329607L,-27273042329613L),
                                new GeometryPath(-27273042329606L, -27273042329611L,-27273042329614L),
                                new GeometryPath(-27273042329610L, -27273042329607L, 0)
                        },
                null,
                new GeometryPathSegments[]
                        {
                                new GeometryPathSegments(
                                        new byte[]{(byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 0},
                                        new long[]{
                                                -27273042329608L,-27273042329609L,-27273042329610L,-27273042329609L,-27273042329610L,-27273042329611L,-27273042329608L,-27273042329611L
                                        },
                                        0L, 0L, (byte) 1, true, true)
                        },
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329611L)

        );
    }
}
