/*
 * Builds one fixed preset shape geometry from literal data and returns a new ShapeGeometry on
 * every call, with nothing cached or shared. All pieces go to a single constructor in this order:
 * adjust values, formulas, range values, records, paths and two handles.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; its only member is the static factory.
 */
class PresetGeometryFactory15 {
    public static ShapeGeometry createPresetData() {
        // Six adjust values with their defaults feed nine formulas. The x/y formulas share divisor
        // 100000, and cd4, cd2 and 3cd4 take the ratios 1/4, 1/2 and 3/4. Each of the three
        // records repeats the constants of one x/y formula pair in x-then-y order, bounded by
        // -2147483647 and Integer.MAX_VALUE. The three paths carry five, three and three command
        // bytes with eight, four and six coordinates; only the first passes byte 1 and false for
        // the next flag.
        return new ShapeGeometry(new AdjustValue[]{new AdjustValue("adj1", 18750L), new AdjustValue("adj2", -8333L), new AdjustValue("adj3", 18750L), new AdjustValue("adj4", -16667L), new AdjustValue("adj5", 112500L), new AdjustValue("adj6", -46667L)}, new FormulaNode[]{new FormulaNode("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false), new FormulaNode("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false), new FormulaNode("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false), new FormulaNode("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false), new FormulaNode("y3", (byte) 0, -27273042329603L, 27273042316905L, 100000L, false), new FormulaNode("x3", (byte) 0, -27273042329602L, 27273042316906L, 100000L, false), new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)}, new ShapeRangeValue[]{new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L), new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329618L), new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329619L), new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329620L)}, new GeometryRecord[]{new GeometryRecord(false, 27273042316902L, -2147483647L, Integer.MAX_VALUE, 27273042316901L, -2147483647L, Integer.MAX_VALUE, -27273042329613L, -27273042329612L), new GeometryRecord(false, 27273042316904L, -2147483647L, Integer.MAX_VALUE, 27273042316903L, -2147483647L, Integer.MAX_VALUE, -27273042329615L, -27273042329614L), new GeometryRecord(false, 27273042316906L, -2147483647L, Integer.MAX_VALUE, 27273042316905L, -2147483647L, Integer.MAX_VALUE, -27273042329617L, -27273042329616L)}, new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, false, false), new SvgPathData(new byte[]{1, 2, 0}, new long[]{-27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L}, 0L, 0L, (byte) 0, true, false), new SvgPathData(new byte[]{1, 2, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329617L, -27273042329616L}, 0L, 0L, (byte) 0, true, false)}, new PresetHandle(-27273042329608L, -27273042329609L), new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
