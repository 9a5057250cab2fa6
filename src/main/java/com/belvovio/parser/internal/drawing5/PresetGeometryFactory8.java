/*
 * Builds a fixed geometry definition as a FormulaTable from literal tables: named formula rules,
 * guide entries, a single path, two adjust values with their defaults, two adjust handles and two
 * rectangles. Each call constructs new arrays and objects.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryFactory8 {
    public static FormulaTable createPresetGeometry() {
        // Each rule pairs a name with an operation byte, three long operands and a flag. Only the
        // last four rules, hd2, 3cd4, cd2 and cd4, set the flag, and each has a pair of small
        // integers as its last two operands.
        FormatRule[] formulas = new FormatRule[]
        {
            new FormatRule("maxAdj2", (byte)0, 100000, -27273042329602L, -27273042329604L, false),
            new FormatRule("a1", (byte)11, 0, 27273042316901L, 100000, false),
            new FormatRule("a2", (byte)11, 0, 27273042316902L, -27273042329612L, false),
            new FormatRule("dx2", (byte)0, -27273042329604L, -27273042329614L, 100000, false),
            new FormatRule("x2", (byte)1, -27273042329610L, 0, -27273042329615L, false),
            new FormatRule("dy1", (byte)0, -27273042329603L, -27273042329613L, 200000, false),
            new FormatRule("y1", (byte)1, -27273042329607L, 0, -27273042329617L, false),
            new FormatRule("y2", (byte)1, -27273042329607L, -27273042329617L, 0, false),
            new FormatRule("x1", (byte)0, -27273042329617L, -27273042329615L, -27273042329622L, false),
            new FormatRule("x3", (byte)1, -27273042329610L, 0, -27273042329620L, false),
            new FormatRule("hd2", (byte)0, -27273042329603L, 1, 2, true),
            new FormatRule("3cd4", (byte)0, -27273042329601L, 3, 4, true),
            new FormatRule("cd2", (byte)0, -27273042329601L, 1, 2, true),
            new FormatRule("cd4", (byte)0, -27273042329601L, 1, 4, true),
        };

        // Four guide entries of three longs each; the last one has 0 as its third value.
        GeometryPath[] gdLst = new GeometryPath[]
        {
            new GeometryPath(-27273042329616L, -27273042329609L, -27273042329623L),
            new GeometryPath(-27273042329620L, -27273042329607L, -27273042329624L),
            new GeometryPath(-27273042329616L, -27273042329611L, -27273042329625L),
            new GeometryPath(-27273042329610L, -27273042329607L, 0),
        };

        // The path gives nine command bytes and sixteen long operands, followed by two zero
        // values, a byte of 1 and two true flags.
        GeometryPathSegments[] pathLst = new GeometryPathSegments[]
        {
            new GeometryPathSegments(
                new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 0 },
                new long[]
                {
                    -27273042329608L, -27273042329618L,
                    -27273042329616L, -27273042329618L,
                    -27273042329616L, -27273042329609L,
                    -27273042329610L, -27273042329607L,
                    -27273042329616L, -27273042329611L,
                    -27273042329616L, -27273042329619L,
                    -27273042329608L, -27273042329619L,
                    -27273042329620L, -27273042329607L,
                },
                0,
                0,
                (byte)1,
                true,
                true),
        };

        // Both adjust values, adj1 and adj2, default to 50000.
        FormatEntry[] adjLst = new FormatEntry[]
        {
            new FormatEntry("adj1", 50000),
            new FormatEntry("adj2", 50000),
        };

        // The two handles fill opposite triples. The first leaves its first three values at
        // Long.MAX_VALUE, and the second leaves its second three at Long.MAX_VALUE.
        AdjustHandle[] ahLst = new AdjustHandle[]
        {
            new AdjustHandle(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 100000, -27273042329610L, -27273042329618L),
            new AdjustHandle(false, 27273042316902L, 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L),
        };

        return new FormulaTable(adjLst, formulas, gdLst, ahLst, pathLst, new GeometryRect(-27273042329620L, -27273042329618L), new GeometryRect(-27273042329621L, -27273042329619L));
    }
}
