/*
 * Averages each 2x2 block of samples in place and writes the result for row pair y into the first
 * pixels entries of row y. A rounding bias alternates between 1 and 2 across columns. A trailing
 * odd row or column is left out.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Creates cumulative over Y and X axis row extractor.
 */
class HalfSumRowProcessor implements ShortRowProcessor {

    @Override
    public final void processRow(short[] rowData, int stride) {
        int lines = rowData.length / stride;
        int pixels = stride >> 1;
        int eff_lines = lines >> 1;

        for (int y = 0, iix = 0; y < lines; y++) {
            // Writes each pair sum at x while reading at 2x, so no sample is overwritten before it
            // is read.
            for (int x = 0, ix = 0; x < pixels; x++, ix += 2) {
                rowData[iix + x] = (short) (rowData[iix + ix] + rowData[iix + ix + 1]);
            }
            iix += stride;
        }

        for (int y = 0, iix = 0, oix = 0; y < eff_lines; y++) {
            int shift = 1;
            for (int x = 0; x < pixels; x++, shift ^= 0x3) {
                // Example: pair sums 21 and 25 in the first column give (21 + 25 + 1) >> 2 = 11.
                rowData[oix + x] =
                        (short) (
                                (rowData[iix + x] + rowData[iix + stride + x] + shift) >> 2);
            }

            oix += stride;
            iix += stride << 1;
        }
    }
}
