/*
 * Halves each row of samples by averaging adjacent pairs, keeping the row count.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

class HorizontalDownsampler implements Downsampler {
    @Override
    public short[][] downsample(short[][] buff) {
        short[][] downsampled = new short[buff.length][];
        for (int y = 0; y < buff.length; y++) {
            // An odd trailing sample in a row is dropped by the integer halving.
            downsampled[y] = new short[buff[y].length / 2];
            int choice = 0;
            for (int x = 0; x < downsampled[y].length; x++) {
                // The sum including choice is halved. Because choice alternates 0 and 1, halves
                // round down and up in turn: samples 3 and 4 give 3 in an even column and 4 in an
                // odd one.
                downsampled[y][x] = (short) (buff[y][2 * x] + buff[y][2 * x + 1] + choice >> 1);
                choice ^= 1;
            }
        }
        return downsampled;
    }
}
