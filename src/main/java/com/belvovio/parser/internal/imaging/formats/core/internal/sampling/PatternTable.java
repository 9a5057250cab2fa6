/*
 * Averages each 2x2 block of samples into a new array with half as many rows, using a bias that
 * alternates 1, 2 across columns. Each output row gets samples.length / 2 entries, so every input
 * row needs at least samples.length entries.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Shifter mode which results with image size equal to minimum component
 * size.
 */
class PatternTable implements SegmentList {

    @Override
    public final short[][] downsample(short[][] samples) {
        short[][] result = new short[samples.length / 2][];

        for (int jj = 0, original_jj = 0; jj < samples.length / 2;
                jj++,
                original_jj = original_jj + 2) {
            result[jj] = new short[samples.length / 2];

            for (int ii = 0, shift = 1, original_ii = 0; ii < result[jj].length;
                    ii++,
                    shift ^= 0x3,
                    original_ii = original_ii + 2) {
                // Example: samples 10, 11, 12 and 14 with bias 1 give (47 + 1) >> 2 = 12.
                result[jj][ii] = (short) ((samples[original_jj][original_ii]
                        + samples[original_jj][original_ii + 1]
                        + samples[original_jj + 1][original_ii]
                        + samples[original_jj + 1][original_ii + 1] + shift) >> 2);
            }
        }

        return result;
    }
}
