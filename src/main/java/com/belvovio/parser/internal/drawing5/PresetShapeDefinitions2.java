/*
 * Builds one fixed preset shape geometry from constant tables: two named adjust values, 23 named
 * formulas, six range entries, one geometry record, a single path and two handles. The tables go
 * straight to the ShapeGeometry constructor with no computation here, so every number is used
 * exactly as written, and the order of entries in each array is kept as given.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; its only member is the static factory below.
 */
class PresetShapeDefinitions2 {
    /**
     * Each call allocates a new ShapeGeometry and new arrays, so callers never share an instance
     * obtained through this method.
     */
    public static ShapeGeometry createDefinitions() {
        // Adjust values adj and hf carry defaults 28868 and 115470. Of the 23 formulas, the first
        // seventeen, a through yAdj, pass false as their last argument, and the last six, wd2
        // through 3cd4, pass true. The geometry record fills three slots with Long.MAX_VALUE. The
        // path has 13 command bytes (a leading 1, eleven 2s and a trailing 0) alongside 24 long
        // values, and ends with two true flags; each of the two handles takes two long operands.
        ShapeGeometry geometry = new ShapeGeometry(
                new AdjustValue[] {
                        new AdjustValue("adj", 28868L),
                        new AdjustValue("hf", 115470L) },
                new FormulaNode[] {
                        new FormulaNode("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new FormulaNode("swd2", (byte) 0, -27273042329629L, 27273042316902L, 100000L, false),
                        new FormulaNode("dx1", (byte) 7, -27273042329613L, 1800000L, 0L, false),
                        new FormulaNode("x1", (byte) 1, -27273042329606L, 0L, -27273042329614L, false),
                        new FormulaNode("x2", (byte) 1, -27273042329606L, -27273042329614L, 0L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329607L, -27273042329630L, 0L, false),
                        new FormulaNode("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000L, false),
                        new FormulaNode("ihd2", (byte) 0, -27273042329631L, -27273042329612L, 50000L, false),
                        new FormulaNode("sdx2", (byte) 0, -27273042329618L, 1L, 2L, false),
                        new FormulaNode("sx1", (byte) 1, -27273042329606L, 0L, -27273042329618L, false),
                        new FormulaNode("sx2", (byte) 1, -27273042329606L, 0L, -27273042329620L, false),
                        new FormulaNode("sx3", (byte) 1, -27273042329606L, -27273042329620L, 0L, false),
                        new FormulaNode("sx4", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
                        new FormulaNode("sdy1", (byte) 13, -27273042329619L, 3600000L, 0L, false),
                        new FormulaNode("sy1", (byte) 1, -27273042329607L, 0L, -27273042329625L, false),
                        new FormulaNode("sy2", (byte) 1, -27273042329607L, -27273042329625L, 0L, false),
                        new FormulaNode("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329619L, false),
                        new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormulaNode("hd4", (byte) 0, -27273042329603L, 1L, 4L, true),
                        new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329616L, -27273042329630L, 0L),
                        new ShapeRangeValue(-27273042329616L, -27273042329617L, 0L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329632L),
                        new ShapeRangeValue(-27273042329615L, -27273042329617L, -27273042329633L),
                        new ShapeRangeValue(-27273042329615L, -27273042329630L, -27273042329633L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329634L)
                },
                new GeometryRecord[] {
                        new GeometryRecord(
                                false,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                27273042316901L,
                                0L,
                                50000L,
                                -27273042329606L,
                                -27273042329628L)
                },
                new SvgPathData[] {
                        new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329615L, -27273042329630L, -27273042329622L, -27273042329626L, -27273042329606L, -27273042329609L, -27273042329623L, -27273042329626L, -27273042329616L, -27273042329630L, -27273042329624L, -27273042329607L, -27273042329616L, -27273042329617L, -27273042329623L, -27273042329627L, -27273042329606L, -27273042329611L, -27273042329622L, -27273042329627L, -27273042329615L, -27273042329617L, -27273042329621L, -27273042329607L }, 0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329621L, -27273042329626L),
                new PresetHandle(-27273042329624L, -27273042329627L));
        // The geometry is returned as built; nothing is cached or adjusted afterwards.
        return geometry;
    }
}
