/*
 * Builds a fixed preset shape definition as a FormatTable made only of literals: eight named
 * formula rules, four path entries, four segment lists and two rectangles, with an empty adjust
 * value list. Each call allocates a new table.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeDataA {
    public static FormatTable create() {
        // Each rule holds a name, an operation byte, three operands and a flag that is set only on
        // cd4, cd2 and 3cd4. Rules g9 and g10 share their first operand and swap the other two, as
        // do g11 and g12.
        FormatRule[] formatRules = new FormatRule[]{
                 new FormatRule("dx2", (byte)0, -27273042329604L, 3L, 8L, false),
                 new FormatRule("g9", (byte)1, -27273042329607L, 0L, -27273042329612L, false),
                 new FormatRule("g10", (byte)1, -27273042329607L, -27273042329612L, 0L, false),
                 new FormatRule("g11", (byte)1, -27273042329606L, 0L, -27273042329612L, false),
                 new FormatRule("g12", (byte)1, -27273042329606L, -27273042329612L, 0L, false),
                 new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                 new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                 new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
        };
        GeometryPath[] paths = new GeometryPath[]{
                new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329617L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329618L),
                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329619L)
        };
        // In each segment list the long array holds two values for every nonzero command byte: the
        // first list has seven nonzero bytes and fourteen values, the next two have three and six.
        // The second and third lists use the same six values with their last two pairs swapped,
        // and the fourth repeats the first eight values of the first.
        return new FormatTable(new AdjustValueEntry[0], formatRules, paths, null, new GeometryPathSegments[]{
                new GeometryPathSegments(
                        new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 0},
                        new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                                -27273042329611L, -27273042329608L, -27273042329611L, -27273042329616L, -27273042329607L,
                                -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L}, 0L, 0L, (byte)1, false,
                        false),
                new GeometryPathSegments(new byte[]{1, 2, 2, 0}, new long[]{-27273042329616L, -27273042329607L,
                        -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L}, 0L, 0L, (byte)4, false, false),
                new GeometryPathSegments(new byte[]{1, 2, 2, 0}, new long[]{-27273042329616L, -27273042329607L,
                        -27273042329615L, -27273042329614L, -27273042329615L, -27273042329613L}, 0L, 0L, (byte)0, true, false),
                new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L,
                        -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                        0L, 0L, (byte)0, true, true)
        }, new GeometryRect(-27273042329608L, -27273042329609L), new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
