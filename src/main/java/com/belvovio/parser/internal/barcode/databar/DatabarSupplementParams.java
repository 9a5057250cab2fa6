/*
 * Holds the fixed decoding settings for the SUPPLEMENT type. Twenty four-element codes with values
 * 0 to 19 are each combined with a two-element prefix to build three pattern sets; the middle set
 * uses prefix weight 100, and the start and end sets use weight 0. The remaining getters return
 * constants, and the shared INSTANCE is built when the class loads.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.collections.ObjectList;

class DatabarSupplementParams extends DecoderSettings {

    protected DatabarSupplementParams() {
        decodeType = DecodeType.SUPPLEMENT;

        // character patterns paired with their values
        ObjectList<WeightedPattern> codes = new ObjectList<WeightedPattern>();
        // Each of the twenty codes spans seven modules in four elements, e.g. 3 + 2 + 1 + 1 = 7
        // for value 0 and 4 + 1 + 1 + 1 = 7 for value 16.
        codes.add(new WeightedPattern(new int[]{3, 2, 1, 1}, 0));
        codes.add(new WeightedPattern(new int[]{2, 2, 2, 1}, 1));
        codes.add(new WeightedPattern(new int[]{2, 1, 2, 2}, 2));
        codes.add(new WeightedPattern(new int[]{1, 4, 1, 1}, 3));
        codes.add(new WeightedPattern(new int[]{1, 1, 3, 2}, 4));
        codes.add(new WeightedPattern(new int[]{1, 2, 3, 1}, 5));
        codes.add(new WeightedPattern(new int[]{1, 1, 1, 4}, 6));
        codes.add(new WeightedPattern(new int[]{1, 3, 1, 2}, 7));
        codes.add(new WeightedPattern(new int[]{1, 2, 1, 3}, 8));
        codes.add(new WeightedPattern(new int[]{3, 1, 1, 2}, 9));
        codes.add(new WeightedPattern(new int[]{1, 1, 2, 3}, 10));
        codes.add(new WeightedPattern(new int[]{1, 2, 2, 2}, 11));
        codes.add(new WeightedPattern(new int[]{2, 2, 1, 2}, 12));
        codes.add(new WeightedPattern(new int[]{1, 1, 4, 1}, 13));
        codes.add(new WeightedPattern(new int[]{2, 3, 1, 1}, 14));
        codes.add(new WeightedPattern(new int[]{1, 3, 2, 1}, 15));
        codes.add(new WeightedPattern(new int[]{4, 1, 1, 1}, 16));
        codes.add(new WeightedPattern(new int[]{2, 1, 3, 1}, 17));
        codes.add(new WeightedPattern(new int[]{3, 1, 2, 1}, 18));
        codes.add(new WeightedPattern(new int[]{2, 1, 1, 3}, 19));

        // The middle set pairs a two-element separator with every code; start and end reuse one
        // two-element prefix with weight 0.
        WeightedPattern pattern = new WeightedPattern(new int[]{1, 1}, 100);
        // Rows have to be added before buildMatrixGroups runs, because the groups are built from
        // the rows the set already holds.
        middlePattern = new PatternDataSet();
        middlePattern.addAllRows(buildRows(pattern, codes));
        middlePattern.buildMatrixGroups(decodeType);

        pattern = new WeightedPattern(new int[]{1, 1}, 0);
        startPattern = new PatternDataSet();
        startPattern.addAllRows(buildRows(pattern, codes));
        startPattern.buildMatrixGroups(decodeType);
        // Start and end are separate set instances built from the same weight-0 prefix and codes.
        endPattern = new PatternDataSet();
        endPattern.addAllRows(buildRows(pattern, codes));
        endPattern.buildMatrixGroups(decodeType);
    }

    @Override
    public float getMinModuleRatio() {
        // The minimum and maximum module ratios are close together, 0.7 and 0.75.
        return 0.7f;
    }

    @Override
    public float getMaxModuleRatio() {
        return 0.75f;
    }

    @Override
    public boolean isChecksumEnabled() {
        return true;
    }

    @Override
    public int getMinBars() {
        return 4;
    }

    @Override
    public int getMaxBars() {
        return 8;
    }

    @Override
    public float getHeightFactor() {
        return 0.85f;
    }

    @Override
    public boolean isVariableWidth() {
        return true;
    }

    @Override
    public int getStartBars() {
        return 0;
    }

    @Override
    public int getMiddleBars() {
        return 6;
    }

    @Override
    public int getEndBars() {
        return 6;
    }

    @Override
    public int getGuardBars() {
        return 1;
    }

    @Override
    public int getCheckBars() {
        return 2;
    }

    @Override
    public int getSkipCount() {
        return 2;
    }

    /**
     * Created once during class initialization, so every call to the constructor body happens
     * there.
     */
    public final static DatabarSupplementParams INSTANCE = new DatabarSupplementParams();
}
