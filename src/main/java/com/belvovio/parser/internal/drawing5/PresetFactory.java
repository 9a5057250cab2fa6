/*
 * Builds one fixed shape geometry from constant tables. The geometry has no adjust values, seven
 * named formula nodes, twelve range entries, a null argument, four path entries and two handles.
 */
package com.belvovio.parser.internal.drawing5;

class PresetFactory {
    /**
     * Each call builds new arrays and objects; nothing is cached or shared between calls.
     */
    public static ShapeGeometry create() {
        // Each formula node carries a name, a byte code, three long operands and a flag. Each path
        // entry pairs four command bytes with eight long values.
        return new ShapeGeometry(new AdjustValue[0], new FormulaNode[]{new FormulaNode("md", (byte)10, -27273042329602L, -27273042329603L, 0L, false), new FormulaNode("dx", (byte)0, 1L, -27273042329612L, 20L, false), new FormulaNode("y1", (byte)1, 0L, -27273042329611L, -27273042329613L, false), new FormulaNode("x1", (byte)1, 0L, -27273042329610L, -27273042329613L, false), new FormulaNode("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new FormulaNode("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new FormulaNode("cd4", (byte)0, -27273042329601L, 1L, 4L, true)}, new ShapeRangeValue[]{new ShapeRangeValue(-27273042329608L, -27273042329609L, -27273042329616L), new ShapeRangeValue(-27273042329608L, -27273042329613L, -27273042329616L), new ShapeRangeValue(-27273042329608L, -27273042329614L, -27273042329616L), new ShapeRangeValue(-27273042329608L, -27273042329611L, -27273042329616L), new ShapeRangeValue(-27273042329613L, -27273042329609L, -27273042329617L), new ShapeRangeValue(-27273042329615L, -27273042329609L, -27273042329617L), new ShapeRangeValue(-27273042329613L, -27273042329611L, -27273042329618L), new ShapeRangeValue(-27273042329615L, -27273042329611L, -27273042329618L), new ShapeRangeValue(-27273042329610L, -27273042329609L, 0L), new ShapeRangeValue(-27273042329610L, -27273042329613L, 0L), new ShapeRangeValue(-27273042329610L, -27273042329614L, 0L), new ShapeRangeValue(-27273042329610L, -27273042329611L, 0L)}, null, new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 3, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329613L, -27273042329613L, 0L, -27273042329618L}, 0L, 0L, (byte)1, true, true), new SvgPathData(new byte[]{1, 3, 2, 0}, new long[]{-27273042329608L, -27273042329614L, -27273042329613L, -27273042329613L, -27273042329617L, -27273042329618L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte)1, true, true), new SvgPathData(new byte[]{1, 2, 3, 0}, new long[]{-27273042329610L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329618L, -27273042329618L}, 0L, 0L, (byte)1, true, true), new SvgPathData(new byte[]{1, 3, 2, 0}, new long[]{-27273042329615L, -27273042329611L, -27273042329613L, -27273042329613L, -27273042329616L, -27273042329618L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte)1, true, true)}, new PresetHandle(-27273042329613L, -27273042329613L), new PresetHandle(-27273042329615L, -27273042329614L));
    }

}
