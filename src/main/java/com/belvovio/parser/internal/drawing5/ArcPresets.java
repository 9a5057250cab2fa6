/*
 * Builds a fixed geometry description purely from literals and hands it to the ShapeGeometry
 * constructor: no adjust values, a list of named formula nodes, one path and two handles. Nothing
 * is read from input or kept between calls, so the result depends only on the constants written
 * here.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no fields or instances; its single static method is the only entry point, and
 * package-private access limits callers to this package.
 */
class ArcPresets {
    /**
     * Each call allocates new arrays and a new ShapeGeometry, so two callers never receive the
     * same instance from this method.
     */
    public static ShapeGeometry getPresets() {
        // Arguments go in this order: an empty AdjustValue array rather than null, thirty-four
        // FormulaNode entries, null in the third and fourth slots, one SvgPathData, then two
        // PresetHandle values. Each FormulaNode carries a name, a byte code, three long operands
        // and a flag that is false for every entry except the last three, wd2, hd4 and cd2. The
        // path pairs eight byte codes with eighteen long values and ends with the same two zeros,
        // byte 1 and two true flags used by the path in GeometryPresets. Changing any constant
        // here changes the geometry returned to every caller.
        return new ShapeGeometry(
                new AdjustValue[0],
                new FormulaNode[]{
                        new FormulaNode("d", (byte) 0, -27273042329604L, 1L, 20L, false),
                        new FormulaNode("rw2", (byte) 1, -27273042329643L, 0L, -27273042329612L, false),
                        new FormulaNode("rh2", (byte) 1, -27273042329644L, 0L, -27273042329612L, false),
                        new FormulaNode("t1", (byte) 7, -27273042329643L, 480000L, 0L, false),
                        new FormulaNode("t2", (byte) 13, -27273042329644L, 480000L, 0L, false),
                        new FormulaNode("da", (byte) 5, -27273042329615L, -27273042329616L, 0L, false),
                        new FormulaNode("2da", (byte) 0, -27273042329617L, 2L, 1L, false),
                        new FormulaNode("stAng1", (byte) 1, -27273042329645L, 0L, -27273042329617L, false),
                        new FormulaNode("swAng1", (byte) 1, -27273042329645L, -27273042329618L, 0L, false),
                        new FormulaNode("swAng3", (byte) 1, -27273042329645L, 0L, -27273042329618L, false),
                        new FormulaNode("rw3", (byte) 0, -27273042329643L, 1L, 4L, false),
                        new FormulaNode("rh3", (byte) 0, -27273042329644L, 1L, 4L, false),
                        new FormulaNode("ct1", (byte) 7, -27273042329644L, -27273042329619L, 0L, false),
                        new FormulaNode("st1", (byte) 13, -27273042329643L, -27273042329619L, 0L, false),
                        new FormulaNode("m1", (byte) 10, -27273042329624L, -27273042329625L, 0L, false),
                        new FormulaNode("n1", (byte) 0, -27273042329643L, -27273042329644L, -27273042329626L, false),
                        new FormulaNode("dx1", (byte) 7, -27273042329627L, -27273042329619L, 0L, false),
                        new FormulaNode("dy1", (byte) 13, -27273042329627L, -27273042329619L, 0L, false),
                        new FormulaNode("x1", (byte) 1, -27273042329606L, -27273042329628L, 0L, false),
                        new FormulaNode("y1", (byte) 1, -27273042329644L, -27273042329629L, 0L, false),
                        new FormulaNode("ct3", (byte) 7, -27273042329623L, -27273042329617L, 0L, false),
                        new FormulaNode("st3", (byte) 13, -27273042329622L, -27273042329617L, 0L, false),
                        new FormulaNode("m3", (byte) 10, -27273042329632L, -27273042329633L, 0L, false),
                        new FormulaNode("n3", (byte) 0, -27273042329622L, -27273042329623L, -27273042329634L, false),
                        new FormulaNode("dx3", (byte) 7, -27273042329635L, -27273042329617L, 0L, false),
                        new FormulaNode("dy3", (byte) 13, -27273042329635L, -27273042329617L, 0L, false),
                        new FormulaNode("x3", (byte) 1, -27273042329606L, -27273042329636L, 0L, false),
                        new FormulaNode("vc3", (byte) 1, -27273042329611L, 0L, -27273042329623L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329639L, -27273042329637L, 0L, false),
                        new FormulaNode("x2", (byte) 1, -27273042329643L, 0L, -27273042329613L, false),
                        new FormulaNode("cd", (byte) 0, -27273042329645L, 2L, 1L, false),
                        new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormulaNode("hd4", (byte) 0, -27273042329603L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
                },
                null,
                null,
                new SvgPathData[]{
                        new SvgPathData(new byte[]{1, 3, 2, 3, 0, 1, 3, 0}, new long[]{-27273042329630L, -27273042329631L, -27273042329643L, -27273042329644L, -27273042329619L, -27273042329620L, -27273042329638L, -27273042329640L, -27273042329622L, -27273042329623L, -27273042329617L, -27273042329621L, -27273042329641L, -27273042329644L, -27273042329613L, -27273042329614L, -27273042329645L, -21600000L}, 0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L)
        );
    }
}
