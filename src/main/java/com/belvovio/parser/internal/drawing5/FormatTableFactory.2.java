package com.belvovio.parser.internal.drawing5;

/**
 * Builds a fixed format table: no adjust values, five formula rules, four paths, one segment list
 * and two rectangles.
 */
class FormatTableFactory {

    public static FormatTable create() {

        AdjustValueEntry[] adjustValues = new AdjustValueEntry[]{
        };

        FormatRule[] formatRules = new FormatRule[]{

                new FormatRule("x2",
                        (byte) 0,
                        -27273042329602L,
                        4L, 5L, false),
                new FormatRule("3cd4",
                        (byte) 0,
                        -27273042329601L,
                        3L, 4L, true),
                new FormatRule("cd2",
                        (byte) 0,
                        -27273042329601L,
                        1L, 2L, true),
                new FormatRule("cd4",
                        (byte) 0,
                        -27273042329601L,
                        1L, 4L, true),
                new FormatRule("wd5",
                        (byte) 0,
                        -27273042329602L,
                        1L, 5L, true)
        };

        GeometryPath[] geometryPaths = new GeometryPath[]{
                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329613L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329614L),
                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329615L),
                new GeometryPath(-27273042329610L, -27273042329607L, 0L)
        };

        GeometryPathSegments[] segments = new GeometryPathSegments[]{
                new GeometryPathSegments(
                        new byte[]{1, 2, 2, 2, 2, 2, 0},
                        new long[]{
                                0, 5, 2, 0, 8, 0, 10, 5, 8, 10, 2, 10
                        },
                        10L, 10L,
                        (byte) 1,
                        true,
                        true)
        };


        // The null is passed for the fourth table slot, so this table carries nothing there.
        return new FormatTable(adjustValues, formatRules, geometryPaths, null, segments
                , new GeometryRect(-27273042329616L, -27273042329609L),
                new GeometryRect(-27273042329612L, -27273042329611L)
        );
    }

}
