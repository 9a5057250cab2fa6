/*
 * Supplies one fixed ShapeGeometry built entirely from literal data: one named adjust value, a
 * list of named formula nodes, four range values, one geometry record, one path and two handles.
 * No input is read, so every call yields a geometry with the same contents.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds only the static factory and has no state.
 */
class DefaultLayoutData {
    /**
     * Each call constructs new arrays and objects, so a caller that changes the returned geometry
     * does not affect later calls.
     */
    public static ShapeGeometry create() {
        // The arguments go in this order: adjust values, formulas, ranges, geometry records, path
        // data, then two PresetHandle objects. Only the last three formula nodes pass true as
        // their final flag. The path carries thirteen command bytes ending in 0 and twenty-four
        // long values. The geometry record fills three slots with Long.MAX_VALUE.
        return new ShapeGeometry(
                new PresetAdjustValue[]{
                        new PresetAdjustValue("adj1", 23520L)
                },
                new FormulaNode[]{
                        new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, 51965L, false),
                        new FormulaNode("th", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new FormulaNode("a", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
                        new FormulaNode("sa", (byte) 13, 1L, -27273042329614L, 0L, false),
                        new FormulaNode("ca", (byte) 7, 1L, -27273042329614L, 0L, false),
                        new FormulaNode("ta", (byte) 15, 1L, -27273042329614L, 0L, false),
                        new FormulaNode("dl", (byte) 10, -27273042329602L, -27273042329603L, 0L, false),
                        new FormulaNode("rw", (byte) 0, -27273042329618L, 51965L, 100000L, false),
                        new FormulaNode("lM", (byte) 1, -27273042329618L, 0L, -27273042329619L, false),
                        new FormulaNode("xM", (byte) 0, -27273042329616L, -27273042329620L, 2L, false),
                        new FormulaNode("yM", (byte) 0, -27273042329615L, -27273042329620L, 2L, false),
                        new FormulaNode("dxAM", (byte) 0, -27273042329615L, -27273042329613L, 2L, false),
                        new FormulaNode("dyAM", (byte) 0, -27273042329616L, -27273042329613L, 2L, false),
                        new FormulaNode("xA", (byte) 1, -27273042329621L, 0L, -27273042329623L, false),
                        new FormulaNode("yA", (byte) 1, -27273042329622L, -27273042329624L, 0L, false),
                        new FormulaNode("xB", (byte) 1, -27273042329621L, -27273042329623L, 0L, false),
                        new FormulaNode("yB", (byte) 1, -27273042329622L, 0L, -27273042329624L, false),
                        new FormulaNode("xBC", (byte) 1, -27273042329606L, 0L, -27273042329627L, false),
                        new FormulaNode("yBC", (byte) 0, -27273042329629L, -27273042329617L, 1L, false),
                        new FormulaNode("yC", (byte) 1, -27273042329630L, -27273042329628L, 0L, false),
                        new FormulaNode("xD", (byte) 1, -27273042329610L, 0L, -27273042329627L, false),
                        new FormulaNode("xE", (byte) 1, -27273042329610L, 0L, -27273042329625L, false),
                        new FormulaNode("yFE", (byte) 1, -27273042329607L, 0L, -27273042329626L, false),
                        new FormulaNode("xFE", (byte) 0, -27273042329634L, 1L, -27273042329617L, false),
                        new FormulaNode("xF", (byte) 1, -27273042329633L, 0L, -27273042329635L, false),
                        new FormulaNode("xL", (byte) 1, -27273042329625L, -27273042329635L, 0L, false),
                        new FormulaNode("yG", (byte) 1, -27273042329611L, 0L, -27273042329626L, false),
                        new FormulaNode("yH", (byte) 1, -27273042329611L, 0L, -27273042329628L, false),
                        new FormulaNode("yI", (byte) 1, -27273042329611L, 0L, -27273042329631L, false),
                        new FormulaNode("xC2", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
                        new FormulaNode("yC3", (byte) 1, -27273042329611L, 0L, -27273042329622L, false),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329621L, -27273042329622L, -27273042329643L),
                        new ShapeRangeValue(-27273042329641L, -27273042329622L, -27273042329644L),
                        new ShapeRangeValue(-27273042329641L, -27273042329642L, 0L),
                        new ShapeRangeValue(-27273042329621L, -27273042329642L, -27273042329645L)
                },
                new GeometryRecord[]{
                        new GeometryRecord(
                                false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L,
                                0L, 51965L, -27273042329608L, -27273042329613L)
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329625L, -27273042329626L,
                                        -27273042329627L, -27273042329628L,
                                        -27273042329606L, -27273042329631L,
                                        -27273042329632L, -27273042329628L,
                                        -27273042329633L, -27273042329626L,
                                        -27273042329636L, -27273042329607L,
                                        -27273042329633L, -27273042329638L,
                                        -27273042329632L, -27273042329639L,
                                        -27273042329606L, -27273042329640L,
                                        -27273042329627L, -27273042329639L,
                                        -27273042329625L, -27273042329638L,
                                        -27273042329637L, -27273042329607L
                                },
                                0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329625L, -27273042329628L),
                new PresetHandle(-27273042329633L, -27273042329639L));
    }
}
