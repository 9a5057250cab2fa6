/*
 * Upsamples by two in both directions. Each output row pair comes from one source row blended 3:1
 * with the row above it, then widened with horizontal 3:1 weights, all on a scale of 16. The row
 * width is fixed at 16 bytes per component, and the stride and lines arguments are not read.
 * upsampleRows writes into the array held in refArr, so result keeps pointing at the same array.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

/**
 * Simple Up Sampling. Stretches a component two times using a 3:1 weighted
 * blend of neighbouring samples.
 */
class SegmentType implements ByteTransform {
    private final FrameInfo info;
    private final int index;

    public SegmentType(FrameInfo info, int index) {
        this.info = info;
        this.index = index;
    }

    @Override
    public final byte[] transform(byte[] buffer, int stride, int lines) {
        int effectiveStride = 8 * 2 * info.componentCount;
        // Example: 3 components give rows of 48 bytes, and a 480-byte buffer gives 10 lines,
        // written by five upsampleRows calls.
        int effectiveLines = buffer.length / effectiveStride;

        byte[] result = new byte[effectiveLines * effectiveStride];

        int jj = 0;
        int oj = 0;

        byte[][] refArr = new byte[1][];

        refArr[0] = result;
        // The first output pair uses source row 0 as its own prior row, since there is no row
        // above it.
        upsampleRows(buffer, jj, jj, effectiveStride, refArr, oj);
        result = refArr[0];

        jj++;
        oj = oj + 2;

        // Output rows oj and oj + 1 come from source row oj / 2 and the row above it.
        // effectiveLines needs to be even, since every call writes two rows.
        while (oj < effectiveLines) {
            refArr[0] = result;
            upsampleRows(buffer, jj, jj - 1, effectiveStride, refArr, oj);
            result = refArr[0];
            oj = oj + 2;
            jj++;
        }

        return result;
    }

    /**
     * Each x value is 3 times the current-row sample plus the prior-row sample, so it carries
     * weight 4. The horizontal 3:1 weights raise the total to 16, which >> 4 removes. Example: 100
     * over 20 gives x = 320, and the first output is (1280 + 8) >> 4 = 80. Both rows of one call
     * get identical values.
     */
    private void upsampleRows(byte[] buffer, int row, int prior, int stride, byte[][] result, int index) {
        // Upscale horizontally (over columns) two output rows per call.
        int x1, x2;
        for (int ii = 0; ii < 2; ii++) {
            // First and last pixels use different equations than the center pixels.

            int jj = 0;
            int oi = 0;

            x1 = 3 * (buffer[row * stride + jj] & 0xFF)
                    + (buffer[prior * stride + jj] & 0xFF);
            x2 =
                    3 * (buffer[row * stride + jj] & 0xFF)
                            + (buffer[prior * stride + jj] & 0xFF);
            jj++;

            result[0][oi + stride * index] = (byte) ((x1 * 4) + 8 >> 4);
            oi++;

            result[0][oi + stride * index] = (byte) ((x1 * 3) + x2 + 7 >> 4);
            oi++;

            // Each step reads one new value x3 and emits two outputs centred on x2, the first
            // leaning toward x1 and the second toward x3. With a flat value of 400 both give 100.
            for (; jj < info.componentCount * 8 - 1; jj++) {
                // Current pixel filter is based on previous two samples.
                int x3 =
                        3 * (buffer[row * stride + jj] & 0xFF)
                                + (buffer[prior * stride + jj] & 0xFF);

                result[0][oi + stride * index] = (byte) ((x2 * 3) + (x1) + 8 >> 4);
                oi++;

                result[0][oi + stride * index] = (byte) ((x2 * 3) + (x3) + 7 >> 4);
                oi++;
                x1 = x2;
                x2 = x3;
            }

            result[0][oi + stride * index] = (byte) ((x2 * 3) + (x1) + 8 >> 4);
            oi++;

            result[0][oi + stride * index] = (byte) ((x2 * 4) + 7 >> 4);

            index++;
        }
    }
}
