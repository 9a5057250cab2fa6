/*
 * Builds one fixed preset ShapeGeometry from constant tables: one adjust value, twelve formula
 * nodes, four ranges, one geometry record, one path and two handles. Each call creates fresh
 * arrays and objects, so callers never share an instance. The long operands are passed through
 * unchanged, and their meaning is set by the constructors that receive them.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryFactory14 {
    public static ShapeGeometry buildPresetShape() {
        AdjustValue[] adjValues = new AdjustValue[1];
        // The single adjustment is named "adj" and defaults to 25000.
        adjValues[0] = new AdjustValue("adj", 25000L);
        FormulaNode[] formulas = new FormulaNode[12];
        formulas[0] = new FormulaNode("a", (byte) 11, 0L, 27273042316901L, 50000L, false);
        formulas[1] = new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false);
        formulas[2] = new FormulaNode("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false);
        formulas[3] = new FormulaNode("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false);
        formulas[4] = new FormulaNode("d", (byte) 1, -27273042329602L, 0L, -27273042329603L, false);
        formulas[5] = new FormulaNode("il", (byte) 3, -27273042329616L, -27273042329608L, -27273042329613L, false);
        formulas[6] = new FormulaNode("ir", (byte) 3, -27273042329616L, -27273042329610L, -27273042329614L, false);
        formulas[7] = new FormulaNode("it", (byte) 3, -27273042329616L, -27273042329613L, -27273042329609L, false);
        formulas[8] = new FormulaNode("ib", (byte) 3, -27273042329616L, -27273042329615L, -27273042329611L, false);
        // The last three nodes set the final flag to true, unlike the first nine, and use the
        // small integer operand pairs 3 and 4, 1 and 2, and 1 and 4.
        formulas[9] = new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true);
        formulas[10] = new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true);
        formulas[11] = new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true);
        ShapeRangeValue[] ranges = new ShapeRangeValue[4];
        ranges[0] = new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329621L);
        ranges[1] = new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329622L);
        ranges[2] = new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329623L);
        // The fourth range ends with 0, where the other three carry a constant.
        ranges[3] = new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L);
        GeometryRecord[] records = new GeometryRecord[1];
        // Three slots of the record hold Long.MAX_VALUE.
        records[0] = new GeometryRecord(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L);
        SvgPathData[] paths = new SvgPathData[1];
        // The command bytes are a 1, eleven 2s and a closing 0, giving twelve nonzero commands,
        // and the long array holds 24 values, two per nonzero command.
        paths[0] = new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329614L, -27273042329613L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329615L, -27273042329614L, -27273042329615L, -27273042329614L, -27273042329611L, -27273042329613L, -27273042329611L, -27273042329613L, -27273042329615L, -27273042329608L, -27273042329615L}, 0L, 0L, (byte) 1, true, true);
        // The two PresetHandles are passed after the path array.
        return new ShapeGeometry(adjValues, formulas, ranges, records, paths, new PresetHandle(-27273042329617L, -27273042329619L), new PresetHandle(-27273042329618L, -27273042329620L));
    }
}
