/*
 * Builds a fixed default shape geometry from literal data: no adjust values, twenty-two formula
 * nodes, four range values, null for the fourth argument, an empty path array and two preset
 * handles.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; createDefault can be called at any time and depends on no other object.
 */
class PresentationDefaults2 {
    /**
     Creates the default shape geometry.
     @return The default geometry.
     */
    public static ShapeGeometry createDefault() {
        // A new geometry with new arrays is built on every call, so each caller gets its own
        // instance. Several long constants recur across sections: the first handle's two values
        // appear in the third and fourth range values, and the second handle's in the first and
        // second. The formula nodes use only 0 or 1 as their byte argument, and only the last
        // three set the final flag to true.
        return new ShapeGeometry(new AdjustValue[]{},
                new FormulaNode[]{
                        new FormulaNode("", (byte) 0, -27273042329604L, 3, 8, false),
                        new FormulaNode("", (byte) 1, -27273042329607L, 0, -27273042329612L, false),
                        new FormulaNode("", (byte) 1, -27273042329607L, -27273042329612L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329606L, 0, -27273042329612L, false),
                        new FormulaNode("", (byte) 1, -27273042329606L, -27273042329612L, 0, false),
                        new FormulaNode("", (byte) 0, -27273042329604L, 3, 4, false),
                        new FormulaNode("", (byte) 0, -27273042329617L, 1, 8, false),
                        new FormulaNode("", (byte) 0, -27273042329617L, 5, 16, false),
                        new FormulaNode("", (byte) 0, -27273042329617L, 5, 8, false),
                        new FormulaNode("", (byte) 0, -27273042329617L, 11, 16, false),
                        new FormulaNode("", (byte) 0, -27273042329617L, 3, 4, false),
                        new FormulaNode("", (byte) 0, -27273042329617L, 7, 8, false),
                        new FormulaNode("", (byte) 1, -27273042329613L, -27273042329618L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329613L, -27273042329619L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329613L, -27273042329621L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329613L, -27273042329623L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329615L, -27273042329619L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329615L, -27273042329620L, 0, false),
                        new FormulaNode("", (byte) 1, -27273042329615L, -27273042329622L, 0, false),
                        new FormulaNode("", (byte) 0, -27273042329601L, 1, 4, true),
                        new FormulaNode("", (byte) 0, -27273042329601L, 1, 2, true),
                        new FormulaNode("", (byte) 0, -27273042329601L, 3, 4, true)},
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329631L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329632L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329633L)},
                null,
                new SvgPathData[]{},
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
