/*
 * Builds one constant geometry description as a FormatTable from literal data: no adjust values, a
 * list of named formula rules, four path entries, a null slot, five path segment entries and two
 * rectangles. Nothing is computed from input, and each call allocates a new table and new arrays.
 * The same large negative constants recur across the rules, the path entries, the segment value
 * arrays and the two rectangles. Changing one occurrence leaves all the others as they are.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds a single static factory and no state. Being package-private, it can be reached only from
 * this package.
 */
class ShapeFormulaPresets {
    /**
     * Each rule takes a name, a byte kind, three longs and a flag. Kind 0 rules pair one constant
     * with two small positive numbers, which match the name where it has them: cd4 carries 1 and
     * 4, cd2 1 and 2, and 3cd4 3 and 4. Rules g14 to g23 share one constant and differ only in
     * those two numbers, from 1 and 16 to 7 and 8. Each kind 1 rule has exactly one zero among its
     * three values. Only the last three rules have the flag set.
     */
    public static FormatTable createFormulaPresets() {
        // In each segment entry the long array holds two values per non-zero command byte and none
        // per zero byte. For example, the first entry has 15 non-zero bytes and 30 values, and the
        // last has 4 and 8. Adding a command therefore means adding two values with it. The last
        // entry repeats the first entry's opening five command bytes and eight values. The two
        // rectangles are built from those same four constants. Only the last two entries set the
        // first flag, and only the last sets the second.
        return new FormatTable(
            new AdjustValueEntry[0],
            new FormatRule[]{
                new FormatRule("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                new FormatRule("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                new FormatRule("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false),
                new FormatRule("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                new FormatRule("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                new FormatRule("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
                new FormatRule("g14", (byte) 0, -27273042329617L, 1L, 16L, false),
                new FormatRule("g15", (byte) 0, -27273042329617L, 1L, 8L, false),
                new FormatRule("g16", (byte) 0, -27273042329617L, 3L, 16L, false),
                new FormatRule("g17", (byte) 0, -27273042329617L, 5L, 16L, false),
                new FormatRule("g18", (byte) 0, -27273042329617L, 7L, 16L, false),
                new FormatRule("g19", (byte) 0, -27273042329617L, 9L, 16L, false),
                new FormatRule("g20", (byte) 0, -27273042329617L, 11L, 16L, false),
                new FormatRule("g21", (byte) 0, -27273042329617L, 3L, 4L, false),
                new FormatRule("g22", (byte) 0, -27273042329617L, 13L, 16L, false),
                new FormatRule("g23", (byte) 0, -27273042329617L, 7L, 8L, false),
                new FormatRule("g24", (byte) 1, -27273042329613L, -27273042329618L, 0L, false),
                new FormatRule("g25", (byte) 1, -27273042329613L, -27273042329620L, 0L, false),
                new FormatRule("g26", (byte) 1, -27273042329613L, -27273042329621L, 0L, false),
                new FormatRule("g27", (byte) 1, -27273042329613L, -27273042329625L, 0L, false),
                new FormatRule("g28", (byte) 1, -27273042329615L, -27273042329619L, 0L, false),
                new FormatRule("g29", (byte) 1, -27273042329615L, -27273042329622L, 0L, false),
                new FormatRule("g30", (byte) 1, -27273042329615L, -27273042329623L, 0L, false),
                new FormatRule("g31", (byte) 1, -27273042329615L, -27273042329624L, 0L, false),
                new FormatRule("g32", (byte) 1, -27273042329615L, -27273042329626L, 0L, false),
                new FormatRule("g33", (byte) 1, -27273042329615L, -27273042329627L, 0L, false),
                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new GeometryPath[]{
                new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329638L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329639L),
                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329640L)
            },
            null,
            new GeometryPathSegments[]{
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                    new long[]{
                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                        -27273042329611L, -27273042329608L, -27273042329611L, -27273042329606L, -27273042329613L,
                        -27273042329615L, -27273042329607L, -27273042329632L, -27273042329607L, -27273042329632L,
                        -27273042329614L, -27273042329637L, -27273042329614L, -27273042329637L, -27273042329607L,
                        -27273042329616L, -27273042329607L, -27273042329636L, -27273042329630L, -27273042329636L,
                        -27273042329628L, -27273042329635L, -27273042329628L, -27273042329635L, -27273042329629L
                    },
                    0L,
                    0L,
                    (byte) 1,
                    false,
                    false),
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 2, 0},
                    new long[]{
                        -27273042329636L, -27273042329630L, -27273042329636L, -27273042329628L, -27273042329635L,
                        -27273042329628L, -27273042329635L, -27273042329629L, -27273042329632L, -27273042329607L,
                        -27273042329632L, -27273042329614L, -27273042329633L, -27273042329614L, -27273042329633L,
                        -27273042329631L, -27273042329634L, -27273042329631L, -27273042329634L, -27273042329614L,
                        -27273042329637L, -27273042329614L, -27273042329637L, -27273042329607L
                    },
                    0L,
                    0L,
                    (byte) 5,
                    false,
                    false),
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 0, 1, 2, 2, 2, 0},
                    new long[]{
                        -27273042329606L, -27273042329613L, -27273042329615L, -27273042329607L, -27273042329616L,
                        -27273042329607L, -27273042329633L, -27273042329631L, -27273042329634L, -27273042329631L,
                        -27273042329634L, -27273042329614L, -27273042329633L, -27273042329614L
                    },
                    0L,
                    0L,
                    (byte) 4,
                    false,
                    false),
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 1, 2, 1, 2, 1, 2, 2, 2},
                    new long[]{
                        -27273042329606L, -27273042329613L, -27273042329635L, -27273042329629L, -27273042329635L,
                        -27273042329628L, -27273042329636L, -27273042329628L, -27273042329636L, -27273042329630L,
                        -27273042329616L, -27273042329607L, -27273042329637L, -27273042329607L, -27273042329637L,
                        -27273042329614L, -27273042329632L, -27273042329614L, -27273042329632L, -27273042329607L,
                        -27273042329615L, -27273042329607L, -27273042329635L, -27273042329629L, -27273042329636L,
                        -27273042329630L, -27273042329637L, -27273042329607L, -27273042329632L, -27273042329607L,
                        -27273042329633L, -27273042329614L, -27273042329633L, -27273042329631L, -27273042329634L,
                        -27273042329631L, -27273042329634L, -27273042329614L
                    },
                    0L,
                    0L,
                    (byte) 0,
                    true,
                    false),
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{
                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                        -27273042329611L, -27273042329608L, -27273042329611L
                    },
                    0L,
                    0L,
                    (byte) 0,
                    true,
                    true)
            },
            new GeometryRect(-27273042329608L, -27273042329609L),
            new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
