/*
 * Halves a square grid of short samples by replacing every 2x2 block with the integer mean of its
 * four values; for 10, 20, 30 and 40 the sum 100 >> 2 gives 25.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

class Downsampler implements SegmentList {

    public final short[][] downsample(short[][] originalRowData) {
        short[][] downsizedRowData = new short[originalRowData.length / 2][];
        for (int rowPosition = 0, originalRowPosition = 0; rowPosition < downsizedRowData.length; rowPosition++) {
            // Both the row width and the column loop are sized from the row count, so the input
            // must be square. With an odd side, the last row and column are dropped.
            downsizedRowData[rowPosition] = new short[originalRowData.length / 2];
            for (int rowElementPosition = 0, originalRowElementPosition = 0; rowElementPosition < downsizedRowData.length; rowElementPosition++) {
                downsizedRowData[rowPosition][rowElementPosition] = (short) ((originalRowData[originalRowPosition][originalRowElementPosition] + originalRowData[originalRowPosition][originalRowElementPosition + 1] + originalRowData[originalRowPosition + 1][originalRowElementPosition] + originalRowData[originalRowPosition + 1][originalRowElementPosition + 1]) >> 2);
                originalRowElementPosition += 2;
            }

            originalRowPosition += 2;
        }

        return downsizedRowData;
    }
}
