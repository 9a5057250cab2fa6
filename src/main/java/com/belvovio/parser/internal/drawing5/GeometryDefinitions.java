/*
 * Builds one preset shape geometry from fixed tables passed straight to the ShapeGeometry
 * constructor. The tables are three named adjust values with defaults, a list of named formulas,
 * seven range entries, one record, one path and two handles. Every call creates new objects and
 * arrays, so no instance is shared between calls.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; its one static method rebuilds the whole geometry on each call.
 */
class GeometryDefinitions {
    /**
     * The tables refer to one another through the large negative long codes, so a code changed in
     * one place must also be changed wherever else it appears. For example, every other pair among
     * the path's fourteen coordinate pairs repeats the first two operands of one of the seven
     * range entries. The second handle repeats the path's tenth coordinate pair.
     */
    public static ShapeGeometry createGeometryDefinitions() {
        // Each formula row gives a name, a byte operation code, three operands and a flag;
        // operands are either plain literals or the shared long codes. Rows with code 0 pair a
        // long code with literal factors such as 97493 and 100000. Rows with code 1 have one zero
        // operand. Only the last five rows set the flag, each with small literal operands. Rows
        // prefixed with s repeat the literal factors of the unprefixed rows, with the dy factors
        // in reverse order. The single record shares its long code, 0 and 50000 with formula a.
        ShapeGeometry geometry = new ShapeGeometry(
                new AdjustValue[]{
                        new AdjustValue("adj", 34601),
                        new AdjustValue("hf", 102572),
                        new AdjustValue("vf", 105210),
                },
                new FormulaNode[]{
                        new FormulaNode("a", (byte) 11, 0, 27273042316901L, 50000, false),
                        new FormulaNode("swd2", (byte) 0, -27273042329650L, 27273042316902L, 100000, false),
                        new FormulaNode("shd2", (byte) 0, -27273042329651L, 27273042316903L, 100000, false),
                        new FormulaNode("svc", (byte) 0, -27273042329607L, 27273042316903L, 100000, false),
                        new FormulaNode("dx1", (byte) 0, -27273042329613L, 97493, 100000, false),
                        new FormulaNode("dx2", (byte) 0, -27273042329613L, 78183, 100000, false),
                        new FormulaNode("dx3", (byte) 0, -27273042329613L, 43388, 100000, false),
                        new FormulaNode("dy1", (byte) 0, -27273042329614L, 62349, 100000, false),
                        new FormulaNode("dy2", (byte) 0, -27273042329614L, 22252, 100000, false),
                        new FormulaNode("dy3", (byte) 0, -27273042329614L, 90097, 100000, false),
                        new FormulaNode("x1", (byte) 1, -27273042329606L, 0, -27273042329616L, false),
                        new FormulaNode("x2", (byte) 1, -27273042329606L, 0, -27273042329617L, false),
                        new FormulaNode("x3", (byte) 1, -27273042329606L, 0, -27273042329618L, false),
                        new FormulaNode("x4", (byte) 1, -27273042329606L, -27273042329618L, 0, false),
                        new FormulaNode("x5", (byte) 1, -27273042329606L, -27273042329617L, 0, false),
                        new FormulaNode("x6", (byte) 1, -27273042329606L, -27273042329616L, 0, false),
                        new FormulaNode("y1", (byte) 1, -27273042329615L, 0, -27273042329619L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329615L, -27273042329620L, 0, false),
                        new FormulaNode("y3", (byte) 1, -27273042329615L, -27273042329621L, 0, false),
                        new FormulaNode("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000, false),
                        new FormulaNode("ihd2", (byte) 0, -27273042329614L, -27273042329612L, 50000, false),
                        new FormulaNode("sdx1", (byte) 0, -27273042329631L, 97493, 100000, false),
                        new FormulaNode("sdx2", (byte) 0, -27273042329631L, 78183, 100000, false),
                        new FormulaNode("sdx3", (byte) 0, -27273042329631L, 43388, 100000, false),
                        new FormulaNode("sx1", (byte) 1, -27273042329606L, 0, -27273042329633L, false),
                        new FormulaNode("sx2", (byte) 1, -27273042329606L, 0, -27273042329634L, false),
                        new FormulaNode("sx3", (byte) 1, -27273042329606L, 0, -27273042329635L, false),
                        new FormulaNode("sx4", (byte) 1, -27273042329606L, -27273042329635L, 0, false),
                        new FormulaNode("sx5", (byte) 1, -27273042329606L, -27273042329634L, 0, false),
                        new FormulaNode("sx6", (byte) 1, -27273042329606L, -27273042329633L, 0, false),
                        new FormulaNode("sdy1", (byte) 0, -27273042329632L, 90097, 100000, false),
                        new FormulaNode("sdy2", (byte) 0, -27273042329632L, 22252, 100000, false),
                        new FormulaNode("sdy3", (byte) 0, -27273042329632L, 62349, 100000, false),
                        new FormulaNode("sy1", (byte) 1, -27273042329615L, 0, -27273042329642L, false),
                        new FormulaNode("sy2", (byte) 1, -27273042329615L, 0, -27273042329643L, false),
                        new FormulaNode("sy3", (byte) 1, -27273042329615L, -27273042329644L, 0, false),
                        new FormulaNode("sy4", (byte) 1, -27273042329615L, -27273042329632L, 0, false),
                        new FormulaNode("yAdj", (byte) 1, -27273042329615L, 0, -27273042329632L, false),
                        new FormulaNode("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                        new FormulaNode("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329626L, -27273042329628L, 0),
                        new ShapeRangeValue(-27273042329627L, -27273042329629L, 0),
                        new ShapeRangeValue(-27273042329625L, -27273042329630L, -27273042329652L),
                        new ShapeRangeValue(-27273042329624L, -27273042329630L, -27273042329652L),
                        new ShapeRangeValue(-27273042329622L, -27273042329629L, -27273042329653L),
                        new ShapeRangeValue(-27273042329623L, -27273042329628L, -27273042329653L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329654L),
                },
                new GeometryRecord[]{
                        new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L,
                                0, 50000, -27273042329606L, -27273042329649L),
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{
                                        1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0
                                },
                                new long[]{
                                        -27273042329622L, -27273042329629L,
                                        -27273042329636L, -27273042329646L,
                                        -27273042329623L, -27273042329628L,
                                        -27273042329638L, -27273042329645L,
                                        -27273042329606L, -27273042329609L,
                                        -27273042329639L, -27273042329645L,
                                        -27273042329626L, -27273042329628L,
                                        -27273042329641L, -27273042329646L,
                                        -27273042329627L, -27273042329629L,
                                        -27273042329640L, -27273042329647L,
                                        -27273042329625L, -27273042329630L,
                                        -27273042329606L, -27273042329648L,
                                        -27273042329624L, -27273042329630L,
                                        -27273042329637L, -27273042329647L,
                                },
                                0, 0,
                                (byte) 1, true, true
                        ),
                },
                new PresetHandle(-27273042329637L, -27273042329645L),
                new PresetHandle(-27273042329640L, -27273042329647L)
        );

        return geometry;
    }
}
