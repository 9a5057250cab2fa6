/*
 * Describes one Data Matrix symbol size as a row of SYMBOL_TABLE, looked up by forSize from an
 * even height and width. The constructor reads the row once and precomputes the total codeword
 * count from its block groups. The getters read fixed positions in the row.
 */
package com.belvovio.parser.internal.barcode.datamatrix2;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.lib.ext.barcode.internal.tuple.Pair;

public class SymbolInfo {

    private final int symbolIndex;
    /**
     * Row layout: index 1 height, 2 width, 3 region rows, 4 region columns, 5 codewords added per
     * block, 6 group count, then one pair per group from index 7 holding block count and data
     * codewords per block.
     */
    private final int[] table;
    private final int totalCodewords;

    private static final int HEIGHT_INDEX = 1;
    private static final int WIDTH_INDEX = 2;
    private static final int REGION_ROWS_INDEX = 3;
    private static final int REGION_COLS_INDEX = 4;
    private static final int CODEWORD_COUNT_INDEX = 5;
    private static final int GROUP_COUNT_INDEX = 6;

    private static final int[][] SYMBOL_TABLE = {

    };

    /**
     * Sums blocks * (data codewords + codewordCount) over the groups. Example: codewordCount 7
     * with groups (1 block, 5 data) and (2 blocks, 6 data) gives 1*(5+7) + 2*(6+7) = 38.
     */
    private SymbolInfo(int symbolIndex) {
        this.symbolIndex = symbolIndex;
        this.table = SYMBOL_TABLE[this.symbolIndex];

        int total = 0;
        int codewordCount = codewordCount();
        int groups = groupCount();
        for (int g = 0; g < groups; g++) {
            total += blocksInGroup(g) * (dataCodewordsPerBlock(g) + codewordCount);
        }
        this.totalCodewords = total;
    }

    public int groupCount() {
        return table[GROUP_COUNT_INDEX];
    }

    public int codewordCount() {
        return table[CODEWORD_COUNT_INDEX];
    }

    public int blocksInGroup(int group) {
        // Group g's pair sits at indices 7 + 2g and 8 + 2g, so group 1 reads index 9 for blocks
        // and index 10 for data codewords.
        return table[GROUP_COUNT_INDEX + group * 2 + 1];
    }

    public int dataCodewordsPerBlock(int group) {
        return table[GROUP_COUNT_INDEX + group * 2 + 2];
    }

    public int getSymbolIndex() {
        return symbolIndex;
    }

    public int getDataHeight() {
        return table[HEIGHT_INDEX];
    }

    public int getDataWidth() {
        return table[WIDTH_INDEX];
    }

    public int getRegionRows() {
        return table[REGION_ROWS_INDEX];
    }

    public int getRegionCols() {
        return table[REGION_COLS_INDEX];
    }

    public int getTotalCodewords() {
        return totalCodewords;
    }

    public static SymbolInfo forSize(int height, int width) {
        // Any odd dimension is rejected before the table is searched.
        if ((height & 1) != 0 || (width & 1) != 0) {
            return null;
        }

        int count = ArrayUtils.getDimension(SYMBOL_TABLE, 1, true).getLength(0);
        // A linear scan returns the first row whose height and width both match, or null after all
        // rows are checked.
        for (int index = 0; index < count; index++) {
            if (SYMBOL_TABLE[index][HEIGHT_INDEX] == height
                    && SYMBOL_TABLE[index][WIDTH_INDEX] == width) {
                return new SymbolInfo(index);
            }
        }

        return null;
    }

    public Pair<Integer, Integer> getRegionGrid() {
        // Returns (width, height) in that order. For example, a data width of 24 with 2 region
        // columns gives 24 / (2 + 2) = 6, using integer division.
        int regionWidth = getDataWidth() / (getRegionCols() + 2);
        int regionHeight = getDataHeight() / (getRegionRows() + 2);
        return new Pair<Integer, Integer>(regionWidth, regionHeight);
    }
}
