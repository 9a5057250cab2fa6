/*
 * Doubles each row by repetition: the first stride / 2 bytes of each source line are each written
 * twice into the same line of a new stride by scanLines buffer. Example: with stride 4, a line a,
 * b, c, d becomes a, a, b, b. With an odd stride the last byte of each output line stays 0.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

/**
 * Performs standard upsampling by duplicating each source sample
 * horizontally.
 */
class WorkerRange implements ByteTransform {
    private final FrameInfo info;
    private final int index;

    /**
     * @param info FrameInfo
     * @param componentIndex int
     */
    public WorkerRange(FrameInfo info, int componentIndex) {
        this.info = info;
        this.index = componentIndex;
    }

    @Override
    public final byte[] transform(byte[] buffer, int stride, int scanLines) {
        byte[] result = new byte[stride * scanLines];

        for (int jj = 0; jj < scanLines; jj++) {
            int kk = 0;
            int originalJ = stride * jj;

            for (int ii = 0; ii < stride >> 1; ii++) {
                byte value = buffer[originalJ + ii];

                result[originalJ + kk] = value;
                result[originalJ + kk + 1] = value;

                kk = kk + 2;
            }
        }

        return result;
    }
}
