/*
 * Halves each row in place by averaging adjacent pairs into the first half of the row. The bias
 * alternates 0, 1 per output so rounding does not always go the same way. Example: pairs 3,4 and
 * 3,4 give 3 and then 4.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Creates horizontal row extractor.
 */
class LineFilter implements ShortRowProcessor {

    @Override
    public final void processRow(short[] rowData, int stride) {
        int lines = rowData.length / stride;
        int pixels = stride >> 1;

        for (int y = 0, iix = 0; y < lines; y++) {
            for (int x = 0, shift = 0, ix = 0; x < pixels; x++, shift ^= 0x1, ix += 2) {
                rowData[iix + x] = (short) ((rowData[iix + ix] + rowData[iix + ix + 1] + shift) >> 1);
            }
            iix += stride;
        }
    }
}
