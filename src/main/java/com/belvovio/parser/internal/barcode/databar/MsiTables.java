package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

//
// Holds MSI specific decoder settings.
//
class MsiTables extends PatternDecoderBase {
    public final static MsiTables INSTANCE = new MsiTables();

    //
    // Constructor.
    //
    protected MsiTables() {
        this.decodeType = DecodeType.MSI;

        //
        // Create digit patterns.
        //
        ObjectList<WeightedPattern> digits = createDigitPatterns();

        //
        // Start and stop patterns.
        //
        WeightedPattern border1 = new WeightedPattern(new int[] { 2, 1 }, 10000);
        WeightedPattern border2 = new WeightedPattern(new int[] { 1, 2, 1 }, 20000);

        //
        // Add borders.
        //
        ObjectList<WeightedPattern> startList = buildStartPatterns(border1, digits);

        ObjectList<WeightedPattern> stopList = buildEndPatterns(border2, digits);

        //
        // Add patterns enclosed by both borders.
        //
        stopList.addAll((Iterable) wrapWithBorders(border1, border2, digits, 30000));

        //
        // Add start patterns to list.
        //
        this.patterns = new PatternTable();
        this.patterns.addAllRows(startList);
        this.patterns.buildLengthGroups(this.decodeType);

        // Add digit patterns to list.
        this.leftBorder = new PatternTable();
        this.leftBorder.addAllRows(digits);
        this.leftBorder.buildLengthGroups(this.decodeType);

        // Add stop patterns to list.
        this.rightBorder = new PatternTable();
        this.rightBorder.addAllRows(stopList);
        this.rightBorder.buildLengthGroups(this.decodeType);
    }

    //
    // Minimum percentage of deviation at pattern match.
    //
    @Override
    public float getThreshold() {
        return 0.5f;
    }

    //
    // Recommended horizontal block size for processing.
    //
    @Override
    public int getBlockSize() {
        return 12;
    }

    //
    // Minimum length of decoded counters per processing step.
    //
    @Override
    public int getMinPatchLength() {
        return 4;
    }

    //
    // Maximum length of decoded counters per processing step.
    //
    @Override
    public int getMaxPatchLength() {
        return 6;
    }

    //
    // Gets bounding box horizontal offset.
    //
    @Override
    public int getOffset() {
        return 6;
    }

    //
    // Minimum start index for routine.
    //
    @Override
    public int getStartIndex() {
        return 1;
    }

    //
    // Maximum end index for routine.
    //
    @Override
    public int getEndIndex() {
        // An end index of 0 means no trailing elements are excluded.
        return 0;
    }

    //
    // Step width for every pattern search.
    //
    @Override
    public int getStep() {
        return 1;
    }

    //
    // Creates rows for digit patterns.
    //
    // @return Created weighted patterns.
    protected ObjectList<WeightedPattern> createDigitPatterns() {
        // Create digits.
        ObjectList<WeightedPattern> digits = new ObjectList<WeightedPattern>();
        // Each digit is four bits, one bar-space pair per bit: 1,2 is a 0 bit and 2,1 is a 1 bit;
        // e.g. 9 = 1001.
        digits.add(new WeightedPattern(new int[] { 1, 2, 1, 2, 1, 2, 1, 2 }, 0));
        digits.add(new WeightedPattern(new int[] { 1, 2, 1, 2, 1, 2, 2, 1 }, 1));
        digits.add(new WeightedPattern(new int[] { 1, 2, 1, 2, 2, 1, 1, 2 }, 2));
        digits.add(new WeightedPattern(new int[] { 1, 2, 1, 2, 2, 1, 2, 1 }, 3));
        digits.add(new WeightedPattern(new int[] { 1, 2, 2, 1, 1, 2, 1, 2 }, 4));
        digits.add(new WeightedPattern(new int[] { 1, 2, 2, 1, 1, 2, 2, 1 }, 5));
        digits.add(new WeightedPattern(new int[] { 1, 2, 2, 1, 2, 1, 1, 2 }, 6));
        digits.add(new WeightedPattern(new int[] { 1, 2, 2, 1, 2, 1, 2, 1 }, 7));
        digits.add(new WeightedPattern(new int[] { 2, 1, 1, 2, 1, 2, 1, 2 }, 8));
        digits.add(new WeightedPattern(new int[] { 2, 1, 1, 2, 1, 2, 2, 1 }, 9));

        return digits;
    }
}
