/*
 * Builds a Code 128 detection profile from fixed tuning values, returned by overriding getters,
 * and from tables filled in the constructor: a stop pattern set, a guard table and 106 symbol
 * width rows. The symbol rows are passed twice to combinePatterns, and the result feeds the
 * matcher. Each pattern set receives all its rows before buildMatrixGroups is called with the
 * decode type. The matcher is built only after the symbol rows are grouped and combined. INSTANCE
 * runs this constructor once when the class initializes, and every user of INSTANCE shares those
 * tables.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.codec.barcode.reader.internal.collections.ObjectList;

class Code128Profile extends BaseProfile {
    /**
     * Null until the end of the constructor, where it is built from the combined symbol rows with
     * LARGE_LIMIT and a final argument of 2.
     */
    public ZebraPatternSet matcher = null;
    /**
     * Holds two rows, both registered at code 106. One is the seven-entry row also used in
     * stopPatterns and the other a five-entry row. Both sum to 13 (2+3+3+1+1+1+2 and 2+3+3+3+2).
     */
    public PatternDataSet guardTable = null;
    /**
     * LARGE_LIMIT is both the search limit and the matcher's limit. SMALL_LIMIT is the iteration
     * limit. HUGE_LIMIT is both the score limit and the last argument to combinePatterns.
     */
    static final int LARGE_LIMIT = 1000000;
    static final int SMALL_LIMIT = 1000;
    static final int HUGE_LIMIT = 10000000;

    /**
     * The three thresholds are ordered low 0.7, mid 0.74, high 0.85, whereas the base returns 0.7
     * for all three.
     */
    @Override
    public float getHighThreshold() {
        return 0.85f;
    }

    @Override
    public float getLowThreshold() {
        return 0.7f;
    }

    @Override
    public float getMidThreshold() {
        return 0.74f;
    }

    @Override
    public boolean isStrict() {
        return false;
    }

    /**
     * Shifts by -0.02 where the base returns 0.
     */
    @Override
    public float getOffset() {
        return -0.02f;
    }

    @Override
    public int getPatternWidth() {
        return 8;
    }

    @Override
    public float getScale() {
        return 4.0f;
    }

    /**
     * The limit getters return the class constants rather than literals, so they stay equal to the
     * values the constructor passes to combinePatterns and ZebraPatternSet.
     */
    public int getSearchLimit() {
        return LARGE_LIMIT;
    }

    /**
     * The ratio getters form a band from 0.70 to 0.80 with 0.75 at its centre.
     */
    public float getRatioLow() {
        return 0.70f;
    }

    public float getRatioHigh() {
        return 0.80f;
    }

    public float getRatioMid() {
        return 0.75f;
    }

    public int getIterationLimit() {
        return SMALL_LIMIT;
    }

    public int getScoreLimit() {
        return HUGE_LIMIT;
    }

    /**
     * Distance bounds run from 0 to 15.
     */
    public float getMaxDistance() {
        return 15f;
    }

    public float getMinDistance() {
        return 0.0f;
    }

    public float getStep() {
        return 0.025f;
    }

    public float getMaxRatio() {
        return 1.8f;
    }

    public float getTolerance() {
        return 0.09f;
    }

    /**
     * Its tables are built once during class initialization, after the compile-time constants
     * above. Any other instance made through the protected constructor builds its own copies of
     * every table.
     */
    public static final Code128Profile INSTANCE = new Code128Profile();

    /**
     * decodeType must be assigned first, because every buildMatrixGroups call below takes it.
     */
    protected Code128Profile() {
        this.decodeType = DecodeType.CODE_128;
        // Stop patterns are added as int rows here, while the guard table below adds the same
        // seven widths as byte rows.
        this.stopPatterns = new PatternDataSet();
        this.stopPatterns.addIntRowAtOffset(new int[]{2, 3, 3, 1, 1, 1, 2}, 106);
        this.stopPatterns.buildMatrixGroups(this.decodeType);
        this.guardTable = new PatternDataSet();
        this.guardTable.addRowAtOffset(new byte[]{2, 3, 3, 1, 1, 1, 2}, 106);
        this.guardTable.addRowAtOffset(new byte[]{2, 3, 3, 3, 2}, 106);
        this.guardTable.buildMatrixGroups(this.decodeType);
        // Symbol rows are registered with offsets 0 to 105 in order. Every row has six entries
        // summing to 11, for example 2+1+2+2+2+2 for offset 0 and 3+1+4+1+1+1 for offset 60.
        this.patterns = new PatternDataSet();
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 2, 2, 2, 2}, 0);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 2, 1, 2, 2}, 1);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 2, 2, 2, 1}, 2);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 1, 2, 2, 3}, 3);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 1, 3, 2, 2}, 4);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 1, 2, 2, 2}, 5);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 2, 2, 1, 3}, 6);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 2, 3, 1, 2}, 7);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 2, 2, 1, 2}, 8);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 1, 2, 1, 3}, 9);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 1, 3, 1, 2}, 10);
        this.patterns.addIntRowAtOffset(new int[]{2, 3, 1, 2, 1, 2}, 11);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 2, 2, 3, 2}, 12);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 2, 1, 3, 2}, 13);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 2, 2, 3, 1}, 14);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 3, 2, 2, 2}, 15);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 3, 1, 2, 2}, 16);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 3, 2, 2, 1}, 17);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 3, 2, 1, 1}, 18);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 1, 1, 3, 2}, 19);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 1, 2, 3, 1}, 20);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 3, 2, 1, 2}, 21);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 3, 1, 1, 2}, 22);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 2, 1, 3, 1}, 23);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 1, 2, 2, 2}, 24);
        this.patterns.addIntRowAtOffset(new int[]{3, 2, 1, 1, 2, 2}, 25);
        this.patterns.addIntRowAtOffset(new int[]{3, 2, 1, 2, 2, 1}, 26);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 2, 2, 1, 2}, 27);
        this.patterns.addIntRowAtOffset(new int[]{3, 2, 2, 1, 1, 2}, 28);
        this.patterns.addIntRowAtOffset(new int[]{3, 2, 2, 2, 1, 1}, 29);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 2, 1, 2, 3}, 30);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 2, 3, 2, 1}, 31);
        this.patterns.addIntRowAtOffset(new int[]{2, 3, 2, 1, 2, 1}, 32);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 1, 3, 2, 3}, 33);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 1, 1, 2, 3}, 34);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 1, 3, 2, 1}, 35);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 2, 3, 1, 3}, 36);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 2, 1, 1, 3}, 37);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 2, 3, 1, 1}, 38);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 1, 3, 1, 3}, 39);
        this.patterns.addIntRowAtOffset(new int[]{2, 3, 1, 1, 1, 3}, 40);
        this.patterns.addIntRowAtOffset(new int[]{2, 3, 1, 3, 1, 1}, 41);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 2, 1, 3, 3}, 42);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 2, 3, 3, 1}, 43);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 2, 1, 3, 1}, 44);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 3, 1, 2, 3}, 45);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 3, 3, 2, 1}, 46);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 3, 1, 2, 1}, 47);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 3, 1, 2, 1}, 48);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 1, 3, 3, 1}, 49);
        this.patterns.addIntRowAtOffset(new int[]{2, 3, 1, 1, 3, 1}, 50);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 3, 1, 1, 3}, 51);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 3, 3, 1, 1}, 52);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 3, 1, 3, 1}, 53);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 1, 1, 2, 3}, 54);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 1, 3, 2, 1}, 55);
        this.patterns.addIntRowAtOffset(new int[]{3, 3, 1, 1, 2, 1}, 56);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 2, 1, 1, 3}, 57);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 2, 3, 1, 1}, 58);
        this.patterns.addIntRowAtOffset(new int[]{3, 3, 2, 1, 1, 1}, 59);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 4, 1, 1, 1}, 60);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 1, 4, 1, 1}, 61);
        this.patterns.addIntRowAtOffset(new int[]{4, 3, 1, 1, 1, 1}, 62);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 1, 2, 2, 4}, 63);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 1, 4, 2, 2}, 64);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 1, 1, 2, 4}, 65);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 1, 4, 2, 1}, 66);
        this.patterns.addIntRowAtOffset(new int[]{1, 4, 1, 1, 2, 2}, 67);
        this.patterns.addIntRowAtOffset(new int[]{1, 4, 1, 2, 2, 1}, 68);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 2, 2, 1, 4}, 69);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 2, 4, 1, 2}, 70);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 2, 1, 1, 4}, 71);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 2, 4, 1, 1}, 72);
        this.patterns.addIntRowAtOffset(new int[]{1, 4, 2, 1, 1, 2}, 73);
        this.patterns.addIntRowAtOffset(new int[]{1, 4, 2, 2, 1, 1}, 74);
        this.patterns.addIntRowAtOffset(new int[]{2, 4, 1, 2, 1, 1}, 75);
        this.patterns.addIntRowAtOffset(new int[]{2, 2, 1, 1, 1, 4}, 76);
        this.patterns.addIntRowAtOffset(new int[]{4, 1, 3, 1, 1, 1}, 77);
        this.patterns.addIntRowAtOffset(new int[]{2, 4, 1, 1, 1, 2}, 78);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 4, 1, 1, 1}, 79);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 1, 2, 4, 2}, 80);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 1, 1, 4, 2}, 81);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 1, 2, 4, 1}, 82);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 4, 2, 1, 2}, 83);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 4, 1, 1, 2}, 84);
        this.patterns.addIntRowAtOffset(new int[]{1, 2, 4, 2, 1, 1}, 85);
        this.patterns.addIntRowAtOffset(new int[]{4, 1, 1, 2, 1, 2}, 86);
        this.patterns.addIntRowAtOffset(new int[]{4, 2, 1, 1, 1, 2}, 87);
        this.patterns.addIntRowAtOffset(new int[]{4, 2, 1, 2, 1, 1}, 88);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 2, 1, 4, 1}, 89);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 4, 1, 2, 1}, 90);
        this.patterns.addIntRowAtOffset(new int[]{4, 1, 2, 1, 2, 1}, 91);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 1, 1, 4, 3}, 92);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 1, 3, 4, 1}, 93);
        this.patterns.addIntRowAtOffset(new int[]{1, 3, 1, 1, 4, 1}, 94);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 4, 1, 1, 3}, 95);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 4, 3, 1, 1}, 96);
        this.patterns.addIntRowAtOffset(new int[]{4, 1, 1, 1, 1, 3}, 97);
        this.patterns.addIntRowAtOffset(new int[]{4, 1, 1, 3, 1, 1}, 98);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 3, 1, 4, 1}, 99);
        this.patterns.addIntRowAtOffset(new int[]{1, 1, 4, 1, 3, 1}, 100);
        this.patterns.addIntRowAtOffset(new int[]{3, 1, 1, 1, 4, 1}, 101);
        this.patterns.addIntRowAtOffset(new int[]{4, 1, 1, 1, 3, 1}, 102);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 1, 4, 1, 2}, 103);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 1, 2, 1, 4}, 104);
        this.patterns.addIntRowAtOffset(new int[]{2, 1, 1, 2, 3, 2}, 105);
        // Called once, after the last row, in the same order used for the stop and guard sets.
        this.patterns.buildMatrixGroups(this.decodeType);

        // The same row list is passed as both inputs. It must come after grouping the symbol rows
        // so that all 106 rows are present. The literal 1000 equals SMALL_LIMIT's value, but
        // changing SMALL_LIMIT does not change it.
        ObjectList mix = combinePatterns(this.patterns.rows, this.patterns.rows, 1000, HUGE_LIMIT);

        // Depends on mix, so it cannot move above combinePatterns.
        matcher = new ZebraPatternSet(mix, this.decodeType, LARGE_LIMIT, 2);

        // start codes 103-105 and the stop code 106
        lowerBounds = toCodeMap(new int[]{103, 104, 105});
        upperBounds = toCodeMap(new int[]{106});
    }
}
