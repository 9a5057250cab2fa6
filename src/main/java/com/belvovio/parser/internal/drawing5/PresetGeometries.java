package com.belvovio.parser.internal.drawing5;

/**
 * Builds fixed preset geometry data for one shape, expressed as adjust values, guide formulas,
 * handle ranges, text rectangles and paths.
 */
class PresetGeometries {

    /**
     * A new ShapeGeometry is built on every call, so callers can change the result without
     * touching other callers.
     */
    public static ShapeGeometry createPresetTable() {

        // Adjusts
        AdjustValue[] adjusts = new AdjustValue[] {
            new AdjustValue("adj1", 16667),
            new AdjustValue("adj2", 50000)
        };
        // Formulas
        FormulaNode[] formulas = new FormulaNode[] {
            new FormulaNode("a1", (byte)11, 0, 27273042316901L, 33333, false),
            new FormulaNode("a2", (byte)11, 25000, 27273042316902L, 75000, false),
            new FormulaNode("x10", (byte)1, -27273042329610L, 0, -27273042329633L, false),
            new FormulaNode("dx2", (byte)0, -27273042329602L, -27273042329613L, 200000, false),
            new FormulaNode("x2", (byte)1, -27273042329606L, 0, -27273042329615L, false),
            new FormulaNode("x9", (byte)1, -27273042329606L, -27273042329615L, 0, false),
            new FormulaNode("x3", (byte)1, -27273042329616L, -27273042329634L, 0, false),
            new FormulaNode("x8", (byte)1, -27273042329617L, 0, -27273042329634L, false),
            new FormulaNode("x5", (byte)1, -27273042329616L, -27273042329633L, 0, false),
            new FormulaNode("x6", (byte)1, -27273042329617L, 0, -27273042329633L, false),
            new FormulaNode("x4", (byte)1, -27273042329620L, 0, -27273042329634L, false),
            new FormulaNode("x7", (byte)1, -27273042329621L, -27273042329634L, 0, false),
            new FormulaNode("dy1", (byte)0, -27273042329603L, -27273042329612L, 200000, false),
            new FormulaNode("y1", (byte)1, -27273042329611L, 0, -27273042329624L, false),
            new FormulaNode("dy2", (byte)0, -27273042329603L, -27273042329612L, 100000, false),
            new FormulaNode("y2", (byte)1, -27273042329611L, 0, -27273042329626L, false),
            new FormulaNode("y4", (byte)1, -27273042329609L, -27273042329626L, 0, false),
            new FormulaNode("y3", (byte)2, -27273042329628L, -27273042329611L, 2, false),
            new FormulaNode("hR", (byte)0, -27273042329603L, -27273042329612L, 400000, false),
            new FormulaNode("y6", (byte)1, -27273042329611L, 0, -27273042329630L, false),
            new FormulaNode("y7", (byte)1, -27273042329625L, 0, -27273042329630L, false),
            new FormulaNode("wd8", (byte)0, -27273042329602L, 1, 8, true),
            new FormulaNode("wd32", (byte)0, -27273042329602L, 1, 32, true),
            new FormulaNode("3cd4", (byte)0, -27273042329601L, 3, 4, true),
            new FormulaNode("cd2", (byte)0, -27273042329601L, 1, 2, true),
            new FormulaNode("cd4", (byte)0, -27273042329601L, 1, 4, true) 
        };
        // Ranges
        ShapeRangeValue[] ranges = new ShapeRangeValue[] {
            new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329635L),
            new ShapeRangeValue(-27273042329633L, -27273042329629L, -27273042329636L),
            new ShapeRangeValue(-27273042329606L, -27273042329627L, -27273042329637L),
            new ShapeRangeValue(-27273042329614L, -27273042329629L, 0)
        };

        // Rectangles
        GeometryRecord[] rectangles = new GeometryRecord[] {
            new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L , 0, 33333, -27273042329606L, -27273042329627L),
            new GeometryRecord(false, 27273042316902L, 25000, 75000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329611L)
        };
        // Paths
        SvgPathData[] paths = new SvgPathData[] {
            new SvgPathData(new byte[]{1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 2, 2, 2, 2, 3, 2, 
                3, 2, 2, 2, 0}, 
                new long[]{ -27273042329608L, -27273042329611L, -27273042329622L, -27273042329611L, 
                -27273042329634L, -27273042329630L, -27273042329637L, -10800000L, 
                -27273042329618L, -27273042329625L, -27273042329634L, -27273042329630L, -27273042329637L, 
                -27273042329636L, -27273042329619L, -27273042329627L, 
                -27273042329634L, -27273042329630L, -27273042329635L, 
                -27273042329636L, -27273042329623L, -27273042329625L, 
                -27273042329634L, -27273042329630L, -27273042329635L, -10800000L, -27273042329610L, 
                -27273042329611L, -27273042329614L, -27273042329629L, 
                -27273042329610L, -27273042329628L, -27273042329617L, 
                -27273042329628L, -27273042329617L, -27273042329630L, 
                -27273042329634L, -27273042329630L, 0L, -5400000L, 
                -27273042329618L, -27273042329609L, -27273042329634L, 
                -27273042329630L, -27273042329635L, -5400000L, 
                -27273042329616L, -27273042329628L, -27273042329608L, 
                -27273042329628L, -27273042329633L, -27273042329629L }, 
                0, 0, (byte)1, false, false),
            new SvgPathData(new byte[]{1, 3, 2, 3, 2, 0, 1, 3, 2, 3, 2, 0}, 
                new long[]{-27273042329620L, -27273042329631L, -27273042329634L, -27273042329630L, 
                0L, -5400000L, -27273042329618L, -27273042329625L, -27273042329634L, -27273042329630L, 
                -27273042329637L, -27273042329636L, -27273042329620L, 
                -27273042329627L, -27273042329621L, -27273042329631L, 
                -27273042329634L, -27273042329630L, -27273042329636L, 
                -27273042329637L, -27273042329619L, -27273042329625L, 
                -27273042329634L, -27273042329630L, -27273042329637L, -10800000L, -27273042329621L, 
                -27273042329627L }, 0, 0, (byte)5, false, false),
            new SvgPathData(new byte[]{1, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 2, 2, 2, 3,  
                2, 3, 2, 3, 2, 3, 0, 1, 2, 1, 2, 1, 2, 1, 2}, 
                new long[] {-27273042329608L, -27273042329611L, -27273042329633L, -27273042329629L, 
                -27273042329608L, -27273042329628L, -27273042329616L, -27273042329628L, -27273042329616L, 
                -27273042329630L, -27273042329634L, -27273042329630L, 
                -27273042329636L, -27273042329637L, -27273042329619L, 
                -27273042329609L, -27273042329634L, -27273042329630L, 
                -27273042329635L, -27273042329637L, -27273042329617L, 
                -27273042329628L, -27273042329617L, -27273042329628L, 
                -27273042329610L, -27273042329628L, -27273042329614L, 
                -27273042329629L, -27273042329610L, -27273042329611L, 
                -27273042329623L, -27273042329611L, -27273042329634L, 
                -27273042329630L, -27273042329637L, -27273042329636L, 
                -27273042329619L, -27273042329625L, -27273042329634L, 
                -27273042329630L, -27273042329637L, -10800000L, 
                -27273042329618L, -27273042329627L, -27273042329634L, 
                -27273042329630L, -27273042329635L, -10800000L, 
                -27273042329622L, -27273042329625L, -27273042329634L, 
                -27273042329630L, -27273042329635L, -27273042329636L, 
                -27273042329620L, -27273042329627L, -27273042329620L, 
                -27273042329631L, -27273042329621L, -27273042329631L, 
                -27273042329621L, -27273042329627L, -27273042329616L, 
                -27273042329632L, -27273042329616L, -27273042329628L, 
                -27273042329617L, -27273042329628L, -27273042329617L, 
                -27273042329632L, 
                 }, 0, 0, (byte)0, true, false)
        };
        // The first two handles become the geometry's handle pair, in this order, when it is
        // constructed.
        PresetHandle[] handles = new PresetHandle[] {
            new PresetHandle(-27273042329616L, -27273042329609L),
            new PresetHandle(-27273042329617L, -27273042329627L)
        };

        ShapeGeometry sg = new ShapeGeometry(adjusts, formulas, ranges, rectangles, paths, handles[0], handles[1]);

        return sg;

    }

}
