package com.belvovio.parser.internal.drawing5;

class RoundedPresetGeometry {
    /**
     * A preset with two adjust values. adj1 defaults to 0 and adj2 to 16667.
     */
    public static ShapeGeometry createDefinition() {
        return new ShapeGeometry(
                new AdjustValue[]{
                        new AdjustValue("adj1", 0L),
                        new AdjustValue("adj2", 16667L)
                },
                new FormulaNode[]{
                        new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                        new FormulaNode("lx1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new FormulaNode("lx2", (byte) 1, -27273042329610L, 0L, -27273042329614L, false),
                        new FormulaNode("ly1", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                        new FormulaNode("rx1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new FormulaNode("rx2", (byte) 1, -27273042329610L, 0L, -27273042329617L, false),
                        new FormulaNode("ry1", (byte) 1, -27273042329611L, 0L, -27273042329617L, false),
                        new FormulaNode("d", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
                        new FormulaNode("dx", (byte) 3, -27273042329620L, -27273042329614L, -27273042329617L, false),
                        new FormulaNode("il", (byte) 0, -27273042329621L, 1L, 2L, false),
                        new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329622L, false),
                        new FormulaNode("ib", (byte) 1, -27273042329611L, 0L, -27273042329622L, false),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329625L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329626L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329627L)
                },
                new GeometryRecord[]{
                        new GeometryRecord(
                                false,
                                27273042316901L, 0L, 50000L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L,
                                -27273042329614L, -27273042329609L),
                        new GeometryRecord(
                                false,
                                27273042316902L, 0L, 50000L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L,
                                -27273042329618L, -27273042329609L)
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{(byte) 1,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 0},
                                new long[]{-27273042329614L, -27273042329609L,
                                        -27273042329618L, -27273042329609L,
                                        -27273042329610L, -27273042329617L,
                                        -27273042329610L, -27273042329616L,
                                        -27273042329615L, -27273042329611L,
                                        -27273042329617L, -27273042329611L,
                                        -27273042329608L, -27273042329619L,
                                        -27273042329608L, -27273042329614L},
                                0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329622L, -27273042329622L),
                new PresetHandle(-27273042329623L, -27273042329624L));
    }
}
