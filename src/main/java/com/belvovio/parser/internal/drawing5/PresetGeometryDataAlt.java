/*
 * Builds a second fixed preset shape geometry from literal tables and passes them all to one
 * ShapeGeometry constructor. The tables hold three adjust values, twenty-four formula nodes, four
 * range values, three geometry records, one drawing path and two handles. Literal values recur
 * between the tables, so an edit to one entry can require matching edits in others. As in the
 * other preset table, only the last three formula nodes set the final flag, here listed in reverse
 * order.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Stateless holder for the static factory below.
 */
class PresetGeometryDataAlt
{
    /**
     * Builds fresh arrays and a new ShapeGeometry on each call.
     */
    public static ShapeGeometry createPresetGeometryDataAlt()
    {
        // The three adjust values all default to 25000. Each geometry record holds the same three
        // values as one byte-11 node, with the node's leading 0 moved after the first value: a1 in
        // the first record, a2 in the second and a3 in the third. Long.MAX_VALUE fills the unused
        // slots. The nodes x2/x5, x3/x4 and y3/y5 share byte 1 and a first operand, and they swap
        // the 0 between second and third position. The path's eighteen command bytes are a 1,
        // sixteen 2s and a closing 0, matched by thirty-four coordinate values, two per non-zero
        // byte.
        return new ShapeGeometry(
            new AdjustValue[]
            {
                new AdjustValue("adj1", 25000),
                new AdjustValue("adj2", 25000),
                new AdjustValue("adj3", 25000)
            },
            new FormulaNode[]
            {
                new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                new FormulaNode("maxAdj1", (byte) 0, -27273042329612L, 2L, 1L, false),
                new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                new FormulaNode("q1", (byte) 1, 100000L, 0L, -27273042329613L, false),
                new FormulaNode("maxAdj3", (byte) 0, -27273042329615L, 1L, 2L, false),
                new FormulaNode("a3", (byte) 11, 0L, 27273042316903L, -27273042329616L, false),
                new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
                new FormulaNode("dx2", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new FormulaNode("x2", (byte) 1, -27273042329606L, 0L, -27273042329619L, false),
                new FormulaNode("x5", (byte) 1, -27273042329606L, -27273042329619L, 0L, false),
                new FormulaNode("dx3", (byte) 0, -27273042329604L, -27273042329614L, 200000L, false),
                new FormulaNode("x3", (byte) 1, -27273042329606L, 0L, -27273042329622L, false),
                new FormulaNode("x4", (byte) 1, -27273042329606L, -27273042329622L, 0L, false),
                new FormulaNode("x6", (byte) 1, -27273042329610L, 0L, -27273042329618L, false),
                new FormulaNode("dy2", (byte) 0, -27273042329604L, -27273042329612L, 50000L, false),
                new FormulaNode("y2", (byte) 1, -27273042329611L, 0L, -27273042329626L, false),
                new FormulaNode("y4", (byte) 1, -27273042329611L, 0L, -27273042329619L, false),
                new FormulaNode("y3", (byte) 1, -27273042329628L, 0L, -27273042329622L, false),
                new FormulaNode("y5", (byte) 1, -27273042329628L, -27273042329622L, 0L, false),
                new FormulaNode("il", (byte) 0, -27273042329622L, -27273042329618L, -27273042329619L, false),
                new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329631L, false),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
            },
            new ShapeRangeValue[]
            {
                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329633L),
                new ShapeRangeValue(-27273042329608L, -27273042329628L, -27273042329634L),
                new ShapeRangeValue(-27273042329606L, -27273042329630L, -27273042329635L),
                new ShapeRangeValue(-27273042329610L, -27273042329628L, 0)
            },
            new GeometryRecord[]
            {
                new GeometryRecord(false, 27273042316901L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329623L, -27273042329618L),
                new GeometryRecord(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329620L, -27273042329609L),
                new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L, -27273042329616L, -27273042329610L, -27273042329618L)
            },
            new SvgPathData[]
            {
                new SvgPathData(
                    new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
                    new long[] { -27273042329608L, -27273042329628L, -27273042329618L, -27273042329627L, -27273042329618L, -27273042329629L, -27273042329623L, -27273042329629L, -27273042329623L, -27273042329618L, -27273042329620L, -27273042329618L, -27273042329606L, -27273042329609L, -27273042329621L, -27273042329618L, -27273042329624L, -27273042329618L, -27273042329624L, -27273042329629L, -27273042329625L, -27273042329629L, -27273042329625L, -27273042329627L, -27273042329610L, -27273042329628L, -27273042329625L, -27273042329611L, -27273042329625L, -27273042329630L, -27273042329618L, -27273042329630L, -27273042329618L, -27273042329611L },
                    0, 0, (byte) 1, true, true)
            },
            new PresetHandle(-27273042329631L, -27273042329629L),
            new PresetHandle(-27273042329632L, -27273042329630L));
    }
}
