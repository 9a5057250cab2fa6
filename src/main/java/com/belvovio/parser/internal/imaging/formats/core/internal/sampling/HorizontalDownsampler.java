/*
 * Returns new rows of half length. Each entry is the average of two neighbouring inputs plus a
 * bias that alternates 0, 1 and restarts on every row. The input is not changed, and an odd last
 * sample is dropped.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Makes image horizontally half size of maximum component size.
 */
class HorizontalDownsampler implements SegmentList {

    @Override
    public final short[][] downsample(short[][] buffer) {
        short[][] result = new short[buffer.length][];

        for (int jj = 0; jj < buffer.length; jj++) {
            result[jj] = new short[buffer[jj].length / 2];

            int shift = 0;

            for (int ii = 0, index = 0; ii < result[jj].length; ii++, shift ^= 0x1, index = index + 2) {
                // Example: inputs 5 and 6 give 5 at even output positions and 6 at odd ones.
                result[jj][ii] = (short) ((buffer[jj][index] + buffer[jj][index + 1] + shift) >> 1);
            }
        }

        return result;
    }
}
