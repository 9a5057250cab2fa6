/*
 * Builds one fixed preset shape geometry from constant tables and returns a new ShapeGeometry on
 * each call. It holds one adjust value, nine named formulas, five range entries, one geometry
 * record, three paths and two handles. The numeric constants are passed exactly as written.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeGeometryPresets7 {

    public static ShapeGeometry createPresetGeometry() {
        // Arguments come in this order: adjust values, formulas, ranges, geometry records, paths,
        // then the two handles. The single adjust value is named adj and defaults to 25000. Each
        // FormulaNode takes a name, a byte, three longs and a flag. The flag is true only for
        // 3cd4, cd2, cd4 and wd2 and false for maxAdj, a, y1, y2 and y3. The geometry record
        // starts with false followed by three Long.MAX_VALUE arguments. Each SvgPathData takes a
        // byte array, a long array, two zero longs, a byte and two flags. The trailing bytes are
        // 1, 2 and 0 in path order. The first flag is true only for the third path, and the last
        // flag is false for all three. The byte arrays have five, four and six entries, and the
        // long arrays have twelve, ten and eighteen.
        return new ShapeGeometry(
                new AdjustValue[] {
                        new AdjustValue("adj", 25000L) },
                new FormulaNode[] {
                        new FormulaNode("maxAdj", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                        new FormulaNode("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
                        new FormulaNode("y1", (byte) 0, -27273042329604L, -27273042329613L, 200000L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329614L, -27273042329614L, 0L, false),
                        new FormulaNode("y3", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true) },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329606L, -27273042329615L, -27273042329617L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329617L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329618L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329619L),
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L) },
                new GeometryRecord[] {
                        new GeometryRecord(
                                false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L,
                                0L, -27273042329612L, -27273042329606L, -27273042329615L) },
                new SvgPathData[] {
                        new SvgPathData(
                                new byte[] {
                                        (byte) 1, (byte) 3, (byte) 2, (byte) 3, (byte) 0 },
                                new long[] {
                                        -27273042329608L, -27273042329614L, -27273042329620L, -27273042329614L,
                                        -27273042329618L, -10800000L, -27273042329610L, -27273042329616L, -27273042329620L,
                                        -27273042329614L, 0L, -27273042329618L },
                                0L, 0L,  (byte) 1, false, false),
                        new SvgPathData(
                                new byte[] {
                                        (byte) 1, (byte) 3, (byte) 3, (byte) 0 },
                                new long[] {
                                        -27273042329608L, -27273042329614L, -27273042329620L, -27273042329614L,
                                        -27273042329618L, -27273042329618L, -27273042329620L, -27273042329614L,
                                        0L, -27273042329618L },
                                0L, 0L, (byte) 2, false, false),
                        new SvgPathData(
                                new byte[] {
                                        (byte) 1, (byte) 3, (byte) 3, (byte) 2, (byte) 3, (byte) 2 },
                                new long[] {
                                        -27273042329610L, -27273042329614L, -27273042329620L, -27273042329614L, 0L,
                                        -27273042329618L, -27273042329620L, -27273042329614L, -27273042329618L,
                                        -27273042329618L, -27273042329610L, -27273042329616L, -27273042329620L,
                                        -27273042329614L, 0L, -27273042329618L, -27273042329608L, -27273042329614L },
                                0L, 0L, (byte) 0, true, false) },
                new PresetHandle(-27273042329608L, -27273042329615L),
                new PresetHandle(-27273042329610L, -27273042329616L));
    }
}
