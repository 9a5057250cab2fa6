/*
 * Builds a new ShapeGeometry from fixed tables on every call to create: two named adjust values
 * with defaults, an ordered list of named formulas, four range values, two records, one path and
 * two handles. Every array is a fresh literal, so each call returns objects that no other call
 * shares. The adjust values, the first eight formulas, the ranges and the records match
 * PresetGeometryB exactly. The later formulas, the path and the handles differ.
 */
package com.belvovio.parser.internal.c.a.s;

class PresetGeometryA {
    public static ShapeGeometry create() {
        return new ShapeGeometry(
            new AdjustValue[] {
                new AdjustValue("adj1", 16667L),
                new AdjustValue("adj2", 0L)
            },
            new FormulaNode[] {
                new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                new FormulaNode("tx1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new FormulaNode("tx2", (byte) 1, -27273042329610L, 0L, -27273042329614L, false),
                new FormulaNode("bx1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                new FormulaNode("bx2", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
                new FormulaNode("by1", (byte) 1, -27273042329611L, 0L, -27273042329616L, false),
                new FormulaNode("d", (byte) 1, -27273042329614L, 0L, -27273042329616L, false),
                new FormulaNode("dx", (byte) 3, -27273042329619L, -27273042329614L, -27273042329616L, false),
                new FormulaNode("il", (byte) 0, -27273042329620L, 1L, 2L, false),
                new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
                new FormulaNode("it", (byte) 0, -27273042329614L, 1L, 2L, false),
                new FormulaNode("ib", (byte) 2, -27273042329618L, -27273042329611L, 2L, false),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new ShapeRangeValue[] {
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329625L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329626L),
                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329627L)
            },
            new GeometryRecord[] {
                new GeometryRecord(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L),
                new GeometryRecord(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329611L)
            },
            new SvgPathData[] {
                new SvgPathData(
                    new byte[] {
                        (byte) 1,
                        (byte) 2,
                        (byte) 2,
                        (byte) 2,
                        (byte) 2,
                        (byte) 2,
                        (byte) 2,
                        (byte) 2,
                        (byte) 0
                    },
                    new long[] {
                        -27273042329614L,
                        -27273042329609L,
                        -27273042329615L,
                        -27273042329609L,
                        -27273042329610L,
                        -27273042329614L,
                        -27273042329610L,
                        -27273042329618L,
                        -27273042329617L,
                        -27273042329611L,
                        -27273042329616L,
                        -27273042329611L,
                        -27273042329608L,
                        -27273042329618L,
                        -27273042329608L,
                        -27273042329614L
                    },
                    0L,
                    0L,
                    (byte) 1,
                    true,
                    true
                )
            },
            new PresetHandle(-27273042329621L, -27273042329623L),
            new PresetHandle(-27273042329622L, -27273042329624L)
        );
    }
}
