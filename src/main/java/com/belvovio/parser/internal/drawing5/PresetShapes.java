/*
 * Builds one hard-coded preset geometry from literal tables: a single adjust value named adj that
 * holds 25000, a list of named formula nodes, four range values, one geometry record, one path
 * made of a command byte array and an operand array, and two handles. Nothing is read from
 * outside, so the result depends only on the literals below.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds a single factory method and no state.
 */
class PresetShapes {
    /**
     * Each call builds every array and object anew, so each caller gets its own ShapeGeometry and
     * can change it without affecting later calls.
     */
    public static ShapeGeometry createPresetData() {
        // Arguments go in this order: adjust values, formula nodes, range values, geometry
        // records, paths, and then the handles as trailing arguments. Each formula node passes a
        // name, a byte, three long operands and a boolean, and only the last three nodes (3cd4,
        // cd2, cd4) pass true. Operands are either small literal numbers or large negative values,
        // and the same large values recur across formulas, ranges, the record, the path and the
        // handles. Editing one occurrence without the matching ones changes how those parts line
        // up. The record fills three slots with Long.MAX_VALUE, and the path passes two zeros, a
        // byte of 1 and two true flags after its arrays.
        return new ShapeGeometry(
                new AdjustValue[]
                        {
                                new AdjustValue("adj", 25000),
                        },
                new FormulaNode[]
                        {
                                new FormulaNode("a", (byte) 11, 12500, 27273042316901L, 46875, false),
                                new FormulaNode("g0", (byte) 1, 50000, 0, -27273042329612L, false),
                                new FormulaNode("g1", (byte) 0, -27273042329613L, 30274, 32768, false),
                                new FormulaNode("g2", (byte) 0, -27273042329613L, 12540, 32768, false),
                                new FormulaNode("g3", (byte) 1, -27273042329614L, 50000, 0, false),
                                new FormulaNode("g4", (byte) 1, -27273042329615L, 50000, 0, false),
                                new FormulaNode("g5", (byte) 1, 50000, 0, -27273042329614L, false),
                                new FormulaNode("g6", (byte) 1, 50000, 0, -27273042329615L, false),
                                new FormulaNode("g7", (byte) 0, -27273042329613L, 23170, 32768, false),
                                new FormulaNode("g8", (byte) 1, 50000, -27273042329620L, 0, false),
                                new FormulaNode("g9", (byte) 1, 50000, 0, -27273042329620L, false),
                                new FormulaNode("g10", (byte) 0, -27273042329618L, 3, 4, false),
                                new FormulaNode("g11", (byte) 0, -27273042329619L, 3, 4, false),
                                new FormulaNode("g12", (byte) 1, -27273042329623L, 3662, 0, false),
                                new FormulaNode("g13", (byte) 1, -27273042329624L, 3662, 0, false),
                                new FormulaNode("g14", (byte) 1, -27273042329624L, 12500, 0, false),
                                new FormulaNode("g15", (byte) 1, 100000, 0, -27273042329623L, false),
                                new FormulaNode("g16", (byte) 1, 100000, 0, -27273042329625L, false),
                                new FormulaNode("g17", (byte) 1, 100000, 0, -27273042329626L, false),
                                new FormulaNode("g18", (byte) 1, 100000, 0, -27273042329627L, false),
                                new FormulaNode("ox1", (byte) 0, -27273042329602L, 18436, 21600, false),
                                new FormulaNode("oy1", (byte) 0, -27273042329603L, 3163, 21600, false),
                                new FormulaNode("ox2", (byte) 0, -27273042329602L, 3163, 21600, false),
                                new FormulaNode("oy2", (byte) 0, -27273042329603L, 18436, 21600, false),
                                new FormulaNode("x8", (byte) 0, -27273042329602L, -27273042329621L, 100000, false),
                                new FormulaNode("x9", (byte) 0, -27273042329602L, -27273042329622L, 100000, false),
                                new FormulaNode("x10", (byte) 0, -27273042329602L, -27273042329623L, 100000, false),
                                new FormulaNode("x12", (byte) 0, -27273042329602L, -27273042329625L, 100000, false),
                                new FormulaNode("x13", (byte) 0, -27273042329602L, -27273042329626L, 100000, false),
                                new FormulaNode("x14", (byte) 0, -27273042329602L, -27273042329627L, 100000, false),
                                new FormulaNode("x15", (byte) 0, -27273042329602L, -27273042329628L, 100000, false),
                                new FormulaNode("x16", (byte) 0, -27273042329602L, -27273042329629L, 100000, false),
                                new FormulaNode("x17", (byte) 0, -27273042329602L, -27273042329630L, 100000, false),
                                new FormulaNode("x18", (byte) 0, -27273042329602L, -27273042329631L, 100000, false),
                                new FormulaNode("x19", (byte) 0, -27273042329602L, -27273042329612L, 100000, false),
                                new FormulaNode("wR", (byte) 0, -27273042329602L, -27273042329613L, 100000, false),
                                new FormulaNode("hR", (byte) 0, -27273042329603L, -27273042329613L, 100000, false),
                                new FormulaNode("y8", (byte) 0, -27273042329603L, -27273042329621L, 100000, false),
                                new FormulaNode("y9", (byte) 0, -27273042329603L, -27273042329622L, 100000, false),
                                new FormulaNode("y10", (byte) 0, -27273042329603L, -27273042329623L, 100000, false),
                                new FormulaNode("y12", (byte) 0, -27273042329603L, -27273042329625L, 100000, false),
                                new FormulaNode("y13", (byte) 0, -27273042329603L, -27273042329626L, 100000, false),
                                new FormulaNode("y14", (byte) 0, -27273042329603L, -27273042329627L, 100000, false),
                                new FormulaNode("y15", (byte) 0, -27273042329603L, -27273042329628L, 100000, false),
                                new FormulaNode("y16", (byte) 0, -27273042329603L, -27273042329629L, 100000, false),
                                new FormulaNode("y17", (byte) 0, -27273042329603L, -27273042329630L, 100000, false),
                                new FormulaNode("y18", (byte) 0, -27273042329603L, -27273042329631L, 100000, false),
                                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        },
                new ShapeRangeValue[]
                        {
                                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329659L),
                                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329660L),
                                new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329661L),
                                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0)
                        },
                new GeometryRecord[]
                        {
                                new GeometryRecord(false, 27273042316901L, 12500, 46875, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329646L, -27273042329607L),
                        },
                new SvgPathData[]
                        {
                                new SvgPathData(
                                        new byte[]{0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x2, 0x2, 0x0, 0x1, 0x3, 0x0},
                                        new long[]{-27273042329610L, -27273042329607L, -27273042329642L, -27273042329658L, -27273042329642L, -27273042329654L, -27273042329632L, -27273042329633L, -27273042329643L, -27273042329653L, -27273042329644L, -27273042329652L, -27273042329606L, -27273042329609L, -27273042329645L, -27273042329651L, -27273042329641L, -27273042329651L, -27273042329634L, -27273042329633L, -27273042329640L, -27273042329652L, -27273042329639L, -27273042329653L, -27273042329608L, -27273042329607L, -27273042329638L, -27273042329654L, -27273042329638L, -27273042329658L, -27273042329634L, -27273042329635L, -27273042329639L, -27273042329657L, -27273042329640L, -27273042329656L, -27273042329606L, -27273042329611L, -27273042329641L, -27273042329655L, -27273042329645L, -27273042329655L, -27273042329632L, -27273042329635L, -27273042329644L, -27273042329656L, -27273042329643L, -27273042329657L, -27273042329646L, -27273042329607L, -27273042329647L, -27273042329648L, -27273042329660L, 21600000},
                                        0,
                                        0,
                                        (byte) 1,
                                        true,
                                        true)
                        },
                new PresetHandle(-27273042329637L, -27273042329650L),
                new PresetHandle(-27273042329636L, -27273042329649L)
        );
    }
}
