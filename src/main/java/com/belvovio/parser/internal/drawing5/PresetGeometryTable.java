/*
 * Returns, on each call, a newly built ShapeGeometry for one fixed preset shape, with every part
 * supplied inline as constants. The constructor receives, in order, the adjust values, the guide
 * formulas, the connection sites, the adjust handles, the paths and two guide points for the text
 * rectangle. Nothing is read from input or cached, so the result depends only on these literals.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Builds the geometry of a preset shape from its adjust values, guide
 * formulas, connection sites, handles, path and text rectangle points.
 */
class PresetGeometryTable {

    /**
     * Static and stateless: every call allocates fresh arrays and element objects from the same
     * literals, and no field is read or written.
     */
    public static ShapeGeometry createPresetGeometry() {
        // Three named adjust values come first (adj, hf and vf), followed by 33 guide formulas.
        // Each formula takes a name, a byte code, three long arguments and a flag; only the last
        // five (wd2, hd2, 3cd4, cd2, cd4) set the flag, and each of those uses small integer
        // arguments, such as 3 and 4 for 3cd4. The single adjust handle shares the large constant
        // and the 0 to 50000 bounds that guide a uses. The path has eleven command bytes and
        // twenty long values, which is two per non-zero command byte.
        return new ShapeGeometry(new AdjustValue[]{new AdjustValue("adj", 19098L), new AdjustValue("hf", 105146L), new AdjustValue("vf", 110557L)},
                new GuideFormula[]{new GuideFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new GuideFormula("swd2", (byte) 0, -27273042329640L, 27273042316902L, 100000L, false),
                new GuideFormula("shd2", (byte) 0, -27273042329641L, 27273042316903L, 100000L, false),
                new GuideFormula("svc", (byte) 0, -27273042329607L, 27273042316903L, 100000L, false),
                new GuideFormula("dx1", (byte) 7, -27273042329613L, 1080000L, 0L, false),
                new GuideFormula("dx2", (byte) 7, -27273042329613L, 18360000L, 0L, false),
                new GuideFormula("dy1", (byte) 13, -27273042329614L, 1080000L, 0L, false),
                new GuideFormula("dy2", (byte) 13, -27273042329614L, 18360000L, 0L, false),
                new GuideFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329616L, false),
                new GuideFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
                new GuideFormula("x3", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
                new GuideFormula("x4", (byte) 1, -27273042329606L, -27273042329616L, 0L, false),
                new GuideFormula("y1", (byte) 1, -27273042329615L, 0L, -27273042329618L, false),
                new GuideFormula("y2", (byte) 1, -27273042329615L, 0L, -27273042329619L, false),
                new GuideFormula("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000L, false),
                new GuideFormula("ihd2", (byte) 0, -27273042329614L, -27273042329612L, 50000L, false),
                new GuideFormula("sdx1", (byte) 7, -27273042329626L, 20520000L, 0L, false),
                new GuideFormula("sdx2", (byte) 7, -27273042329626L, 3240000L, 0L, false),
                new GuideFormula("sdy1", (byte) 13, -27273042329627L, 3240000L, 0L, false),
                new GuideFormula("sdy2", (byte) 13, -27273042329627L, 20520000L, 0L, false),
                new GuideFormula("sx1", (byte) 1, -27273042329606L, 0L, -27273042329628L, false),
                new GuideFormula("sx2", (byte) 1, -27273042329606L, 0L, -27273042329629L, false),
                new GuideFormula("sx3", (byte) 1, -27273042329606L, -27273042329629L, 0L, false),
                new GuideFormula("sx4", (byte) 1, -27273042329606L, -27273042329628L, 0L, false),
                new GuideFormula("sy1", (byte) 1, -27273042329615L, 0L, -27273042329630L, false),
                new GuideFormula("sy2", (byte) 1, -27273042329615L, 0L, -27273042329631L, false),
                new GuideFormula("sy3", (byte) 1, -27273042329615L, -27273042329627L, 0L, false),
                new GuideFormula("yAdj", (byte) 1, -27273042329615L, 0L, -27273042329627L, false),
                new GuideFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                new GuideFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ConnectionSite[]{new ConnectionSite(-27273042329606L, -27273042329609L, -27273042329642L),
                new ConnectionSite(-27273042329620L, -27273042329624L, -27273042329643L),
                new ConnectionSite(-27273042329621L, -27273042329625L, -27273042329644L),
                new ConnectionSite(-27273042329622L, -27273042329625L, -27273042329644L),
                new ConnectionSite(-27273042329623L, -27273042329624L, 0L)},
                new AdjustHandle[]{new AdjustHandle(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 50000L,
                -27273042329606L, -27273042329639L)},
                new ShapePath[]{new ShapePath(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                new long[]{-27273042329620L, -27273042329624L, -27273042329633L, -27273042329636L, -27273042329606L,
                -27273042329609L, -27273042329634L, -27273042329636L, -27273042329623L, -27273042329624L,
                -27273042329635L, -27273042329637L, -27273042329622L, -27273042329625L, -27273042329606L,
                -27273042329638L, -27273042329621L, -27273042329625L, -27273042329632L, -27273042329637L}, 0L, 0L,
                (byte) 1, true, true)}, new GuidePoint(-27273042329632L, -27273042329636L),
                new GuidePoint(-27273042329635L, -27273042329638L));
    }
}
