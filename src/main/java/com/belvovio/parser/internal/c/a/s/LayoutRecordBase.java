/*
 * Builds a fixed ShapeGeometry from literal tables. These are four named adjust values, seven
 * formula nodes, four range values, two geometry records, three paths and two handles. Nothing is
 * computed or cached, and each call constructs a new geometry from the same constants. Many of the
 * large negative constants recur across the ranges, records, path coordinates and handles, so
 * editing one occurrence leaves every other occurrence as it was.
 */
package com.belvovio.parser.internal.c.a.s;

class LayoutRecordBase {

    /**
     * Static factory with no inputs and no shared state. The result depends only on the literals
     * below, so two calls give equal but separate objects.
     */
    public static ShapeGeometry create()
    {
        // The four x/y formula nodes all end in 100000 and false, while the three cd nodes end in
        // the integer pairs 1 and 4, 1 and 2, and 3 and 4 with the flag true. In each path, every
        // nonzero command byte matches one coordinate pair: the first path has four such commands
        // for eight values, and the other two have two commands for four values. The first two
        // paths end in a 0 byte that takes no coordinates. The third path's two points are the
        // last two arguments of the two geometry records. The two handles reuse the first and
        // third points of the first path.
        return new ShapeGeometry(
                new AdjustValue[] {
                        new AdjustValue("adj1", 18750L),
                        new AdjustValue("adj2", -8333L),
                        new AdjustValue("adj3", 112500L),
                        new AdjustValue("adj4", -38333L) },
                new FormulaNode[] {
                        new FormulaNode("y1", (byte) 0,
                                -27273042329603L, 27273042316901L, 100000, false),
                        new FormulaNode("x1", (byte) 0,
                                -27273042329602L, 27273042316902L, 100000, false),
                        new FormulaNode("y2", (byte) 0,
                                -27273042329603L, 27273042316903L, 100000, false),
                        new FormulaNode("x2", (byte) 0,
                                -27273042329602L, 27273042316904L, 100000, false),
                        new FormulaNode("cd4", (byte) 0,
                                -27273042329601L, 1, 4, true),
                        new FormulaNode("cd2", (byte) 0,
                                -27273042329601L, 1, 2, true),
                        new FormulaNode("3cd4", (byte) 0,
                                -27273042329601L, 3, 4, true) },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329616L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329617L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329618L) },
                new GeometryRecord[] {
                        new GeometryRecord(
                                false,
                                27273042316902L, -2147483647, 2147483647,
                                27273042316901L, -2147483647, 2147483647,
                                -27273042329613L, -27273042329612L),
                        new GeometryRecord(
                                false,
                                27273042316904L, -2147483647, 2147483647,
                                27273042316903L, -2147483647, 2147483647,
                                -27273042329615L, -27273042329614L) },
                new SvgPathData[] {
                        new SvgPathData(
                                new byte[] { 1, 2, 2, 2, 0 },
                                new long[] {
                                        -27273042329608L, -27273042329609L,
                                        -27273042329610L, -27273042329609L,
                                        -27273042329610L, -27273042329611L,
                                        -27273042329608L, -27273042329611L },
                                0, 0, (byte) 1, false, false),
                        new SvgPathData(
                                new byte[] { 1, 2, 0 },
                                new long[] {
                                        -27273042329613L, -27273042329609L,
                                        -27273042329613L, -27273042329611L } ,
                                0, 0, (byte) 0, true, false),
                        new SvgPathData(
                                new byte[] { 1, 2 },
                                new long[] {
                                        -27273042329613L, -27273042329612L,
                                        -27273042329615L, -27273042329614L },
                                0, 0, (byte) 0, true, false) },
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
