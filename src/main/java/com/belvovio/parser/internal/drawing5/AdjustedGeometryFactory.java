/*
 * Builds one preset shape geometry with a single adjust value "adj" that defaults to 12500,
 * fifteen named formula nodes, four range values, one geometry record, one path and two handles.
 * The pieces are tied together only through the numeric operands they share, so a value used in
 * the path, range or handle lists must stay matched to the formula or guide it refers to.
 */
package com.belvovio.parser.internal.drawing5;

class AdjustedGeometryFactory {

    /**
     * Every call allocates fresh arrays and nodes, so a caller can change the returned geometry
     * without affecting the next call.
     */
    public static ShapeGeometry createAdjustedGeometry() {
        // The single path pairs nine command bytes, one leading 1, seven 2s and a closing 0, with
        // sixteen coordinate values, and the two handles reuse four of those same operands; edit
        // them together or the path and handles drift apart.
        return new ShapeGeometry(new AdjustValue[]{new AdjustValue("adj", 12500L)},
                new FormulaNode[]{new FormulaNode("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new FormulaNode("iwd2", (byte) 0, -27273042329622L, -27273042329612L, 50000L, false),
                        new FormulaNode("ihd2", (byte) 0, -27273042329623L, -27273042329612L, 50000L, false),
                        new FormulaNode("sdx", (byte) 7, -27273042329613L, 2700000L, 0L, false),
                        new FormulaNode("sdy", (byte) 13, -27273042329614L, 2700000L, 0L, false),
                        new FormulaNode("sx1", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                        new FormulaNode("sx2", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                        new FormulaNode("sy1", (byte) 1, -27273042329607L, 0L, -27273042329616L, false),
                        new FormulaNode("sy2", (byte) 1, -27273042329607L, -27273042329616L, 0L, false),
                        new FormulaNode("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329614L, false),
                        new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                        new ShapeRangeValue[]{new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329624L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329625L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329626L),
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)},
                new GeometryRecord[]{new GeometryRecord(false, 9223372036854775807L, 9223372036854775807L,
                        9223372036854775807L, 27273042316901L, 0L, 50000L, -27273042329606L,
                        -27273042329621L)}, new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 0},
                new long[]{-27273042329608L, -27273042329607L, -27273042329617L, -27273042329619L, -27273042329606L, -27273042329609L, -27273042329618L, -27273042329619L, -27273042329610L, -27273042329607L, -27273042329618L, -27273042329620L, -27273042329606L, -27273042329611L, -27273042329617L, -27273042329620L},
                0L, 0L, (byte) 1, true, true)},
                new PresetHandle(-27273042329617L, -27273042329619L), new PresetHandle(-27273042329618L, -27273042329620L));

    }

}
