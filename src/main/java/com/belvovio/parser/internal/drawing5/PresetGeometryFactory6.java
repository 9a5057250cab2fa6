/*
 * Assembles one fixed preset shape geometry from literal tables and passes them to a single
 * ShapeGeometry constructor. The tables are, in order: three named adjust values, a list of named
 * formula nodes, range values, geometry records, three path definitions and two handles. Nothing
 * is evaluated here; the method only builds the tables. It takes no input, so every call yields an
 * object with the same contents.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no fields and one static member, so there is no instance to create and nothing to set up
 * before calling getPresetDefinition.
 */
class PresetGeometryFactory6 {
    /**
     * Builds every array and object anew on each call, so results from separate calls share no
     * arrays. The adjust values adj1, adj2 and adj3 start at 25000, 50000 and 25000. Each of the
     * 45 formula nodes takes a name, an operation byte, three long operands and a flag. Only the
     * final four, wd2, 3cd4, cd4 and cd2, pass true for that flag.
     */
    public static ShapeGeometry getPresetDefinition() {
        // There are five three-long range values and two two-long handles. Each of the three
        // geometry records takes a false flag and eight longs. The first two fill their first
        // three slots and put Long.MAX_VALUE in the next three; the third does the reverse. The
        // paths have 8, 5 and 11 command bytes with 18, 12 and 30 operands, and only the third
        // sets its first boolean. The third's operands repeat the second's first eleven, then one
        // of its own, then the first path's eighteen in rotated order.
        return new ShapeGeometry(
                new AdjustValue[] { new AdjustValue("adj1", 25000), new AdjustValue("adj2", 50000), new AdjustValue("adj3", 25000) },
                new FormulaNode[] {
                        new FormulaNode("maxAdj2", (byte)0, 50000, -27273042329602L, -27273042329604L, false),
                        new FormulaNode("a2", (byte)11, 0, 27273042316902L, -27273042329612L, false),
                        new FormulaNode("a1", (byte)11, 0, 27273042316901L, 100000, false),
                        new FormulaNode("th", (byte)0, -27273042329604L, -27273042329614L, 100000, false),
                        new FormulaNode("aw", (byte)0, -27273042329604L, -27273042329613L, 100000, false),
                        new FormulaNode("q1", (byte)2, -27273042329615L, -27273042329616L, 4, false),
                        new FormulaNode("wR", (byte)1, -27273042329653L, 0, -27273042329617L, false),
                        new FormulaNode("q7", (byte)0, -27273042329618L, 2, 1, false),
                        new FormulaNode("q8", (byte)0, -27273042329619L, -27273042329619L, 1, false),
                        new FormulaNode("q9", (byte)0, -27273042329615L, -27273042329615L, 1, false),
                        new FormulaNode("q10", (byte)1, -27273042329620L, 0, -27273042329621L, false),
                        new FormulaNode("q11", (byte)14, -27273042329622L, 0, 0, false),
                        new FormulaNode("idy", (byte)0, -27273042329623L, -27273042329603L, -27273042329619L, false),
                        new FormulaNode("maxAdj3", (byte)0, 100000, -27273042329624L, -27273042329604L, false),
                        new FormulaNode("a3", (byte)11, 0, 27273042316903L, -27273042329625L, false),
                        new FormulaNode("ah", (byte)0, -27273042329604L, 27273042316903L, 100000, false),
                        new FormulaNode("x3", (byte)1, -27273042329618L, -27273042329615L, 0, false),
                        new FormulaNode("q2", (byte)0, -27273042329603L, -27273042329603L, 1, false),
                        new FormulaNode("q3", (byte)0, -27273042329627L, -27273042329627L, 1, false),
                        new FormulaNode("q4", (byte)1, -27273042329629L, 0, -27273042329630L, false),
                        new FormulaNode("q5", (byte)14, -27273042329631L, 0, 0, false),
                        new FormulaNode("dx", (byte)0, -27273042329632L, -27273042329618L, -27273042329603L, false),
                        new FormulaNode("x5", (byte)1, -27273042329618L, -27273042329633L, 0, false),
                        new FormulaNode("x7", (byte)1, -27273042329628L, -27273042329633L, 0, false),
                        new FormulaNode("q6", (byte)1, -27273042329616L, 0, -27273042329615L, false),
                        new FormulaNode("dh", (byte)0, -27273042329636L, 1, 2, false),
                        new FormulaNode("x4", (byte)1, -27273042329634L, 0, -27273042329637L, false),
                        new FormulaNode("x8", (byte)1, -27273042329635L, -27273042329637L, 0, false),
                        new FormulaNode("aw2", (byte)0, -27273042329616L, 1, 2, false),
                        new FormulaNode("x6", (byte)1, -27273042329610L, 0, -27273042329640L, false),
                        new FormulaNode("y1", (byte)1, -27273042329611L, 0, -27273042329627L, false),
                        new FormulaNode("swAng", (byte)5, -27273042329627L, -27273042329633L, 0, false),
                        new FormulaNode("mswAng", (byte)1, 0, 0, -27273042329643L, false),
                        new FormulaNode("iy", (byte)1, -27273042329611L, 0, -27273042329624L, false),
                        new FormulaNode("ix", (byte)2, -27273042329618L, -27273042329628L, 2, false),
                        new FormulaNode("q12", (byte)0, -27273042329615L, 1, 2, false),
                        new FormulaNode("dang2", (byte)5, -27273042329624L, -27273042329647L, 0, false),
                        new FormulaNode("stAng", (byte)1, -27273042329654L, -27273042329643L, 0, false),
                        new FormulaNode("stAng2", (byte)1, -27273042329654L, 0, -27273042329648L, false),
                        new FormulaNode("swAng2", (byte)1, -27273042329648L, 0, -27273042329655L, false),
                        new FormulaNode("swAng3", (byte)1, -27273042329655L, -27273042329648L, 0, false),
                        new FormulaNode("wd2", (byte)0, -27273042329602L, 1, 2, true),
                        new FormulaNode("3cd4", (byte)0, -27273042329601L, 3, 4, true),
                        new FormulaNode("cd4", (byte)0, -27273042329601L, 1, 4, true),
                        new FormulaNode("cd2", (byte)0, -27273042329601L, 1, 2, true)
                },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329646L, -27273042329609L, -27273042329654L),
                        new ShapeRangeValue(-27273042329647L, -27273042329611L, -27273042329655L),
                        new ShapeRangeValue(-27273042329638L, -27273042329642L, -27273042329655L),
                        new ShapeRangeValue(-27273042329641L, -27273042329611L, -27273042329655L),
                        new ShapeRangeValue(-27273042329639L, -27273042329642L, 0)
                },
                new GeometryRecord[] {
                        new GeometryRecord(false, 27273042316901L, 0, 27273042316902L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, -27273042329635L, -27273042329642L),
                        new GeometryRecord(false, 27273042316902L, 0, -27273042329612L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, -27273042329638L, -27273042329611L),
                        new GeometryRecord(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316903L, 0, -27273042329625L, -27273042329610L, -27273042329642L)
                },
                new SvgPathData[] {
                        new SvgPathData(
                                new byte[] { 1, 2, 2, 3, 2, 3, 2, 0 },
                                new long[] {
                                        -27273042329641L, -27273042329611L, -27273042329638L, -27273042329642L, -27273042329634L,
                                        -27273042329642L, -27273042329618L, -27273042329603L, -27273042329649L, -27273042329644L,
                                        -27273042329628L, -27273042329609L, -27273042329618L, -27273042329603L, -27273042329654L,
                                        -27273042329643L, -27273042329639L, -27273042329642L
                                },
                                0, 0, (byte)1, false, false
                        ),
                        new SvgPathData(
                                new byte[] { 1, 3, 2, 3, 0 },
                                new long[] {
                                        -27273042329646L, -27273042329645L, -27273042329618L, -27273042329603L, -27273042329650L,
                                        -27273042329651L, -27273042329608L, -27273042329611L, -27273042329618L, -27273042329603L,
                                        -27273042329656L, -27273042329652L
                                },
                                0, 0, (byte)5, false, false
                        ),
                        new SvgPathData(
                                new byte[] { 1, 3, 2, 3, 2, 3, 2, 2, 2, 2, 3 },
                                new long[] {
                                        -27273042329646L, -27273042329645L, -27273042329618L, -27273042329603L, -27273042329650L,
                                        -27273042329651L, -27273042329608L, -27273042329611L, -27273042329618L, -27273042329603L,
                                        -27273042329656L, -27273042329655L, -27273042329628L, -27273042329609L, -27273042329618L,
                                        -27273042329603L, -27273042329654L, -27273042329643L, -27273042329639L, -27273042329642L,
                                        -27273042329641L, -27273042329611L, -27273042329638L, -27273042329642L, -27273042329634L,
                                        -27273042329642L, -27273042329618L, -27273042329603L, -27273042329649L, -27273042329644L
                                },
                                0, 0, (byte)0, true, false
                        )
                },
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L)
        );
    }
}
