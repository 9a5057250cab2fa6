/*
 * Doubles one channel of data[0] in both directions by copying each source sample into a 2x2
 * output block. The new buffer replaces the channel's array. Source row y2 is read at the output
 * stride, so the source samples sit at the start of each buffer row.
 */
package com.belvovio.parser.internal.c.a.b.internal.resize;

import com.belvovio.parser.internal.jpeg.resample.Upsampler;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;

public class NearestUpscaler implements Upsampler {

    private final ComponentInfo frame;
    private final int channel;

    public NearestUpscaler(ComponentInfo frame, int channel) {

        this.frame = frame;
        this.channel = channel;
    }

    @Override
    public void upsample(byte[][][] data) {
        // The stride is twice the source width, so 2 blocks per line gives 16 source samples per
        // row and 32 output bytes.
        int nextIdx = frame.blocksPerLine * 8 * 2;
        int lines = data[0][this.channel].length / nextIdx;
        byte[] next = new byte[nextIdx * lines];
        for (int y1 = 0, y2 = 0; y1 < lines; y1 += 2, y2++) {
            int temp = 1;
            for (int x1 = 0, x2 = 0; x2 < frame.blocksPerLine * 8; temp ^= (1 | 2), x2++) {
                // Each source sample fills a 2x2 block of the output
                byte value = data[0][this.channel][x2 + nextIdx * y2];
                next[x1 + nextIdx * y1] = value;
                next[(x1 + 1) + nextIdx * y1] = value;
                next[x1 + nextIdx * (y1 + 1)] = value;
                next[(x1 + 1) + nextIdx * (y1 + 1)] = value;


                x1 += 2;
            }
        }

        data[0][this.channel] = next;
    }
}
