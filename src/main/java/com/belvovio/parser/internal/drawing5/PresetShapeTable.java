/*
 * Builds one preset shape geometry from fixed tables: an adjust value, named formulas, range
 * values, a geometry record, two path entries and two handles. All of them are passed straight to
 * the ShapeGeometry constructor.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds only a static factory and keeps no state.
 */
class PresetShapeTable {
    /**
     * Each call constructs a new ShapeGeometry and new arrays, so callers never receive the same
     * instance. The single geometry record passes Long.MAX_VALUE as its second to fourth
     * arguments. The first handle passes the same value twice.
     */
    public static ShapeGeometry getPresetDefinition() {
        // The one adjust value is named "adj" and holds 8333. There are fifteen formulas, "a"
        // through "cd4". Only the last three have true as their final argument, and their fourth
        // and fifth arguments are 3 and 4, 1 and 2, and 1 and 4. The two path entries share an
        // identical coordinate list. Their command bytes differ at the eighth position, 2 versus
        // 1, and only the first has a trailing 0. Their last three arguments are (byte) 1, false,
        // false versus (byte) 0, true, true.
        return new ShapeGeometry(new AdjustValue[]{new AdjustValue("adj", 8333L)},
                new FormulaNode[]{
                        new FormulaNode("a", (byte) 11, 0L, 27273042316901L, 25000L, false),
                        new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new FormulaNode("x2", (byte) 0, -27273042329604L, -27273042329612L, 50000L, false),
                        new FormulaNode("x3", (byte) 1, -27273042329610L, 0L, -27273042329614L, false),
                        new FormulaNode("x4", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329607L, 0L, -27273042329613L, false),
                        new FormulaNode("y3", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                        new FormulaNode("y4", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                        new FormulaNode("it", (byte) 0, -27273042329613L, 29289L, 100000L, false),
                        new FormulaNode("il", (byte) 1, -27273042329613L, -27273042329620L, 0L, false),
                        new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
                        new FormulaNode("ib", (byte) 1, -27273042329611L, 0L, -27273042329620L, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329624L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329625L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329626L),
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)
                },
                new GeometryRecord[]{
                        new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                27273042316901L, 0L, 25000L, -27273042329608L, -27273042329613L)
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 3, 2, 3, 3, 2, 3, 2, 3, 2, 3, 3, 2, 3, 0},
                                new long[]{
                                        -27273042329614L, -27273042329611L,
                                        -27273042329613L, -27273042329613L, -27273042329626L, -27273042329626L,
                                        -27273042329613L, -27273042329618L, -27273042329613L, -27273042329613L,
                                        0L, -5400000L,
                                        -27273042329613L, -27273042329613L, -27273042329626L, -5400000L,
                                        -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L,
                                        -27273042329625L, -27273042329626L, -27273042329615L, -27273042329609L,
                                        -27273042329613L, -27273042329613L, -27273042329624L, -27273042329626L,
                                        -27273042329616L, -27273042329617L, -27273042329613L, -27273042329613L,
                                        -27273042329625L, -5400000L, -27273042329613L, -27273042329613L,
                                        -27273042329624L, -5400000L, -27273042329616L, -27273042329619L,
                                        -27273042329613L, -27273042329613L, 0L, -27273042329626L
                                },
                                0L, 0L, (byte) 1, false, false),
                        new SvgPathData(
                                new byte[]{1, 3, 2, 3, 3, 2, 3, 1, 3, 2, 3, 3, 2, 3},
                                new long[]{-27273042329614L, -27273042329611L, -27273042329613L, -27273042329613L,
                                        -27273042329626L, -27273042329626L, -27273042329613L, -27273042329618L,
                                        -27273042329613L, -27273042329613L, 0L, -5400000L,
                                        -27273042329613L, -27273042329613L, -27273042329626L, -5400000L,
                                        -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L,
                                        -27273042329625L, -27273042329626L, -27273042329615L, -27273042329609L,
                                        -27273042329613L, -27273042329613L, -27273042329624L, -27273042329626L,
                                        -27273042329616L, -27273042329617L, -27273042329613L, -27273042329613L,
                                        -27273042329625L, -5400000L, -27273042329613L, -27273042329613L,
                                        -27273042329624L, -5400000L, -27273042329616L, -27273042329619L,
                                        -27273042329613L, -27273042329613L, 0L, -27273042329626L
                                },
                                0L, 0L, (byte) 0, true, true)
                },
                new PresetHandle(-27273042329621L, -27273042329621L),
                new PresetHandle(-27273042329622L, -27273042329623L));
    }
}
