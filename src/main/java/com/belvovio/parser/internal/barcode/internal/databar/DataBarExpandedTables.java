/*
 * Holds the fixed DataBar Expanded tables in one lazily created shared instance: checksum weights
 * by finder number and parity, finder-number sequences chosen by symbol count, and the twelve
 * finder patterns' widths. computeChecksum ties them together. It maps a character's position to a
 * finder slot, reads that slot's number from the row spec for the symbol count, and picks a row of
 * weights.
 */
package com.belvovio.parser.internal.barcode.internal.databar;

import com.belvovio.parser.internal.ext.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.ext.vendor.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.ext.vendor.barcode.internal.lists.ObjectList;

public class DataBarExpandedTables {
    /**
     * Rows are keyed by finder number 1 to 12 and parity, and every number has both an even and an
     * odd row.
     */
    private ObjectList<WeightRow> weightTable = new ObjectList<WeightRow>();
    private ObjectList<DataBarRowSpec> rowSpecs;
    private ObjectList<DataBarPattern> patterns;

    /**
     * Set on the first getInstance call and reused after that.
     */
    private static DataBarExpandedTables instance = null;

    public static DataBarExpandedTables getInstance() {
        if (instance == null) {
            instance = new DataBarExpandedTables();
        }
        return instance;
    }

    private DataBarExpandedTables() {
		/*
        Weight row (values from x1 to x8) for every odd/even char.
		 */
        weightTable.add(new WeightRow(1, true, new int[]{0, 0, 0, 0, 0, 0, 0, 0}));
        weightTable.add(new WeightRow(1, false, new int[]{1, 3, 9, 27, 81, 32, 96, 77}));
        weightTable.add(new WeightRow(2, true, new int[]{20, 60, 180, 118, 143, 7, 21, 63}));
        weightTable.add(new WeightRow(2, false, new int[]{189, 145, 13, 39, 117, 140, 209, 205}));
        weightTable.add(new WeightRow(3, true, new int[]{193, 157, 49, 147, 19, 57, 171, 91}));
        weightTable.add(new WeightRow(3, false, new int[]{62, 186, 136, 197, 169, 85, 44, 132}));
        weightTable.add(new WeightRow(4, true, new int[]{185, 133, 188, 142, 4, 12, 36, 108}));
        weightTable.add(new WeightRow(4, false, new int[]{113, 128, 173, 97, 80, 29, 87, 50}));
        weightTable.add(new WeightRow(5, true, new int[]{150, 28, 84, 41, 123, 158, 52, 156}));
        weightTable.add(new WeightRow(5, false, new int[]{46, 138, 203, 187, 139, 206, 196, 166}));
        weightTable.add(new WeightRow(6, true, new int[]{76, 17, 51, 153, 37, 111, 122, 155}));
        weightTable.add(new WeightRow(6, false, new int[]{43, 129, 176, 106, 107, 110, 119, 146}));
        weightTable.add(new WeightRow(7, true, new int[]{16, 48, 144, 10, 30, 90, 59, 177}));
        weightTable.add(new WeightRow(7, false, new int[]{109, 116, 137, 200, 178, 112, 125, 164}));
        weightTable.add(new WeightRow(8, true, new int[]{70, 210, 208, 202, 184, 130, 179, 115}));
        weightTable.add(new WeightRow(8, false, new int[]{134, 191, 151, 31, 93, 68, 204, 190}));
        weightTable.add(new WeightRow(9, true, new int[]{148, 22, 66, 198, 172, 94, 71, 2}));
        weightTable.add(new WeightRow(9, false, new int[]{6, 18, 54, 162, 64, 192, 154, 40}));
        weightTable.add(new WeightRow(10, true, new int[]{120, 149, 25, 75, 14, 42, 126, 167}));
        weightTable.add(new WeightRow(10, false, new int[]{79, 26, 78, 23, 69, 207, 199, 175}));
        weightTable.add(new WeightRow(11, true, new int[]{103, 98, 83, 38, 114, 131, 182, 124}));
        weightTable.add(new WeightRow(11, false, new int[]{161, 61, 183, 127, 170, 88, 53, 159}));
        weightTable.add(new WeightRow(12, true, new int[]{55, 165, 73, 8, 24, 72, 5, 15}));
        weightTable.add(new WeightRow(12, false, new int[]{45, 135, 194, 160, 58, 174, 100, 89}));

        // finder pattern sequences by symbol count
        rowSpecs = new ObjectList<DataBarRowSpec>();
        rowSpecs.add(new DataBarRowSpec(4, 4, new int[]{1, 2}));
        rowSpecs.add(new DataBarRowSpec(5, 6, new int[]{1, 4, 3}));
        rowSpecs.add(new DataBarRowSpec(7, 8, new int[]{1, 6, 3, 8}));
        rowSpecs.add(new DataBarRowSpec(9, 10, new int[]{1, 10, 3, 8, 5}));
        rowSpecs.add(new DataBarRowSpec(11, 12, new int[]{1, 10, 3, 8, 7, 12}));
        rowSpecs.add(new DataBarRowSpec(13, 14, new int[]{1, 10, 3, 8, 9, 12, 11}));
        rowSpecs.add(new DataBarRowSpec(15, 16, new int[]{1, 2, 3, 4, 5, 6, 7, 8}));
        rowSpecs.add(new DataBarRowSpec(17, 18, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 9}));
        rowSpecs.add(new DataBarRowSpec(19, 20, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 11, 12}));
        rowSpecs.add(new DataBarRowSpec(21, 22, new int[]{1, 2, 3, 4, 5, 8, 7, 10, 9, 12, 11}));

        // finder patterns
        patterns = new ObjectList<DataBarPattern>();
        patterns.add(new DataBarPattern(new int[]{1, 8, 4, 1, 1}));    //1
        patterns.add(new DataBarPattern(new int[]{1, 1, 4, 8, 1}));    //2
        patterns.add(new DataBarPattern(new int[]{3, 6, 4, 1, 1}));    //3
        patterns.add(new DataBarPattern(new int[]{1, 1, 4, 6, 3}));    //4
        patterns.add(new DataBarPattern(new int[]{3, 4, 6, 1, 1}));    //5
        patterns.add(new DataBarPattern(new int[]{1, 1, 6, 4, 3}));    //6
        patterns.add(new DataBarPattern(new int[]{3, 2, 8, 1, 1}));    //7
        patterns.add(new DataBarPattern(new int[]{1, 1, 8, 2, 3}));    //8
        patterns.add(new DataBarPattern(new int[]{2, 6, 5, 1, 1}));    //9
        patterns.add(new DataBarPattern(new int[]{1, 1, 5, 6, 2}));    //10
        patterns.add(new DataBarPattern(new int[]{2, 2, 9, 1, 1}));    //11
        patterns.add(new DataBarPattern(new int[]{1, 1, 9, 2, 2}));    //12
    }

    /**
     * Returns the sum of each width times its weight. The position is the character's indexOf in
     * the sequence plus one, so the first character is position 1; a weight of -1 throws
     * BarCodeException.
     */
    public static int computeChecksum(IntList values, SequenceList sequence) {
        DataBarExpandedTables tables = DataBarExpandedTables.getInstance();

        int checksum = 0;

        for (int j = 0; j < values.size(); ++j) {
            int weight = tables.lookupWeight(sequence.indexOf(values) + 1, j, sequence.size());

            if (weight == -1) {
                throw new BarCodeException(StringHelper.format("Unable to calculate databarExpandedChecksum for {0} symbology.", new Object[]{EncodeTypes.DATABAR_EXPANDED}));
            }

            checksum += (values.get(j) * weight);
        }

        return checksum;
    }

    /**
     * Position 1 alone maps to slot 1, positions 2 and 3 to slot 2, 4 and 5 to slot 3 (integer
     * division by 2, plus 1), and parity chooses between the even and odd rows. The slot's finder
     * number comes from the row spec for groupCount + 1, counting the check character; -1 means no
     * row matched.
     */
    public int lookupWeight(int tableIndex, int wordIndex, int groupCount) {
        boolean even = tableIndex % 2 == 0;

        int row = (int) (tableIndex / 2) + 1;
        int rowNb = findRowSpec(groupCount + 1).positions[row - 1];

        for (WeightRow w : weightTable) {
            if (w.value == rowNb && w.isEven == even) {
                return w.weights[wordIndex];
            }
        }

        return -1;
    }

    /**
     * Returns the first spec whose minSymbols to maxSymbols range holds nbGroups; an uncovered
     * count throws BarCodeException.
     */
    public DataBarRowSpec findRowSpec(int nbGroups) {
        for (DataBarRowSpec spec : rowSpecs) {
            if (nbGroups >= spec.minSymbols &&
                    nbGroups <= spec.maxSymbols) {
                return spec;
            }
        }

        throw new BarCodeException("Databar Expanded - unexpected symbols count.");
    }

    /**
     * Numbers are 1-based like those in the row specs; 0 or a number above the list size throws
     * BarCodeException.
     */
    public DataBarPattern getPattern(int nb) {
        if (nb > 0 && nb <= patterns.size()) {
            return patterns.getItem(nb - 1);
        } else {
            throw new BarCodeException("Databar Expanded - unexpected pattern's number.");
        }
    }

}
