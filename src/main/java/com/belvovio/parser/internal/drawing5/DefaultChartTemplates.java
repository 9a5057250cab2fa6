/*
 * Builds one preset shape geometry from fixed tables: four adjust values, seven named formulas,
 * four range values, two format entries, three paths and two handle points. These go to the
 * ShapeGeometry constructor in that order. Nothing is cached, so each call allocates new arrays
 * and objects.
 */
package com.belvovio.parser.internal.drawing5;

class DefaultChartTemplates {
    /**
     * Large constants recur across the tables. For example, the positive ones in the formulas
     * appear again in the format entries, and the negative ones in the range values also appear in
     * the paths. A value changed in one table must therefore be checked against the others.
     */
    public static ShapeGeometry createDefaults() {
        // Adjust handles
        AdjustValue[] adjustValues = new AdjustValue[]{
            new AdjustValue("adj1", 18750L),
            new AdjustValue("adj2", -8333L),
            new AdjustValue("adj3", 112500L),
            new AdjustValue("adj4", -38333L),
        };

        // Shape formulas
        FormulaNode[] nodes = new FormulaNode[]{
            new FormulaNode("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false),
            new FormulaNode("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false),
            new FormulaNode("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false),
            new FormulaNode("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false),
            new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
            new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
            new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
        };

        // Four range values of three longs each. The first ends in 0, while the other three end in
        // constants that appear nowhere else in these tables.
        ShapeRangeValue[] rangeValues = new ShapeRangeValue[]{
            new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
            new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329616L),
            new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329617L),
            new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329618L),
        };

        // Both format entries follow one pattern: false, a formula constant, the bounds
        // -2147483647 and 2147483647, a second formula constant, the same bounds again, and two
        // constants that also appear in the second and third paths.
        FormatEntry[] formatEntries = new FormatEntry[]{
            new FormatEntry(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L),
            new FormatEntry(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L),
        };

        // Shape paths
        SvgPathData[] pathDatas = new SvgPathData[]{
            new SvgPathData(new byte[]{
                    1,
                    2,
                    2,
                    2,
                    0,
                },
                new long[]{
                    -27273042329608L,
                    -27273042329609L,
                    -27273042329610L,
                    -27273042329609L,
                    -27273042329610L,
                    -27273042329611L,
                    -27273042329608L,
                    -27273042329611L,
                },
                0L,
                0L,
                (byte) 1,
                true,
                false
            ),
            new SvgPathData(new byte[]{
                    1,
                    2,
                    0,
                },
                new long[]{
                    -27273042329613L,
                    -27273042329609L,
                    -27273042329613L,
                    -27273042329611L,
                },
                0L,
                0L,
                (byte) 0,
                true,
                false
            ),
            new SvgPathData(new byte[]{
                    1,
                    2,
                },
                new long[]{
                    -27273042329613L,
                    -27273042329612L,
                    -27273042329615L,
                    -27273042329614L,
                },
                0L,
                0L,
                (byte) 0,
                true,
                false
            ),
        };

        // Both handle points reuse constant pairs that also appear in the first path's long array.
        PresetHandle presentationHandle1;
        PresetHandle presentationHandle2;
        presentationHandle1 = new PresetHandle(-27273042329608L, -27273042329609L);
        presentationHandle2 = new PresetHandle(-27273042329610L, -27273042329611L);

        // The argument order must match the ShapeGeometry constructor's parameters.
        return new ShapeGeometry(adjustValues, nodes, rangeValues, formatEntries, pathDatas, presentationHandle1, presentationHandle2);
    }


}
