/*
 * Builds one fixed shape definition and returns it as a new ShapeGeometry on each call. The
 * definition has two adjust values, a chain of named formulas, four range entries, two records,
 * one path and two handles. Formulas, ranges, records, path points and handles are written only as
 * opcode bytes and long constants. The same constants recur across these arrays: 27273042316901
 * and 27273042316902 appear in both the formulas and the records, and many negative constants
 * appear in formulas, ranges and path points alike. Nothing is cached, so every call allocates
 * fresh arrays.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Stateless holder with no fields; callers reach it only through the static createDefinition
 * factory.
 */
class ArcPresetGeometry {
    /**
     * Every call builds its arrays in place, so two results never share array instances. The
     * adjust defaults are 0 for adj1 and 16200000 for adj2. The value 16200000 is three quarters
     * of the 21600000 that appears as the middle operand of sw2.
     */
    public static ShapeGeometry createDefinition() {
        // The first two formulas use opcode 11 with 0 and 21599999 as outer operands, and
        // 27273042316901 or 27273042316902 in the middle. Both records repeat those constants as
        // the triple (constant, 0, 21599999) in their last three slots, with the first three set
        // to Long.MAX_VALUE and the flag true. Only the last five formulas, wd2 through 3cd4,
        // carry a true final flag, and each pairs one constant with the literal pair 1/2, 1/4 or
        // 3/4. The path has three commands before its trailing 0, plus eight values, which is four
        // point pairs.
        return new ShapeGeometry(
                new AdjustValue[]{
                        new AdjustValue("adj1", 0L),
                        new AdjustValue("adj2", 16200000L)
                },
                new FormulaNode[]{
                        new FormulaNode("stAng", (byte) 11, 0L, 27273042316901L, 21599999L, false),
                        new FormulaNode("enAng", (byte) 11, 0L, 27273042316902L, 21599999L, false),
                        new FormulaNode("sw1", (byte) 1, -27273042329613L, 0L, -27273042329612L, false),
                        new FormulaNode("sw2", (byte) 1, -27273042329614L, 21600000L, 0L, false),
                        new FormulaNode("swAng", (byte) 3, -27273042329614L, -27273042329614L, -27273042329615L, false),
                        new FormulaNode("wt1", (byte) 13, -27273042329635L, -27273042329612L, 0L, false),
                        new FormulaNode("ht1", (byte) 7, -27273042329636L, -27273042329612L, 0L, false),
                        new FormulaNode("dx1", (byte) 6, -27273042329635L, -27273042329618L, -27273042329617L, false),
                        new FormulaNode("dy1", (byte) 12, -27273042329636L, -27273042329618L, -27273042329617L, false),
                        new FormulaNode("x1", (byte) 1, -27273042329606L, -27273042329619L, 0L, false),
                        new FormulaNode("y1", (byte) 1, -27273042329607L, -27273042329620L, 0L, false),
                        new FormulaNode("wt2", (byte) 13, -27273042329635L, -27273042329613L, 0L, false),
                        new FormulaNode("ht2", (byte) 7, -27273042329636L, -27273042329613L, 0L, false),
                        new FormulaNode("dx2", (byte) 6, -27273042329635L, -27273042329624L, -27273042329623L, false),
                        new FormulaNode("dy2", (byte) 12, -27273042329636L, -27273042329624L, -27273042329623L, false),
                        new FormulaNode("x2", (byte) 1, -27273042329606L, -27273042329625L, 0L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329607L, -27273042329626L, 0L, false),
                        new FormulaNode("idx", (byte) 7, -27273042329635L, 2700000L, 0L, false),
                        new FormulaNode("idy", (byte) 13, -27273042329636L, 2700000L, 0L, false),
                        new FormulaNode("il", (byte) 1, -27273042329606L, 0L, -27273042329629L, false),
                        new FormulaNode("ir", (byte) 1, -27273042329606L, -27273042329629L, 0L, false),
                        new FormulaNode("it", (byte) 1, -27273042329607L, 0L, -27273042329630L, false),
                        new FormulaNode("ib", (byte) 1, -27273042329607L, -27273042329630L, 0L, false),
                        new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329637L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329638L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329639L)
                },
                new GeometryRecord[]{
                        new GeometryRecord(
                                true,
                                9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L, 0L, 21599999L,
                                -27273042329621L, -27273042329622L),
                        new GeometryRecord(
                                true,
                                9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316902L, 0L, 21599999L,
                                -27273042329627L, -27273042329628L)
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{(byte) 1,
                                        (byte) 3,
                                        (byte) 2,
                                        (byte) 0},
                                new long[]{-27273042329621L, -27273042329622L,
                                        -27273042329635L, -27273042329636L,
                                        -27273042329612L, -27273042329616L,
                                        -27273042329606L, -27273042329607L},
                                0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329631L, -27273042329632L),
                new PresetHandle(-27273042329633L, -27273042329634L));
    }
}
