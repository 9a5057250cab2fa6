/*
 * Builds one fixed ShapeGeometry from constant tables. It makes two adjust values, 39 formula
 * nodes, four range entries, two geometry records, one path and two handles, and passes them to
 * the ShapeGeometry constructor. Most arguments are large negative long constants that recur
 * across formulas, ranges, records, path values and handles, so an edited constant changes which
 * entries share it. Small literals appear only where a node mixes a constant with a fixed number.
 * A fresh object graph is built on every create() call.
 */
package com.belvovio.parser.internal.drawing5;

class GeometryPresetB {
    public static ShapeGeometry create() {
        // adj1 defaults to 6250 and adj2 to 0. They are passed in that order as the first
        // constructor argument.
        AdjustValue adj1 = new AdjustValue("adj1", 6250L);
        AdjustValue adj2 = new AdjustValue("adj2", 0);
        AdjustValue[] adjustValueArray = new AdjustValue[]{adj1, adj2};

        // a1 and a2 both use byte code 11. a1 holds 0 and 12500 around 27273042316901L, and a2
        // holds -10000 and 10000 around 27273042316902L. Each of these triples reappears in one of
        // the geometry records below.
        FormulaNode a1 = new FormulaNode("a1", (byte) 11, 0, 27273042316901L, 12500, false);
        FormulaNode a2 = new FormulaNode("a2", (byte) 11, -10000, 27273042316902L, 10000, false);
        FormulaNode y1 = new FormulaNode("y1", (byte) 0, -27273042329603L, -27273042329612L, 100000, false);
        // dy2 mixes a constant with the literals 10 and 3. Further down, dx3, dx4, x5, x7, x12 and
        // x14 use the literals 6, 3 and 2 as their third operand.
        FormulaNode dy2 = new FormulaNode("dy2", (byte) 0, -27273042329614L, 10, 3, false);
        FormulaNode y2 = new FormulaNode("y2", (byte) 1, -27273042329614L, 0, -27273042329615L, false);
        FormulaNode y3 = new FormulaNode("y3", (byte) 1, -27273042329614L, -27273042329615L, 0, false);
        FormulaNode y4 = new FormulaNode("y4", (byte) 1, -27273042329611L, 0, -27273042329614L, false);
        FormulaNode y5 = new FormulaNode("y5", (byte) 1, -27273042329618L, 0, -27273042329615L, false);
        FormulaNode y6 = new FormulaNode("y6", (byte) 1, -27273042329618L, -27273042329615L, 0, false);
        FormulaNode dx1 = new FormulaNode("dx1", (byte) 0, -27273042329602L, -27273042329613L, 100000, false);
        FormulaNode of2 = new FormulaNode("of2", (byte) 0, -27273042329602L, -27273042329613L, 50000, false);
        // x1 is the only node with byte code 4. It has a single non-zero operand.
        FormulaNode x1 = new FormulaNode("x1", (byte) 4, -27273042329621L, 0, 0, false);
        FormulaNode dx2 = new FormulaNode("dx2", (byte) 3, -27273042329622L, 0, -27273042329622L, false);
        FormulaNode x2 = new FormulaNode("x2", (byte) 1, -27273042329608L, 0, -27273042329624L, false);
        FormulaNode dx8 = new FormulaNode("dx8", (byte) 3, -27273042329622L, -27273042329622L, 0, false);
        FormulaNode x8 = new FormulaNode("x8", (byte) 1, -27273042329610L, 0, -27273042329626L, false);
        FormulaNode dx3 = new FormulaNode("dx3", (byte) 2, -27273042329624L, -27273042329627L, 6, false);
        FormulaNode x3 = new FormulaNode("x3", (byte) 1, -27273042329625L, -27273042329628L, 0, false);
        FormulaNode dx4 = new FormulaNode("dx4", (byte) 2, -27273042329624L, -27273042329627L, 3, false);
        FormulaNode x4 = new FormulaNode("x4", (byte) 1, -27273042329625L, -27273042329630L, 0, false);
        FormulaNode x5 = new FormulaNode("x5", (byte) 2, -27273042329625L, -27273042329627L, 2, false);
        FormulaNode x6 = new FormulaNode("x6", (byte) 1, -27273042329632L, -27273042329628L, 0, false);
        FormulaNode x7 = new FormulaNode("x7", (byte) 2, -27273042329633L, -27273042329627L, 2, false);
        FormulaNode x9 = new FormulaNode("x9", (byte) 1, -27273042329608L, -27273042329626L, 0, false);
        FormulaNode x15 = new FormulaNode("x15", (byte) 1, -27273042329610L, -27273042329624L, 0, false);
        FormulaNode x10 = new FormulaNode("x10", (byte) 1, -27273042329635L, -27273042329628L, 0, false);
        FormulaNode x11 = new FormulaNode("x11", (byte) 1, -27273042329635L, -27273042329630L, 0, false);
        FormulaNode x12 = new FormulaNode("x12", (byte) 2, -27273042329635L, -27273042329636L, 2, false);
        FormulaNode x13 = new FormulaNode("x13", (byte) 1, -27273042329639L, -27273042329628L, 0, false);
        FormulaNode x14 = new FormulaNode("x14", (byte) 2, -27273042329640L, -27273042329636L, 2, false);
        FormulaNode x16 = new FormulaNode("x16", (byte) 1, -27273042329610L, 0, -27273042329623L, false);
        FormulaNode xAdj = new FormulaNode("xAdj", (byte) 1, -27273042329606L, -27273042329621L, 0, false);
        // il and ir are the only nodes with byte codes 8 and 9.
        FormulaNode il = new FormulaNode("il", (byte) 8, -27273042329625L, -27273042329635L, 0, false);
        FormulaNode ir = new FormulaNode("ir", (byte) 9, -27273042329627L, -27273042329636L, 0, false);
        FormulaNode it = new FormulaNode("it", (byte) 0, -27273042329603L, -27273042329612L, 50000, false);
        FormulaNode ib = new FormulaNode("ib", (byte) 1, -27273042329611L, 0, -27273042329646L, false);
        // As in the other preset, these three are the only nodes whose last flag is true. They
        // share one first operand with the literal pairs (1, 4), (1, 2) and (3, 4).
        FormulaNode cd4 = new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true);
        FormulaNode cd2 = new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true);
        FormulaNode _3cd4 = new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true);
        // The array follows declaration order, with x15 between x9 and x10, not name order.
        FormulaNode[] formulaArray = new FormulaNode[]{a1, a2, y1, dy2, y2, y3, y4, y5, y6, dx1, of2, x1, dx2, x2, dx8, x8, dx3, x3, dx4, x4, x5, x6, x7, x9, x15, x10, x11, x12, x13, x14, x16, xAdj, il, ir, it, ib, cd4, cd2, _3cd4};

        ShapeRangeValue sh = new ShapeRangeValue(-27273042329639L, -27273042329614L, -27273042329648L);
        ShapeRangeValue sh0 = new ShapeRangeValue(-27273042329623L, -27273042329607L, -27273042329649L);
        ShapeRangeValue sh1 = new ShapeRangeValue(-27273042329632L, -27273042329618L, -27273042329650L);
        ShapeRangeValue sh2 = new ShapeRangeValue(-27273042329642L, -27273042329607L, 0L);
        ShapeRangeValue[] shArray = new ShapeRangeValue[]{sh, sh0, sh1, sh2};

        // Each record fills one triple and puts Long.MAX_VALUE in the other. This record holds
        // a1's triple in its second group. The next record holds a2's triple in its first group,
        // so the two records mirror each other.
        GeometryRecord geometryRecord = new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 12500, -27273042329608L, -27273042329614L);
        GeometryRecord geometryRecord0 = new GeometryRecord(false, 27273042316902L, -10000, 10000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329643L, -27273042329611L);
        GeometryRecord[] geomertyRecordArray = new GeometryRecord[]{geometryRecord, geometryRecord0};

        // The single path has seven op codes, paired with the 28 values below in one PathData.
        byte[] operation = new byte[]{1, 5, 5, 2, 5, 5, 0};
        long[] pathValues = new long[]{-27273042329625L, -27273042329614L, -27273042329629L, -27273042329616L, -27273042329631L, -27273042329617L, -27273042329632L, -27273042329614L, -27273042329633L, -27273042329616L, -27273042329634L, -27273042329617L, -27273042329627L, -27273042329614L, -27273042329636L, -27273042329618L, -27273042329641L, -27273042329620L, -27273042329640L, -27273042329619L, -27273042329639L, -27273042329618L, -27273042329638L, -27273042329620L, -27273042329637L, -27273042329619L, -27273042329635L, -27273042329618L};
        // Unlike every path in the first preset, this one sets both flags to true.
        PathData pathData = new PathData(operation, pathValues, 0, 0, (byte) 1, true, true);
        PathData[] pathDataArray = new PathData[]{pathData};

        // The first handle's second argument, -27273042329646L, is also the last operand of
        // formula ib. The two handles go to the constructor in this order.
        PresetHandle adjustable = new PresetHandle(-27273042329644L, -27273042329646L);
        PresetHandle adjustable0 = new PresetHandle(-27273042329645L, -27273042329647L);

        return new ShapeGeometry(adjustValueArray, formulaArray, shArray, geomertyRecordArray, pathDataArray, adjustable, adjustable0);
    }
}
