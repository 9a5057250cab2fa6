/*
 * Builds one fixed ShapeGeometry from literal tables: no adjust values, four named format rules,
 * four geometry paths, one path segment list and two GeometryRect values. Every call to create
 * constructs a new object, so callers never share an instance and may change the result without
 * affecting later calls.
 */
package com.belvovio.parser.internal.drawing5;

/// <summary>
/// Provides a preset shape geometry.
/// </summary>
class ChartPresetGeometries {

    /**
     * Creates the geometry of the preset.
     *
     * @return The preset geometry.
     */
    public static ShapeGeometry create() {
        // The empty AdjustValueEntry array gives this preset no adjust values. The segment list
        // carries six command bytes and ten coordinate values, and the two 10L arguments that
        // follow equal the largest coordinate in that list. The large negative constants are
        // passed through unchanged.
        return new ShapeGeometry(new AdjustValueEntry[0],
                new FormatRule[]
                        {
                                new FormatRule("y1", (byte) 0, -27273042329603L, 4L, 5L, false),
                                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329613L),
                                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329614L),
                                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329615L),
                                new GeometryPath(-27273042329610L, -27273042329607L, 0L)
                        },
                null,
                new GeometryPathSegments[] {
                        new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 0 },
                                new long[] { 0L, 0L, 10L, 0L, 10L, 8L, 5L, 10L, 0L, 8L },
                        10L,
                        10L,
                        (byte) 1,
                        true,
                        true)
                },
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329612L));
    }
}
