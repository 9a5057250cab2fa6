/*
 * Lays out and reads back the rows of a PDF417-style GS1 composite component that has 2, 3 or 4
 * data columns. render pads the codeword list with 900, adds error correction computed modulo 929,
 * and picks the SymbolCapacity layout that matches the column and row counts. It then writes each
 * row as a left address pattern (omitted for 3 columns), 17-bit codeword patterns from the row's
 * cluster, a center pattern for 3 or 4 columns, a right address pattern and a closing "1". parse
 * walks the same layout in the same order: it checks every address pattern and turns each 17-bit
 * value back into its codeword by its position in the cluster table. Both paths read the column
 * count fixed by the constructor.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.BarcodeLayout;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.PatternEntry;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.layout.SegmentType;
import com.belvovio.parser.internal.c.a.b.internal.pdf417.SymbolCapacity;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.BitStringBuilder;

import java.util.Iterator;

class PatternTable {
    // region Methods

    /**
     * Generate string representation for specified segment sequence
     *
     * @param segments A list barcode segments.
     * @return String of encoded binary data.
     */
    public String render(IntList segments) {
        // prepare appends padding to the list passed in, so the caller's segments grow by the
        // padding count.
        PatternTable.CompositeData data = this.prepare(segments);

        // findTable throws when no layout has exactly this column and row count.
        BarcodeLayout layout = this.findTable(data.getColumns(), data.getRows());
        int[] firstRange = layout.getFirstRange();
        int[] secondRange = layout.getSecondRange();
        int[] thirdRange = layout.getThirdRange();

        int[] clusterRange;
        int index = 0;

        BitStringBuilder result = new BitStringBuilder();

        for (int row = 0; row < data.getRows(); row++) {
            int currentCluster;

            // With 3 columns no left pattern is written, and the row's cluster comes from the
            // right-side entry instead.
            if (data.getColumns() != 3) {
                // The address index wraps modulo 52, so a range value of 53 selects entry 1.
                PatternEntry firstPatternEntry = SymbolCapacity.getPatternTable().get(firstRange[row] % 52);

                result.append(PatternTable.expandWidths(firstPatternEntry.getWidths()));

                // The cluster number minus one, modulo 3, selects one of three tables: cluster 1
                // gives 0 and cluster 3 gives 2.
                currentCluster = (firstPatternEntry.getCluster() - 1) % 3;
            } else { // column == 3
                currentCluster = (SymbolCapacity.getPatternTable().get(secondRange[row] % 52).getCluster() - 1) % 3;
            }

            // In the selected table a codeword value is the array index, and the element is that
            // codeword's bit pattern.
            clusterRange = Pdf417Codec.clusters[currentCluster];

            if (data.getColumns() == 2) {
                // The index walks the codewords row by row. The list must hold exactly rows ×
                // columns entries, which prepare arranges (data plus padding plus ECC).
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
            }

            if (data.getColumns() == 3) {
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
                // With 3 columns the center pattern, taken from the secondary table, sits after
                // the first codeword.
                result.append(PatternTable.expandWidths(SymbolCapacity.getSecondaryPatternTable().get(thirdRange[row] % 52).getWidths()));
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
            }

            if (data.getColumns() == 4) {
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
                // With 4 columns the center pattern sits after two codewords.
                result.append(PatternTable.expandWidths(SymbolCapacity.getSecondaryPatternTable().get(thirdRange[row] % 52).getWidths()));
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
                result.append(Pdf417Codec.toBinary(clusterRange[data.getCodewords().get(index++)], 17));
            }

            result.append(PatternTable.expandWidths(SymbolCapacity.getPatternTable().get(secondRange[row] % 52).getWidths()));
            // The closing "1" and the newline end every row, including the last one.
            result.append("1\n");
        }

        return result.toString();
    }

    /**
     * Parse rendered string back to segments sequence
     *
     * @param rendered String of encoded binary data.
     * @return Sequence of parsed codewords.
     */
    public IntList parse(String rendered) {
        IntList segments = new IntList();
        // Empty pieces are taken off the row count, but rows are read from index 0. Empty rows
        // must therefore come after all the non-empty ones, for example the piece after a trailing
        // newline.
        String[] rows = StringHelper.split(rendered);

        int rowCount = rows.length;
        for (String row : rows) {
            if (StringHelper.isNullOrEmpty(row))
                rowCount--;
        }

        // The column count comes from this instance, not from the text, so it must match the count
        // the text was rendered with.
        BarcodeLayout layout = this.findTable(this.getColumns(), rowCount);
        int[] firstRange = layout.getFirstRange();
        int[] secondRange = layout.getSecondRange();
        int[] thirdRange = layout.getThirdRange();
        int[] clusterRange;

        for (int j = 0; j < rowCount; j++) {
            if (this.getColumns() != 3) {
                String firstPattern = PatternTable.expandWidths(SymbolCapacity.getPatternTable().get(firstRange[j] % 52).getWidths());
                if (!StringHelper.startsWith(rows[j], firstPattern))
                    throw new BarCodeException("Internal error in GS1 Composite Bar decoder.");

                // Drops the verified left pattern, so the next 17 characters are the row's first
                // codeword.
                rows[j] = StringHelper.substring(rows[j], firstPattern.length(), rows[j].length() - firstPattern.length());
            }

            int currentCluster;
            // The cluster is chosen exactly as in render, so the same table maps bits back to
            // codewords.
            if (this.getColumns() != 3)
                currentCluster = (SymbolCapacity.getPatternTable().get(firstRange[j] % 52).getCluster() - 1) % 3;
            else
                currentCluster = (SymbolCapacity.getPatternTable().get(secondRange[j] % 52).getCluster() - 1) % 3;

            clusterRange = Pdf417Codec.clusters[currentCluster];

            if (this.getColumns() == 2) {
                // After each 17-bit read, the substring call removes those 17 characters so the
                // next codeword starts at position 0.
                int r1 = this.parseBinary(rows[j], 17);
                int d1 = this.indexOf(clusterRange, r1); // find codeword
                segments.add(d1); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
                int r2 = this.parseBinary(rows[j], 17);
                int d2 = this.indexOf(clusterRange, r2); // find codeword
                segments.add(d2); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
            }

            if (this.getColumns() == 3) {
                int r1 = this.parseBinary(rows[j], 17);
                int d1 = this.indexOf(clusterRange, r1); // find codeword
                segments.add(d1); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);

                // The center pattern is checked against the secondary table at the same place
                // render wrote it.
                String sp = PatternTable.expandWidths(SymbolCapacity.getSecondaryPatternTable().get(thirdRange[j] % 52).getWidths());
                if (!StringHelper.startsWith(rows[j], sp))
                    throw new BarCodeException("Internal error in GS1 Composite Bar decoder.");

                rows[j] = StringHelper.substring(rows[j], sp.length(), rows[j].length() - sp.length());

                int r2 = this.parseBinary(rows[j], 17);
                int d2 = this.indexOf(clusterRange, r2); // find codeword
                segments.add(d2); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
                int r3 = this.parseBinary(rows[j], 17);
                int d3 = this.indexOf(clusterRange, r3); // find codeword
                segments.add(d3); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
            }

            if (this.getColumns() == 4) {
                int r1 = this.parseBinary(rows[j], 17);
                int d1 = this.indexOf(clusterRange, r1); // find codeword
                segments.add(d1); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
                int r2 = this.parseBinary(rows[j], 17);
                int d2 = this.indexOf(clusterRange, r2); // find codeword
                segments.add(d2); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);

                String sp = PatternTable.expandWidths(SymbolCapacity.getSecondaryPatternTable().get(thirdRange[j] % 52).getWidths());
                if (!StringHelper.startsWith(rows[j], sp))
                    throw new BarCodeException("Internal error in GS1 Composite Bar decoder.");

                rows[j] = StringHelper.substring(rows[j], sp.length(), rows[j].length() - sp.length());

                int r3 = this.parseBinary(rows[j], 17);
                int d3 = this.indexOf(clusterRange, r3); // find codeword
                segments.add(d3); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
                int r4 = this.parseBinary(rows[j], 17);
                int d4 = this.indexOf(clusterRange, r4); // find codeword
                segments.add(d4); // add to data sequence
                rows[j] = StringHelper.substring(rows[j], 17, rows[j].length() - 17);
            }

            // The right pattern is only verified and the row is not consumed any further, so
            // anything after it is ignored.
            String sp = PatternTable.expandWidths(SymbolCapacity.getPatternTable().get(secondRange[j] % 52).getWidths());
            if (!StringHelper.startsWith(rows[j], sp))
                throw new BarCodeException("Internal error in GS1 Composite Bar decoder.");
        }

        return segments;
    }

    /**
     * The search is linear and returns the first layout that matches both rows and columns. The
     * iterator is disposed in the finally block whether or not a match was found.
     */
    private BarcodeLayout findTable(int column, int rowCount) {
        Iterator iterator = SymbolCapacity.getLayouts().getIterator();
        try {
            while (iterator.hasNext()) {
                BarcodeLayout layout = (BarcodeLayout) iterator.next();
                if (layout.rows == rowCount && layout.columns == column)
                    return layout;
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        throw new BarCodeException("Incorrect rows and columns numbers");
    }

    /**
     * Reads the first `end` characters as a base-2 number. For example, "1" followed by sixteen
     * "0"s gives 65536.
     */
    private int parseBinary(String str, int end) {
        return Convert2.parseInt32(StringHelper.substring(str, 0, end), 2);
    }

    /**
     * A codeword's value is its position in the cluster table, so the returned index is the
     * codeword. A pattern that is not in the table raises an exception.
     */
    private int indexOf(int[] range, int packet) {
        int index = ArrayUtils.indexOf(ArrayUtils.toList(range), packet);

        if (index == -1)
            throw new BarCodeException("Internal error in GS1 Composite Bar decoder.");

        return index;
    }

    /**
     * Even positions are bars and give '1's; odd positions are spaces and give '0's. For example,
     * widths {2,1,3} give "110111".
     */
    private static String expandWidths(int[] widths) {
        BitStringBuilder result = new BitStringBuilder();

        for (int i = 0; i < widths.length; i++) {

            if (i % 2 == 0) {
                for (int j = 0; j < widths[i]; j++) {
                    result.append("1");
                }
            } else {
                for (int j = 0; j < widths[i]; j++) {
                    result.append("0");
                }
            }
        }

        return result.toString();
    }

    private PatternTable.CompositeData prepare(IntList segments) {
        SymbolCapacity.Sizing params;
        int length = segments.size();

        // SymbolCapacity picks the row count and the total ECC count for this data length at the
        // fixed column count.
        params = SymbolCapacity.getCapacity(length, this.getColumns());

        int rows = params.getRows();
        int totalEccCount = params.getEccCount();
        // wl is the number of free cells left after data and ECC. For example, 10 codewords in 4
        // columns with 4 rows and 4 ECC gives 16 − 4 − 10 = 2 padding codewords.
        int wl = (rows * this.getColumns()) - totalEccCount - length;

        // pad with codeword 900
        for (int i = 0; i < wl; i++) {
            segments.add(900);
        }

        // ECC is computed over the padded list, so the padding codewords are protected too.
        int[] checksums = this.computeChecksum(segments, totalEccCount);

        IntList data = new IntList();
        data.addAll(segments);

        for (int i = 0; i < checksums.length; i++) {
            // ECC values are appended in reverse: the highest register value comes first.
            data.add(checksums[checksums.length - 1 - i]);
        }

        PatternTable.CompositeData compositeData = new PatternTable.CompositeData();
        compositeData.setCodewords(data);
        compositeData.setColumns(this.getColumns());
        compositeData.setRows(rows);
        return compositeData;
    }

    /**
     * returns an integer array with the error correction values calculated
     */
    private int[] computeChecksum(IntList segments, int eccCount) {
        int[] checksums = new int[eccCount];
        for (int j = 0; j < segments.size(); j++) {
            // t is the incoming codeword plus the top register value, and it drives the feedback
            // for this step.
            int t = (segments.get(j) + checksums[eccCount - 1]) % 929;
            for (int i = eccCount - 1; i > 0; i--) {
                int tt = (t * this.getEccCoefficients(eccCount)[i]) % 929;
                // Subtracting as 929 − tt keeps values non-negative. When tt is 0, w is 929 and
                // the modulo on the next line reduces it.
                int w = 929 - tt;
                checksums[i] = (checksums[i - 1] + w) % 929;
            }
            int s = (t * this.getEccCoefficients(eccCount)[0]) % 929;
            s = 929 - s;
            // The modulo turns 929 back into 0 when the product was 0.
            s = s % 929;
            checksums[0] = s;
        }
        // Each nonzero remainder is negated modulo 929, so 5 becomes 924, while 0 stays 0.
        for (int i = 0; i < checksums.length; i++) {
            if (checksums[i] != 0)
                checksums[i] = 929 - checksums[i];
        }
        return checksums;
    }

    /**
     * Get error correction coefficients for errorCount
     */
    private int[] getEccCoefficients(int errorCount) {
        // Takes the coefficients of the first segment type whose ECC count matches, and throws
        // when none matches.
        for (int i = 0; i < SegmentType.getSegments().size(); i++) {
            if (SegmentType.getSegments().get(i).getEccCount() == errorCount)
                return SegmentType.getSegments().get(i).getCoefficients();
        }
        throw new BarCodeException("Incorrect Ecc count");
    }

    // endregion

    // region Property

    /**
     * Gets columns number. Value between 2 and 4
     */
    private int columns;

    /**
     * The column count is set only by the constructor, and render, parse and prepare all read it.
     */
    public int getColumns() {
        return this.columns;
    }

    private void setColumns(int value) {
        this.columns = value;
    }

    // endregion

    // region Constructor

    public PatternTable(int columns) {
        this.setColumns(columns);
    }

    // endregion

    // region Inner Types

    private static class CompositeData {
        // region Property

        public IntList getCodewords() {
            return this.codewords;
        }

        private IntList codewords;

        public void setCodewords(IntList value) {
            this.codewords = value;
        }

        public int getColumns() {
            return this.columns;
        }

        private int columns;

        public void setColumns(int value) {
            this.columns = value;
        }

        public int getRows() {
            return this.rows;
        }

        private int rows;

        public void setRows(int value) {
            this.rows = value;
        }

        // endregion
    }

    // endregion
}
