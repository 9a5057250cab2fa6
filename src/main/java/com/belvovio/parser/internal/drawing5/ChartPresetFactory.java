/*
 * Builds one fixed preset shape geometry on each call. It has no adjust values, seventeen formula
 * nodes, seven range values, a null slot, a single path and two handles. All arrays are allocated
 * anew per call, so a returned geometry shares no array with another call's result.
 */
package com.belvovio.parser.internal.drawing5;

//Presets for shapes
class ChartPresetFactory {
    public static ShapeGeometry createPreset() {
        return new ShapeGeometry(

                new AdjustValueEntry[0],
                new FormulaNode[]{
                        new FormulaNode("x1", (byte) 0, -27273042329602L, 5022L, 21600L, false),
                        new FormulaNode("x3", (byte) 0, -27273042329602L, 8472L, 21600L, false),
                        new FormulaNode("x4", (byte) 0, -27273042329602L, 8757L, 21600L, false),
                        new FormulaNode("x5", (byte) 0, -27273042329602L, 10012L, 21600L, false),
                        new FormulaNode("x8", (byte) 0, -27273042329602L, 12860L, 21600L, false),
                        new FormulaNode("x9", (byte) 0, -27273042329602L, 13917L, 21600L, false),
                        new FormulaNode("x11", (byte) 0, -27273042329602L, 16577L, 21600L, false),
                        new FormulaNode("y1", (byte) 0, -27273042329603L, 3890L, 21600L, false),
                        new FormulaNode("y2", (byte) 0, -27273042329603L, 6080L, 21600L, false),
                        new FormulaNode("y4", (byte) 0, -27273042329603L, 7437L, 21600L, false),
                        new FormulaNode("y6", (byte) 0, -27273042329603L, 9705L, 21600L, false),
                        new FormulaNode("y7", (byte) 0, -27273042329603L, 12007L, 21600L, false),
                        new FormulaNode("y10", (byte) 0, -27273042329603L, 14277L, 21600L, false),
                        new FormulaNode("y11", (byte) 0, -27273042329603L, 14915L, 21600L, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329613L, -27273042329609L, -27273042329626L),
                        new ShapeRangeValue(-27273042329608L, -27273042329619L, -27273042329626L),
                        new ShapeRangeValue(-27273042329612L, -27273042329622L, -27273042329627L),
                        new ShapeRangeValue(-27273042329615L, -27273042329625L, -27273042329627L),
                        new ShapeRangeValue(-27273042329610L, -27273042329611L, -27273042329628L),
                        new ShapeRangeValue(-27273042329618L, -27273042329623L, 0L),
                        new ShapeRangeValue(-27273042329616L, -27273042329620L, 0L),},
                null,
                new SvgPathData[]{
                        new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2,
                                2, 2, 2, 2, 2, 0
                        }, new long[]{8472L, 0L, 12860L, 6080L,
                                11050L, 6797L, 16577L,
                                12007L, 14767L, 12877L,
                                21600L, 21600L, 10012L,
                                14915L, 12222L, 13987L,
                                5022L, 9705L, 7602L,
                                8382L, 0L, 3890L
                        }, 21600L, 21600L, (byte) 1, true,
                                true)
                },

                new PresetHandle(
                        -27273042329614L,
                        -27273042329621L), new PresetHandle(
                -27273042329617L,
                -27273042329624L));
    }
}
