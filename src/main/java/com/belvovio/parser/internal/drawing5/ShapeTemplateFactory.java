/*
 * Builds one fixed ShapeGeometry from literals: no adjust values, five formulas, four connections,
 * no guides, a single path, plus one handle and one handle range, in the argument order that
 * ShapeGeometry2.copyShape also uses.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeTemplateFactory
{
    public static ShapeGeometry createDefaultTemplate()
    {
        // Read through ShapeGeometry2.resolveValue, these large negative constants would be table
        // references. For example, -27273042329603 reads slot 2, the height; -27273042329606 reads
        // slot 5, half the width; and -27273042329612 reads slot 11, the first formula's result.
        return new ShapeGeometry(new AdjustValue[0],
                new FormulaNode[]
                        {
                                new FormulaNode("hd10", (byte)0, -27273042329603L, 1, 10, true),

                                new FormulaNode("3cd4", (byte)0, -27273042329601L, 3, 4, true),

                                new FormulaNode("cd2", (byte)0, -27273042329601L, 1, 2, true),

                                new FormulaNode("cd4", (byte)0, -27273042329601L, 1, 4, true),

                                new FormulaNode("hd5", (byte)0, -27273042329603L, 1, 5, true)
                        },
                new ShapeRangeValue[]
                        {
                                new ShapeRangeValue(-27273042329606L, -27273042329612L,
                                        -27273042329613L),

                                new ShapeRangeValue(-27273042329608L, -27273042329607L,
                                        -27273042329614L),

                                new ShapeRangeValue(-27273042329606L, -27273042329611L,
                                        -27273042329615L),

                                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0)
                        },
                null,
                new SvgPathData[]
                        {
                                new SvgPathData(
                                        new byte[]
                                                { 1, 2, 2, 2, 0 },

                                        new long[]
                                                { 0, 1, 5, 0, 5, 5, 0, 5 }, 5, 5, (byte) 1, true, true)
                        },
                new PresetHandle(-27273042329608L, -27273042329616L),

                new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
