/*
 * Builds a single preset shape geometry from constant tables: two adjust values, nineteen named
 * formulas, four guide ranges, two geometry records, two handles and one path. Every call creates
 * new arrays and objects, so callers never share them. The long operands are kept exactly as
 * written, and several of them recur across the tables.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeDefinitions {

    public static ShapeGeometry createPresetDefinition() {
        final AdjustValue[] values = new AdjustValue[2];
        // Both adjust values start at 33333. The formulas "a1" and "a2" carry the operands
        // 27273042316901 and 27273042316902, which also appear in paths[0] and paths[1].
        values[0] = new AdjustValue("adj1", 33333L);
        values[1] = new AdjustValue("adj2", 33333L);

        // Each formula takes a name, a byte operator code, three long operands and a boolean; only
        // "cd4", "cd2" and "3cd4" pass true, and those three use small literal operands such as 1,
        // 2, 3 and 4.
        final FormulaNode[] formulas = new FormulaNode[19];
        formulas[0] = new FormulaNode("maxAdj2", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false);
        formulas[1] = new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false);
        formulas[2] = new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false);
        formulas[3] = new FormulaNode("g1", (byte) 0, -27273042329603L, -27273042329614L, -27273042329602L, false);
        formulas[4] = new FormulaNode("g2", (byte) 1, -27273042329603L, 0L, -27273042329615L, false);
        formulas[5] = new FormulaNode("maxAdj1", (byte) 0, 100000L, -27273042329616L, -27273042329604L, false);
        formulas[6] = new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329617L, false);
        formulas[7] = new FormulaNode("y1", (byte) 0, -27273042329604L, -27273042329618L, 100000L, false);
        formulas[8] = new FormulaNode("dx2", (byte) 0, -27273042329619L, -27273042329602L, -27273042329603L, false);
        formulas[9] = new FormulaNode("x2", (byte) 1, -27273042329610L, 0L, -27273042329620L, false);
        formulas[10] = new FormulaNode("dy2", (byte) 0, -27273042329614L, -27273042329603L, -27273042329602L, false);
        formulas[11] = new FormulaNode("y2", (byte) 1, -27273042329611L, 0L, -27273042329622L, false);
        formulas[12] = new FormulaNode("cx1", (byte) 0, -27273042329614L, 1L, 2L, false);
        formulas[13] = new FormulaNode("cy1", (byte) 2, -27273042329623L, -27273042329611L, 2L, false);
        formulas[14] = new FormulaNode("cx2", (byte) 2, -27273042329621L, -27273042329610L, 2L, false);
        formulas[15] = new FormulaNode("cy2", (byte) 0, -27273042329619L, 1L, 2L, false);
        formulas[16] = new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true);
        formulas[17] = new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true);
        formulas[18] = new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true);

        final ShapeRangeValue[] guides = new ShapeRangeValue[4];
        // guides[0] passes 0 as its third value, where the other three guides pass a long operand.
        guides[0] = new ShapeRangeValue(-27273042329626L, -27273042329627L, 0L);
        guides[1] = new ShapeRangeValue(-27273042329624L, -27273042329625L, -27273042329628L);
        guides[2] = new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329629L);
        guides[3] = new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329630L);

        final GeometryRecord[] paths = new GeometryRecord[2];
        // paths[0] has Long.MAX_VALUE in its first three numeric slots and paths[1] has it in the
        // three slots that follow, so each record carries values in the opposite half of the
        // other's.
        paths[0] = new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329617L, -27273042329608L, -27273042329619L);
        paths[1] = new GeometryRecord(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L);

        final PresetHandle[] invisibleHandle = new PresetHandle[2];
        // The operand pairs of these two handles also appear as the first two coordinate pairs of
        // the path below, and the first operand of each also appears in guides[2] and guides[3].
        invisibleHandle[0] = new PresetHandle(-27273042329608L, -27273042329609L);
        invisibleHandle[1] = new PresetHandle(-27273042329610L, -27273042329611L);

        return new ShapeGeometry(
                values,
                formulas,
                guides,
                paths,
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[] { 1, 2, 2, 2, 2, 2, 0 },
                                new long[] {
                                        -27273042329608L, -27273042329609L,
                                        -27273042329610L, -27273042329609L,
                                        -27273042329621L, -27273042329619L,
                                        -27273042329614L, -27273042329619L,
                                        -27273042329614L, -27273042329623L,
                                        -27273042329608L, -27273042329611L
                                }, 0L, 0L, (byte) 1, true, true
                        )
                },
                invisibleHandle[0],
                invisibleHandle[1]
        );
    }
}
