/*
 * Builds a ShapeGeometry entirely from fixed values: no adjust values, three formula nodes, four
 * range values, one path and two handles. Each call constructs new arrays and a new geometry, so a
 * caller may change the result without affecting later calls.
 */
package com.belvovio.parser.internal.drawing5;

class DefaultTableFactory {

    public static ShapeGeometry createDefault() {
        // The fourth constructor argument is passed as null. The single path holds five command
        // bytes and eight long values.
        return new ShapeGeometry(
                new AdjustValue[0],
                new FormulaNode[]{
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329612L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329613L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329614L)
                },
                null,
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329609L,
                                        -27273042329610L, -27273042329609L,
                                        -27273042329610L, -27273042329611L,
                                        -27273042329608L, -27273042329611L
                                },
                                0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L)
        );
    }
}
