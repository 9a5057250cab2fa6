/*
 * Builds a new FormatTable on each call for a preset with no adjust values and no format entries.
 * It passes an empty adjust array but null in the format-entry slot, so code reading that table
 * must accept null there.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryDataB {

    /**
     * All three rules set the last flag to true and share the same first operand, differing only
     * in their last two operands: (3, 4), (1, 2) and (1, 4).
     */
    public static FormatTable createPresetData()  {
        // The segment's eight long values are plain 0 and 1 literals, and the two longs after them
        // are 1 rather than the zeros used by PresetGeometryDataA.
        return new FormatTable(
            new AdjustValueEntry[0],
            new FormatRule[]{
                new FormatRule(
                    "3cd4",
                    (byte) 0,
                    -27273042329601L,
                    3L,
                    4L,
                    true),
                new FormatRule(
                    "cd2",
                    (byte) 0,
                    -27273042329601L,
                    1L,
                    2L,
                    true),
                new FormatRule(
                    "cd4",
                    (byte) 0,
                    -27273042329601L,
                    1L,
                    4L,
                    true)
            },
            new GeometryPath[]{
                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329612L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329613L),
                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329614L),
                new GeometryPath(-27273042329610L, -27273042329607L, 0L)
            },
            null,
            new GeometryPathSegments[]{
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{0L, 0L, 1L, 0L, 1L, 1L, 0L, 1L},
                    1L,
                    1L,
                    (byte) 1,
                    true,
                    true)
            },
            new PresetHandle(-27273042329608L, -27273042329609L),
            new PresetHandle(-27273042329610L, -27273042329611L));


    }
}
