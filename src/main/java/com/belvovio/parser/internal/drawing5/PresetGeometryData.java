/*
 * Builds one fixed preset shape geometry from literal tables and passes them all to a single
 * ShapeGeometry constructor. The tables are adjust values with their defaults, named formula
 * nodes, range values, geometry records, drawing paths and two handles. ShapeGeometry and its
 * parts read the long operands. Several literal values recur across the tables, so changing one
 * entry can require matching changes elsewhere.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; its only member is the static factory.
 */
class PresetGeometryData
{
    /**
     * Builds fresh arrays and a new ShapeGeometry on every call, so no two calls share the arrays
     * built here.
     */
    public static ShapeGeometry createPresetGeometryData()
    {
        // Eight adjust values and eleven formula nodes come first. Only the last three nodes set
        // the final flag, with operand pairs 1 and 4, 1 and 2, and 3 and 4. The first path's eight
        // coordinates are the four combinations of the two handles' values. The second path's
        // points repeat, in order, the last two arguments of the four geometry records. Each
        // non-zero command byte has two coordinate values, and the trailing 0 has none.
        return new ShapeGeometry(
            new AdjustValue[]
            {
                new AdjustValue("adj1", 18750),
                new AdjustValue("adj2", -8333),
                new AdjustValue("adj3", 18750),
                new AdjustValue("adj4", -16667),
                new AdjustValue("adj5", 100000),
                new AdjustValue("adj6", -16667),
                new AdjustValue("adj7", 112963),
                new AdjustValue("adj8", -8333)
            },
            new FormulaNode[]
            {
                new FormulaNode("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false),
                new FormulaNode("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false),
                new FormulaNode("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false),
                new FormulaNode("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false),
                new FormulaNode("y3", (byte) 0, -27273042329603L, 27273042316905L, 100000L, false),
                new FormulaNode("x3", (byte) 0, -27273042329602L, 27273042316906L, 100000L, false),
                new FormulaNode("y4", (byte) 0, -27273042329603L, 27273042316907L, 100000L, false),
                new FormulaNode("x4", (byte) 0, -27273042329602L, 27273042316908L, 100000L, false),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new ShapeRangeValue[]
            {
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0),
                new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329620L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329621L),
                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329622L)
            },
            new GeometryRecord[]
            {
                new GeometryRecord(false, 27273042316902L, -2147483647, 2147483647, 27273042316901L, -2147483647, 2147483647, -27273042329613L, -27273042329612L),
                new GeometryRecord(false, 27273042316904L, -2147483647, 2147483647, 27273042316903L, -2147483647, 2147483647, -27273042329615L, -27273042329614L),
                new GeometryRecord(false, 27273042316906L, -2147483647, 2147483647, 27273042316905L, -2147483647, 2147483647, -27273042329617L, -27273042329616L),
                new GeometryRecord(false, 27273042316908L, -2147483647, 2147483647, 27273042316907L, -2147483647, 2147483647, -27273042329619L, -27273042329618L)
            },
            new SvgPathData[]
            {
                new SvgPathData(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                    0, 0, (byte) 1, false, false),
                new SvgPathData(
                    new byte[]{1, 2, 2, 2},
                    new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329617L, -27273042329616L, -27273042329619L, -27273042329618L},
                    0, 0, (byte) 0, true, false)
            },
            new PresetHandle(-27273042329608L, -27273042329609L),
            new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
