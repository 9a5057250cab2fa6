/*
 * Averages 2x2 blocks in place in two passes: first it forms pair sums within each row, then it
 * combines each pair of rows into row y. No rounding bias is added, so every result is truncated.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Creates cumulative over Y and X axis row extractor.
 */
class RowData implements ShortRowProcessor {

    @Override
    public final void processRow(short[] rowData, int stride) {
        int lines = rowData.length / stride;
        int pixels = stride >> 1;
        int eff_lines = lines >> 1;

        for (int y = 0, iix = 0; y < lines; y++) {
            for (int x = 0, ix = 0; x < pixels; x++, ix += 2) {
                rowData[iix + x] = (short) (rowData[iix + ix] + rowData[iix + ix + 1]);
            }
            iix += stride;
        }

        for (int y = 0, iix = 0, oix = 0; y < eff_lines; y++) {
            for (int x = 0; x < pixels; x++) {
                // Example: a block summing to 47 gives 47 >> 2 = 11, where a bias of 1 would give
                // 12.
                rowData[oix + x] =
                        (short) (
                                (rowData[iix + x] + rowData[iix + stride + x]) >> 2);
            }

            oix += stride;
            iix += stride << 1;
        }
    }
}
