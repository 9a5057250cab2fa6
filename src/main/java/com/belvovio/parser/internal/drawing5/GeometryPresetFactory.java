/*
 * Builds one fixed ShapeGeometry from constant data: four paths, one segment set, no adjust
 * values, ten named format rules and two rectangles. Each call creates new objects, so callers may
 * change the result without affecting later calls. The same large negative constants recur across
 * the paths, segments, rules and rectangles, so a value must be changed everywhere it appears to
 * stay consistent.
 */
package com.belvovio.parser.internal.drawing5;

class GeometryPresetFactory {

    public static ShapeGeometry createPresetData() {
        // Only the fourth path has 0L as its third value; -27273042329606L opens both the first
        // and third paths.
        GeometryPath[] paths = {
            new GeometryPath(
                    -27273042329606L,
                    -27273042329609L,
                    -27273042329619L
            ),
            new GeometryPath(
                    -27273042329608L,
                    -27273042329607L,
                    -27273042329620L
            ),
            new GeometryPath(
                    -27273042329606L,
                    -27273042329611L,
                    -27273042329621L
            ),
            new GeometryPath(
                    -27273042329610L,
                    -27273042329607L,
                    0L
            )
        };

        // A single segment set whose five command bytes come with ten values; its values repeat
        // path constants, for example -27273042329608L, which also begins the first rectangle.
        GeometryPathSegments[] segments = {
            new GeometryPathSegments(
                    new byte[]{1, 2, 3, 2, 0},
                    new long[]{
                        -27273042329608L,
                        -27273042329609L,
                        -27273042329606L,
                        -27273042329609L,
                        -27273042329617L,
                        -27273042329618L,
                        -27273042329619L,
                        -27273042329620L,
                        -27273042329608L,
                        -27273042329611L
                    },
                    0L,
                    0L,
                    (byte) 1,
                    true,
                    true
            )
        };

        // The empty first array means the geometry has no adjust values and the fourth argument is
        // null. The first five rules have the flag false and use the shared constants, while the
        // last five have the flag true and use small integer pairs such as 1 and 2 or 3 and 4.
        return new ShapeGeometry(
                new AdjustValueEntry[0],
                new FormatRule[]{
                    new FormatRule("idx", (byte) 7, -27273042329617L, 2700000L, 0L, false),
                    new FormatRule("idy", (byte) 13, -27273042329618L, 2700000L, 0L, false),
                    new FormatRule("ir", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                    new FormatRule("it", (byte) 1, -27273042329607L, 0L, -27273042329613L, false),
                    new FormatRule("ib", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                    new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                    new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                    new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                    new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                    new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                paths,
                null,
                segments,
                new GeometryRect(-27273042329608L, -27273042329615L),
                new GeometryRect(-27273042329614L, -27273042329616L)
        );
    }
}
