/*
 * Returns a new ShapeGeometry built entirely from fixed literal tables: one adjust value, a list
 * of named formulas, twelve range entries, one format entry, one path and two handles. Each call
 * builds fresh arrays and objects with new, so every caller gets its own geometry instance and
 * nothing is shared between calls.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Builds the geometry definition of a preset shape.
 */
class PresetGeometryDefinitions {
    /**
     * The constructor takes its arguments by position: adjust values, formulas, range values,
     * format entries, path data, then the two handles, so the groups must stay in this order.
     */
    public static ShapeGeometry createPresetGeometry() {
        // The single adjust value adj starts at 37500. The formula table holds 37 nodes; only the
        // last seven, wd2 through 3cd4, have the final flag set to true. The format entry fills
        // its first three slots with Long.MAX_VALUE. The one path has 25 command bytes and 48 long
        // values.
        return new ShapeGeometry(new AdjustValue[]
                {
                        new AdjustValue("adj", 37500L)
                },

                new FormulaNode[]
                        {
                                new FormulaNode("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                                new FormulaNode("dx1", (byte) 7, -27273042329642L, 1800000L, 0L, false),
                                new FormulaNode("dy1", (byte) 13, -27273042329643L, 3600000L, 0L, false),
                                new FormulaNode("x1", (byte) 1, -27273042329606L, 0L, -27273042329613L, false),
                                new FormulaNode("x3", (byte) 0, -27273042329602L, 3L, 4L, false),
                                new FormulaNode("x4", (byte) 1, -27273042329606L, -27273042329613L, 0L, false),
                                new FormulaNode("y1", (byte) 1, -27273042329607L, 0L, -27273042329614L, false),
                                new FormulaNode("y3", (byte) 0, -27273042329603L, 3L, 4L, false),
                                new FormulaNode("y4", (byte) 1, -27273042329607L, -27273042329614L, 0L, false),
                                new FormulaNode("iwd2", (byte) 0, -27273042329642L, -27273042329612L, 50000L, false),
                                new FormulaNode("ihd2", (byte) 0, -27273042329643L, -27273042329612L, 50000L, false),
                                new FormulaNode("sdx1", (byte) 7, -27273042329621L, 900000L, 0L, false),
                                new FormulaNode("sdx2", (byte) 7, -27273042329621L, 2700000L, 0L, false),
                                new FormulaNode("sdx3", (byte) 7, -27273042329621L, 4500000L, 0L, false),
                                new FormulaNode("sdy1", (byte) 13, -27273042329622L, 4500000L, 0L, false),
                                new FormulaNode("sdy2", (byte) 13, -27273042329622L, 2700000L, 0L, false),
                                new FormulaNode("sdy3", (byte) 13, -27273042329622L, 900000L, 0L, false),
                                new FormulaNode("sx1", (byte) 1, -27273042329606L, 0L, -27273042329623L, false),
                                new FormulaNode("sx2", (byte) 1, -27273042329606L, 0L, -27273042329624L, false),
                                new FormulaNode("sx3", (byte) 1, -27273042329606L, 0L, -27273042329625L, false),
                                new FormulaNode("sx4", (byte) 1, -27273042329606L, -27273042329625L, 0L, false),
                                new FormulaNode("sx5", (byte) 1, -27273042329606L, -27273042329624L, 0L, false),
                                new FormulaNode("sx6", (byte) 1, -27273042329606L, -27273042329623L, 0L, false),
                                new FormulaNode("sy1", (byte) 1, -27273042329607L, 0L, -27273042329626L, false),
                                new FormulaNode("sy2", (byte) 1, -27273042329607L, 0L, -27273042329627L, false),
                                new FormulaNode("sy3", (byte) 1, -27273042329607L, 0L, -27273042329628L, false),
                                new FormulaNode("sy4", (byte) 1, -27273042329607L, -27273042329628L, 0L, false),
                                new FormulaNode("sy5", (byte) 1, -27273042329607L, -27273042329627L, 0L, false),
                                new FormulaNode("sy6", (byte) 1, -27273042329607L, -27273042329626L, 0L, false),
                                new FormulaNode("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329622L, false),
                                new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                                new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                                new FormulaNode("hd4", (byte) 0, -27273042329603L, 1L, 4L, true),
                                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                                new FormulaNode("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                        },

                new ShapeRangeValue[]
                        {
                                new ShapeRangeValue(-27273042329617L, -27273042329644L, 0L),
                                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                                new ShapeRangeValue(-27273042329617L, -27273042329619L, 0L),
                                new ShapeRangeValue(-27273042329616L, -27273042329620L, -27273042329645L),
                                new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329645L),
                                new ShapeRangeValue(-27273042329646L, -27273042329620L, -27273042329645L),
                                new ShapeRangeValue(-27273042329615L, -27273042329619L, -27273042329647L),
                                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329647L),
                                new ShapeRangeValue(-27273042329615L, -27273042329644L, -27273042329647L),
                                new ShapeRangeValue(-27273042329646L, -27273042329618L, -27273042329648L),
                                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329648L),
                                new ShapeRangeValue(-27273042329616L, -27273042329618L, -27273042329648L)
                        },

                new FormatEntry[]
                        {
                                new FormatEntry(
                                        false,
                                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                        27273042316901L, 0L, 50000L,
                                        -27273042329606L, -27273042329641L
                                )
                        },

                new SvgPathData[]
                        {
                                new SvgPathData(
                                        new byte[]
                                                {
                                                        1, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                        2, 2, 2, 2, 0
                                                },

                                        new long[]
                                                {
                                                        -27273042329608L, -27273042329607L, -27273042329629L, -27273042329637L, -27273042329615L, -27273042329644L, -27273042329630L, -27273042329636L,
                                                        -27273042329646L, -27273042329618L, -27273042329631L, -27273042329635L, -27273042329606L, -27273042329609L, -27273042329632L, -27273042329635L,
                                                        -27273042329616L, -27273042329618L, -27273042329633L, -27273042329636L, -27273042329617L, -27273042329644L, -27273042329634L, -27273042329637L,
                                                        -27273042329610L, -27273042329607L, -27273042329634L, -27273042329638L, -27273042329617L, -27273042329619L, -27273042329633L, -27273042329639L,
                                                        -27273042329616L, -27273042329620L, -27273042329632L, -27273042329640L, -27273042329606L, -27273042329611L, -27273042329631L, -27273042329640L,
                                                        -27273042329646L, -27273042329620L, -27273042329630L, -27273042329639L, -27273042329615L, -27273042329619L, -27273042329629L, -27273042329638L
                                                }, 0L, 0L, (byte) 1, true, true)
                        },

                new PresetHandle(-27273042329630L, -27273042329636L),
                new PresetHandle(-27273042329633L, -27273042329639L)
        );
    }
}
