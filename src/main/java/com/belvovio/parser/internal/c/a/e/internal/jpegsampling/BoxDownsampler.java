/*
 * Halves a square block of samples in both directions by averaging each 2x2 group into one output
 * sample.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

class BoxDownsampler implements Downsampler {
    @Override
    public short[][] downsample(short[][] buff) {
        // Both output dimensions come from the row count, so the input is treated as square with
        // an even side: a 16-row input yields 8x8.
        short[][] downsampled = new short[buff.length / 2][];
        int y = 0;
        for (int sy = 0; sy < buff.length / 2; sy++, y += 2) {
            downsampled[sy] = new short[buff.length / 2];
            int x = 0;
            for (int sx = 0; sx < buff.length / 2; sx++, x += 2) {
                // Addition binds tighter than >>, so the four-sample sum is shifted right by 2, a
                // truncating average: 10, 11, 12 and 13 sum to 46 and give 11.
                downsampled[sy][sx] = (short) (buff[y][x] + buff[y][x + 1] + buff[y + 1][x] + buff[y + 1][x + 1] >> 2);
            }
        }
        return downsampled;
    }
}
