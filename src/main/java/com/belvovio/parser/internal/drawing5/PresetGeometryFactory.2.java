package com.belvovio.parser.internal.drawing5;

/// <summary>
/// Provides a preset shape geometry.
/// </summary>
class PresetGeometryFactory {

    /// <summary>
    /// Creates the <see cref="ShapeGeometry" /> of the preset.
    /// </summary>
    /// <returns>The <see cref="ShapeGeometry" /> of the preset.</returns>
    public static ShapeGeometry create() {
        // Each call builds new arrays and a new geometry, so a caller can change the result
        // without affecting later calls. There are no adjust values. The single segment list has
        // four command codes, 1, 2, 2 and 0, and six coordinate entries, which matches one pair
        // for each non-zero code. Its points are the same negative codes used in the paths rather
        // than literal numbers, and the two values after them are 0.
        return new ShapeGeometry(new AdjustValueEntry[0],
                new FormatRule[]
                        {
                                new FormatRule("it", (byte) 0, -27273042329603L, 7L, 12L, false),
                                new FormatRule("ir", (byte) 0, -27273042329602L, 7L, 12L, false),
                                new FormatRule("ib", (byte) 0, -27273042329603L, 11L, 12L, false),
                                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                                new FormatRule("wd12", (byte) 0, -27273042329602L, 1L, 12L, true)
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329608L, -27273042329609L, -27273042329615L),
                                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329616L),
                                new GeometryPath(-27273042329608L, -27273042329611L, -27273042329617L),
                                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329617L),
                                new GeometryPath(-27273042329610L, -27273042329611L, -27273042329617L),
                                new GeometryPath(-27273042329606L, -27273042329607L, 0L)
                        },
                null,
                new GeometryPathSegments[]
                        {
                                new GeometryPathSegments(new byte[]
                                        {
                                                1, 2, 2, 0
                                        },
                                        new long[]
                                                {
                                                        -27273042329608L, -27273042329611L, -27273042329608L,
                                                        -27273042329609L, -27273042329610L, -27273042329611L
                                                },
                                        0L,
                                        0L,
                                        (byte) 1, true, true)
                        }, new GeometryRect(-27273042329618L, -27273042329612L),
                new GeometryRect(-27273042329613L, -27273042329614L)
        );
    }
}
