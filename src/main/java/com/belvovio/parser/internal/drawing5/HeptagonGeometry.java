/*
 * Builds a fixed FormatTable for a seven-sided shape from literal data: two adjust entries,
 * twenty-four named formula rules, seven path entries, one segment list and two rectangles, all
 * passed to a single FormatTable constructor. The result depends only on the literals in the
 * method. Each call creates a new table and new arrays, so callers never share one result.
 */
package com.belvovio.parser.internal.drawing5;


class HeptagonGeometry {
    /**
     * Static factory with no inputs; repeated calls build distinct tables from the same data.
     */
    public static FormatTable createGeometry() {

        // Each rule takes a name, a kind byte, three long operands and a boolean. The last five
        // rules are the only ones with the flag set, and they carry small literal operand pairs.
        // x1 to x3 put their differing operand third, while x4 to x6 use the same operands second,
        // in reverse order, with 0 in the other place. The fourth constructor argument is null.
        FormatTable g = new FormatTable(
                new AdjustValueEntry[] {
                        new AdjustValueEntry("hf", 102572L),
                        new AdjustValueEntry("vf", 105210L),
                },
                new FormatRule[] {
                        new FormatRule("swd2", (byte) 0, -27273042329631L, 27273042316901L, 100000L, false),
                        new FormatRule("shd2", (byte) 0, -27273042329632L, 27273042316902L, 100000L, false),
                        new FormatRule("svc", (byte) 0, -27273042329607L, 27273042316902L, 100000L, false),
                        new FormatRule("dx1", (byte) 0, -27273042329612L, 97493L, 100000L, false),
                        new FormatRule("dx2", (byte) 0, -27273042329612L, 78183L, 100000L, false),
                        new FormatRule("dx3", (byte) 0, -27273042329612L, 43388L, 100000L, false),
                        new FormatRule("dy1", (byte) 0, -27273042329613L, 62349L, 100000L, false),
                        new FormatRule("dy2", (byte) 0, -27273042329613L, 22252L, 100000L, false),
                        new FormatRule("dy3", (byte) 0, -27273042329613L, 90097L, 100000L, false),
                        new FormatRule("x1", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                        new FormatRule("x2", (byte) 1, -27273042329606L, 0L, -27273042329616L, false),
                        new FormatRule("x3", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
                        new FormatRule("x4", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
                        new FormatRule("x5", (byte) 1, -27273042329606L, -27273042329616L, 0L, false),
                        new FormatRule("x6", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                        new FormatRule("y1", (byte) 1, -27273042329614L, 0L, -27273042329618L, false),
                        new FormatRule("y2", (byte) 1, -27273042329614L, -27273042329619L, 0L, false),
                        new FormatRule("y3", (byte) 1, -27273042329614L, -27273042329620L, 0L, false),
                        new FormatRule("ib", (byte) 1, -27273042329611L, 0L, -27273042329627L, false),
                        new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                },
                new GeometryPath[] {
                        new GeometryPath(-27273042329625L, -27273042329627L, 0L),
                        new GeometryPath(-27273042329626L, -27273042329628L, 0L),
                        new GeometryPath(-27273042329624L, -27273042329629L, -27273042329633L),
                        new GeometryPath(-27273042329623L, -27273042329629L, -27273042329633L),
                        new GeometryPath(-27273042329621L, -27273042329628L, -27273042329634L),
                        new GeometryPath(-27273042329622L, -27273042329627L, -27273042329634L),
                        new GeometryPath(-27273042329606L, -27273042329609L, -27273042329635L)
                },
                null,
                new GeometryPathSegments[] {
                        new GeometryPathSegments(
                                new byte[] { 1, 2, 2, 2, 2, 2, 2, 0 },
                                new long[] { -27273042329621L, -27273042329628L, -27273042329622L, -27273042329627L, -27273042329606L, -27273042329609L, -27273042329625L, -27273042329627L, -27273042329626L, -27273042329628L, -27273042329624L, -27273042329629L, -27273042329623L, -27273042329629L },
                                0L, 0L,
                                (byte) 1,
                                true,
                                true
                        )
                },
                new GeometryRect(-27273042329622L, -27273042329627L),
                new GeometryRect(-27273042329625L, -27273042329630L)
        );
        // The segment list has eight command bytes and fourteen coordinates, forming seven pairs.
        // Each pair equals the first two values of one GeometryPath entry, starting at the fifth
        // entry and wrapping round to the fourth. The first rectangle repeats the sixth entry's
        // pair.
        return g;
    }
}
