/*
 * Doubles one channel of data[0] in both directions and replaces that channel's array with the
 * result. Each source row yields two output rows. The first blends the row 3:1 with the row above
 * and the second with the row below. Each blended sample is then split into two outputs, weighted
 * 3:1 against its left or right neighbour.
 */
package com.belvovio.parser.internal.c.a.b.internal.resize;

import com.belvovio.parser.internal.jpeg.resample.Upsampler;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;

public class BilinearUpscaler implements Upsampler {

    private final ComponentInfo frame;
    private final int channel;

    public BilinearUpscaler(ComponentInfo frame, int channel) {

        this.frame = frame;
        this.channel = channel;
    }

    public void upsample(byte[][][] data) {


        // The output row stride is twice the source width of blocksPerLine*8 samples, and source
        // rows are read at the same stride. For example, 2 blocks per line gives 16 source samples
        // and a 32-byte stride.
        int nextIdx = frame.blocksPerLine * 8 * 2;
        int lines = data[0][this.channel].length / nextIdx;
        byte[] next = new byte[nextIdx * lines];
        int lin2 = 0;
        int lin1 = 0;
        while (lin1 < lines) {
            // Two output lines per source line: blended with the previous and then with the next source line
            for (int pass = 0; pass < 2; pass++) {
                int curidx = 0;
                int nexidx = 0;
                int x2 = 0;
                int otherLine;
                // At the top and bottom edges the row is blended with itself, giving the row value
                // times 4.
                if (pass == 0) {
                    if (lin2 == 0) {
                        otherLine = lin2;
                    } else {
                        otherLine = lin2 - 1;
                    }
                } else if (lin2 == lines / 2 - 1) {
                    otherLine = lin2;
                } else {
                    otherLine = lin2 + 1;
                }
                // The vertical blend gives values scaled by 4, so 100 over 60 gives 360.
                int first = readSample(data, nextIdx, lin2, curidx++) * 3 + readSample(data, nextIdx, otherLine, nexidx++);
                int second = readSample(data, nextIdx, lin2, curidx++) * 3 + readSample(data, nextIdx, otherLine, nexidx++);
                // At the edge column only the current sample is used, so times 4 makes 16 in all,
                // and (1440+8)>>4 gives 90.
                next[lin1 * (nextIdx) + x2++] = (byte) ((first * 4 + 8) >> 4);
                next[lin1 * (nextIdx) + x2++] = (byte) ((first * 3 + second + 7) >> 4);
                int previous = first;
                int current = second;

                for (int n = this.frame.blocksPerLine * 8 - 2; n > 0; n--) {
                    int following = readSample(data, nextIdx, lin2, curidx++) * 3 + readSample(data, nextIdx, otherLine, nexidx++);

                    // The +8 and +7 terms alternate the rounding bias between the two output
                    // samples.
                    next[lin1 * (nextIdx) + x2++] = (byte) ((current * 3 + previous + 8) >> 4);
                    next[lin1 * (nextIdx) + x2++] = (byte) ((current * 3 + following + 7) >> 4);
                    previous = current;
                    current = following;
                }

                next[lin1 * (nextIdx) + x2++] = (byte) ((current * 3 + previous + 8) >> 4);
                next[lin1 * (nextIdx) + x2++] = (byte) ((current * 4 + 7) >> 4);
                lin1++;
            }
            lin2++;
        }

        data[0][this.channel] = next;
    }

    private int readSample(byte[][][] data, int nextIdx, int y, int x) {
        return data[0][this.channel][x + nextIdx * y] & 255;
    }
}
