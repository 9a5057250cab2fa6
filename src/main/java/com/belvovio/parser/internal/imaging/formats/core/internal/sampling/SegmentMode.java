/*
 * Expands the first stride / 2 bytes of every row to fill the whole row of a new buffer of the
 * same size. Each inner output blends its source sample 3:1 with the left or right neighbour. The
 * two edge outputs of a row copy the edge samples.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

/**
 * Stretches rows horizontally two times, weighting each sample 3:1 with its
 * neighbour.
 */
class SegmentMode implements ByteTransform {
    private final FrameInfo info;
    private final int sampleWidth;
    private final int sampleHeight;

    /**
     * @param info FrameInfo
     * @param sampleWidth int
     * @param sampleHeight int
     */
    public SegmentMode(FrameInfo info, int sampleWidth, int sampleHeight) {
        this.info = info;
        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;
    }

    @Override
    public final byte[] transform(byte[] buffer, int stride, int lines) {
        // The buffer must hold exactly lines rows of stride bytes.
        Debug.assertTrue(stride * lines == buffer.length);

        int halfStride = stride >> 1;
        int rows = lines;

        byte[] rs = new byte[stride * lines];

        for (int i = 0; i < rows; i++) {
            for (int k = 0; k < 2; k++) {
                int sli;
                if (k == 0) {
                    sli = i * stride;
                } else {
                    // The last row is processed twice in place of a missing next row.
                    sli = i == rows - 1 ? i * stride : (i + 1) * stride;
                }

                // Output is written at the same offset the row was read from, so on the k == 1
                // pass the expansion of row i + 1 lands in output row i + 1.
                int dri = sli;
                int t = buffer[sli++] & 0xFF;
                rs[dri++] = (byte) t;
                // Blends round with +1 toward the left neighbour and +2 toward the right. Example:
                // a row starting 10, 20 with stride 4 becomes 10, 13, 17, 20.
                rs[dri++] = (byte) ((((t) * 3) + ((buffer[sli]) & 0xFF) + 2) >> 2);
                // Covers the middle samples; stride needs to be at least 4 so that each row has
                // two source samples.
                for (int m = 0; m < halfStride - 2; m++) {
                    t = ((buffer[sli++]) & 0xFF) * 3;

                    rs[dri++] = (byte) ((t + ((buffer[sli - 2]) & 0xFF) + 1) >> 2);
                    rs[dri++] = (byte) ((t + ((buffer[sli]) & 0xFF) + 2) >> 2);
                }
                t = (buffer[sli]) & 0xFF;

                rs[dri++] = (byte) ((((t) * 3) + ((buffer[sli - 1]) & 0xFF) + 1) >> 2);
                rs[dri] = (byte) t;
            }
        }

        return rs;
    }
}
