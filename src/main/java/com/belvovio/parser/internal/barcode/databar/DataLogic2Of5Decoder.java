/*
 * Configures a pattern-table decoder for DataLogic 2 of 5; the matching itself is left to the
 * inherited code. The constructor builds a ten-entry digit table and single start and stop
 * patterns. From these it derives start, digit and stop tables and groups each by length for
 * decodeType. The overridden getters return fixed tuning values for the base decoder.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.collections.ObjectList;

class DataLogic2Of5Decoder extends PatternDecoderBase {

    /**
     * Built eagerly; the protected constructor fills every table, so the shared instance is
     * complete before first use.
     */
    public static final DataLogic2Of5Decoder INSTANCE = new DataLogic2Of5Decoder();

    protected DataLogic2Of5Decoder() {
        decodeType = DecodeType.DATA_LOGIC_2_OF_5;

        ObjectList<BarPattern> digitTable = createDigitTable();
        // The ids 10000, 20000 and 30000 stay distinct from the digit ids 0..9.
        BarPattern patternStart = new BarPattern(new int[]{1, 1, 1, 1}, 10000);
        BarPattern patternStop = new BarPattern(new int[] {3, 1, 1}, 20000);
        ObjectList<BarPattern> patternStartList = prependPattern(patternStart, digitTable);
        ObjectList<BarPattern> patternStopList = appendPattern(patternStop, digitTable);
        // The stop table also receives the combined entries that wrapWithBorders builds from
        // start, digits and stop, tagged 30000, after the plain stop entries.
        patternStopList.addRange((Iterable) wrapWithBorders(patternStart, patternStop, digitTable, 30000));

        startPatterns = new PatternTable();
        startPatterns.addAllRows(patternStartList);
        startPatterns.buildLengthGroups(decodeType);

        digitPatterns = new PatternTable();
        digitPatterns.addAllRows(digitTable);
        digitPatterns.buildLengthGroups(decodeType);

        stopPatterns = new PatternTable();
        stopPatterns.addAllRows(patternStopList);
        stopPatterns.buildLengthGroups(decodeType);
    }

    /**
     * Fixed values that the base decoder reads for this symbology's matching.
     */
    @Override
    public float getThreshold() {
        return 0.7f;
    }

    @Override
    public int getBlockSize() {
        return 10;
    }

    @Override
    public int getMinPatchLength() {
        return 4;
    }

    @Override
    public int getMaxPatchLength() {
        return 6;
    }

    @Override
    public int getOffset() {
        return 7;
    }

    protected ObjectList<BarPattern> createDigitTable() {
        ObjectList<BarPattern> digitTable = new ObjectList<BarPattern>();
        // Each digit pattern has six elements that sum to 10, exactly two of them wide (3); digit
        // 0 puts its wide elements third and fourth.
        digitTable.add(new BarPattern(new int[]{1, 1, 3, 3, 1, 1}, 0));
        digitTable.add(new BarPattern(new int[]{3, 1, 1, 1, 3, 1}, 1));
        digitTable.add(new BarPattern(new int[]{1, 3, 1, 1, 3, 1}, 2));
        digitTable.add(new BarPattern(new int[]{3, 3, 1, 1, 1, 1}, 3));
        digitTable.add(new BarPattern(new int[]{1, 1, 3, 1, 3, 1}, 4));
        digitTable.add(new BarPattern(new int[]{3, 1, 3, 1, 1, 1}, 5));
        digitTable.add(new BarPattern(new int[]{1, 3, 3, 1, 1, 1}, 6));
        digitTable.add(new BarPattern(new int[]{1, 1, 1, 3, 3, 1}, 7));
        digitTable.add(new BarPattern(new int[]{3, 1, 1, 3, 1, 1}, 8));
        digitTable.add(new BarPattern(new int[]{1, 3, 1, 3, 1, 1}, 9));

        return digitTable;
    }

}
