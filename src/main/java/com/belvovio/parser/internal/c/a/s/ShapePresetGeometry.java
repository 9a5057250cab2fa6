/*
 * Builds a fixed ShapeGeometry from literals: no adjust values, fourteen formula nodes, four range
 * values, no geometry records, one closed path and two handles. The path uses a 21600 by 21600
 * coordinate space, and each x/y formula node divides by that same 21600. Every call returns a new
 * geometry built from these constants.
 */
package com.belvovio.parser.internal.c.a.s;

class ShapePresetGeometry {

    /**
     * Static factory with no inputs; the result depends only on the literals below.
     */
    public static ShapeGeometry create()
    {
        // The x/y formula numerators reappear as path coordinates. For example, x2 = 9722 and y2 =
        // 1887 form the path's last point (9722, 1887), and y24 = 6645 is the y of the point
        // (21600, 6645). The command array has 28 nonzero bytes followed by a trailing 0, and the
        // coordinate array holds 56 values, one pair per nonzero command. Every coordinate lies
        // within 0 to 21600. The geometry-record argument is null here, where the other preset in
        // this package passes two records.
        return new ShapeGeometry(
                new AdjustValue[0],
                new FormulaNode[] {
                        new FormulaNode("x2", (byte) 0, -27273042329602L, 9722, 21600, false),
                        new FormulaNode("x5", (byte) 0, -27273042329602L, 5372, 21600, false),
                        new FormulaNode("x16", (byte) 0, -27273042329602L, 11612, 21600, false),
                        new FormulaNode("x19", (byte) 0, -27273042329602L, 14640, 21600, false),
                        new FormulaNode("y2", (byte) 0, -27273042329603L, 1887, 21600, false),
                        new FormulaNode("y3", (byte) 0, -27273042329603L, 6382, 21600, false),
                        new FormulaNode("y8", (byte) 0, -27273042329603L, 12877, 21600, false),
                        new FormulaNode("y14", (byte) 0, -27273042329603L, 19712, 21600, false),
                        new FormulaNode("y16", (byte) 0, -27273042329603L, 18842, 21600, false),
                        new FormulaNode("y17", (byte) 0, -27273042329603L, 15935, 21600, false),
                        new FormulaNode("y24", (byte) 0, -27273042329603L, 6645, 21600, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true) },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329612L, -27273042329616L, -27273042329623L),
                        new ShapeRangeValue(-27273042329608L, -27273042329618L, -27273042329624L),
                        new ShapeRangeValue(-27273042329614L, -27273042329620L, -27273042329625L),
                        new ShapeRangeValue(-27273042329610L, -27273042329622L, 0) },
                null,
                new SvgPathData[] {
                        new SvgPathData(
                                new byte[] {
                                        1, 2, 2, 2, 2, 2, 2, 2, 2,
                                        2, 2, 2, 2, 2, 2, 2, 2, 2,
                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
                                new long[] {
                                        11462L, 4342L, 14790L, 0L, 14525L, 5777L, 18007L, 3172L, 16380L, 6532L, 21600L,
                                        6645L,
                                        16985L, 9402L, 18270L, 11290L, 16380L, 12310L, 18877L, 15632L, 14640L,
                                        14350L, 14942L, 17370L,
                                        12180L, 15935L, 11612L, 18842L, 9872L, 17370L, 8700L, 19712L, 7527L, 18125L,
                                        4917L, 21600L,
                                        4805L, 18240L, 1285L, 17825L, 3330L, 15370L, 0L, 12877L, 3935L, 11592L, 1172L,
                                        8270L,
                                        5372L, 7817L, 4502L, 3625L, 8550L, 6382L, 9722L, 1887L },
                                21600, 21600, (byte) 1, true, true) },
                new PresetHandle(-27273042329613L, -27273042329617L),
                new PresetHandle(-27273042329615L, -27273042329621L));
    }
}
