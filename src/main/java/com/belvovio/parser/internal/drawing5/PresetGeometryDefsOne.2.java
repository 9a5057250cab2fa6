package com.belvovio.parser.internal.drawing5;

/**
 * One preset shape definition, held as fixed tables and handed to ShapeGeometry.
 */
class PresetGeometryDefsOne {
    /**
     * The tables are built anew on every call.
     */
    public static ShapeGeometry createPresetGeometry() {

        // Two adjust values, each defaulting to 50000.
        AdjustValue[] adjustTable = new AdjustValue[]{
                new AdjustValue("adj1", 50000),
                new AdjustValue("adj2", 50000)
        };

        // The first eleven entries (maxAdj2 through x6) pass false as the last argument. The last
        // seven (hd2 through ssd8) pass true.
        FormulaNode[] formulaTable = new FormulaNode[]{
                new FormulaNode("maxAdj2", (byte) 0, 84375, -27273042329602L, -27273042329604L, false),
                new FormulaNode("a1", (byte) 11, 0, 27273042316901L, 100000, false),
                new FormulaNode("a2", (byte) 11, 0, 27273042316902L, -27273042329612L, false),
                new FormulaNode("x4", (byte) 0, -27273042329604L, 5, 32, false),
                new FormulaNode("dx5", (byte) 0, -27273042329604L, -27273042329614L, 100000, false),
                new FormulaNode("x5", (byte) 1, -27273042329610L, 0, -27273042329616L, false),
                new FormulaNode("dy1", (byte) 0, -27273042329603L, -27273042329613L, 200000, false),
                new FormulaNode("y1", (byte) 1, -27273042329607L, 0, -27273042329618L, false),
                new FormulaNode("y2", (byte) 1, -27273042329607L, -27273042329618L, 0, false),
                new FormulaNode("dx6", (byte) 0, -27273042329618L, -27273042329616L, -27273042329623L, false),
                new FormulaNode("x6", (byte) 1, -27273042329610L, 0, -27273042329621L, false),
                new FormulaNode("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                new FormulaNode("ssd32", (byte) 0, -27273042329604L, 1, 32, true),
                new FormulaNode("ssd16", (byte) 0, -27273042329604L, 1, 16, true),
                new FormulaNode("ssd8", (byte) 0, -27273042329604L, 1, 8, true)
        };

        ShapeRangeValue[] rectTable = new ShapeRangeValue[]{
                new ShapeRangeValue(-27273042329617L, -27273042329609L, -27273042329624L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329625L),
                new ShapeRangeValue(-27273042329617L, -27273042329611L, -27273042329626L),
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0)
        };

        // The two entries mirror each other. The first has Long.MAX_VALUE as its second to fourth
        // arguments, the second as its fifth to seventh.
        FormatEntry[] formatTable = new FormatEntry[]{
                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 100000, -27273042329608L, -27273042329619L),
                new FormatEntry(false, 27273042316902L, 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329617L, -27273042329609L)
        };

        // The single path reuses reference values that also appear in the rect and format tables,
        // so keep them in step when editing.
        SvgPathData[] pathTable = new SvgPathData[]{
               new SvgPathData(
                        new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 0},
                        new long[]{
                                -27273042329608L,
                                -27273042329619L,
                                -27273042329627L,
                                -27273042329619L,
                                -27273042329627L,
                                -27273042329620L,
                                -27273042329608L,
                                -27273042329620L,
                                -27273042329628L,
                                -27273042329619L,
                                -27273042329629L,
                                -27273042329619L,
                                -27273042329629L,
                                -27273042329620L,
                                -27273042329628L,
                                -27273042329620L,
                                -27273042329615L,
                                -27273042329619L,
                                -27273042329617L,
                                -27273042329619L,
                                -27273042329617L,
                                -27273042329609L,
                                -27273042329610L,
                                -27273042329607L,
                                -27273042329617L,
                                -27273042329611L,
                                -27273042329617L,
                                -27273042329620L,
                                -27273042329615L,
                                -27273042329620L}, 0, 0, (byte) 1, true, true)};


        return new ShapeGeometry(adjustTable, formulaTable, rectTable, formatTable, pathTable, new GeometryRect(-27273042329615L, -27273042329619L), new GeometryRect(-27273042329622L, -27273042329620L));
    }
}
