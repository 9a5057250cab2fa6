/*
 * Builds a fixed FormatTable from literal data: one adjust value named adj with default 50000,
 * eleven named formula rules, four geometry paths, one format entry, one segment list and two
 * geometry rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeTemplateFactory2 {
    /**
     * A new table is created on every call, so each caller gets its own arrays.
     */
    public static FormatTable buildTemplate() {
        // Only the last three rules (3cd4, cd2 and cd4) pass true as their final argument. The
        // single format entry passes Long.MAX_VALUE in its fifth to seventh slots. The segment
        // list has seven codes and twelve coordinate values, and passes true for both final
        // booleans.
        return new FormatTable(
                new AdjustValueEntry[]{new AdjustValueEntry("adj", (long) 50000)},
                new FormatRule[]{
                        new FormatRule("maxAdj", (byte) 0, (long) 100000, (long) -27273042329602L, (long) -27273042329604L, false),
                        new FormatRule("a", (byte) 11, (long) 0, (long) 27273042316901L, (long) -27273042329612L, false),
                        new FormatRule("x1", (byte) 0, (long) -27273042329604L, (long) -27273042329613L, (long) 100000, false),
                        new FormatRule("x2", (byte) 1, (long) -27273042329610L, (long) 0, (long) -27273042329614L, false),
                        new FormatRule("x3", (byte) 0, (long) -27273042329615L, (long) 1, (long) 2, false),
                        new FormatRule("dx", (byte) 1, (long) -27273042329615L, (long) 0, (long) -27273042329614L, false),
                        new FormatRule("il", (byte) 3, (long) -27273042329617L, (long) -27273042329614L, (long) -27273042329608L, false),
                        new FormatRule("ir", (byte) 3, (long) -27273042329617L, (long) -27273042329615L, (long) -27273042329610L, false),
                        new FormatRule("3cd4", (byte) 0, (long) -27273042329601L, (long) 3, (long) 4, true),
                        new FormatRule("cd2", (byte) 0, (long) -27273042329601L, (long) 1, (long) 2, true),
                        new FormatRule("cd4", (byte) 0, (long) -27273042329601L, (long) 1, (long) 4, true)
                },
                new GeometryPath[]{new GeometryPath((long) -27273042329616L, (long) -27273042329609L, (long) -27273042329620L), new GeometryPath((long) -27273042329614L, (long) -27273042329607L, (long) -27273042329621L), new GeometryPath((long) -27273042329616L, (long) -27273042329611L, (long) -27273042329622L), new GeometryPath((long) -27273042329610L, (long) -27273042329607L, (long) 0)},
                new FormatEntry[]{new FormatEntry(false, (long) 27273042316901L, (long) 0, (long) -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, (long) -27273042329615L, (long) -27273042329609L)},
                new GeometryPathSegments[]{new GeometryPathSegments(new byte[]{1, 2, 2, 2, 2, 2, 0}, new long[]{(long) -27273042329608L, (long) -27273042329609L, (long) -27273042329615L, (long) -27273042329609L, (long) -27273042329610L, (long) -27273042329607L, (long) -27273042329615L, (long) -27273042329611L, (long) -27273042329608L, (long) -27273042329611L, (long) -27273042329614L, (long) -27273042329607L}, 0, 0, (byte) 1, true, true)},
                new GeometryRect((long) -27273042329618L, (long) -27273042329609L), new GeometryRect((long) -27273042329619L, (long) -27273042329611L));
    }
}
