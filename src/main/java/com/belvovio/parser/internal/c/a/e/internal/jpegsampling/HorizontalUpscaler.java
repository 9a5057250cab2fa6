/*
 * Doubles one component's plane horizontally by writing each sample twice, then puts the widened
 * array in place of buff[0][component].
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

import com.belvovio.parser.internal.c.a.e.internal.tiling.ComponentSpec;

public class HorizontalUpscaler implements Upscaler {
    private final ComponentSpec spec;
    private final int component;

    public HorizontalUpscaler(ComponentSpec spec, int component) {
        this.spec = spec;
        this.component = component;
    }

    @Override
    public void upscale(byte[][][] buff) {
        // Output row width in bytes: with horizontalSampling 1, 8 source samples widen to 16.
        int dstWidth = this.spec.horizontalSampling * 8 * 2;
        // The row count is the current array length divided by the output width, so any partial
        // row is dropped.
        int maxHeight = buff[0][this.component].length / dstWidth;
        byte[] dst = new byte[dstWidth * maxHeight];
        for (int y = 0, sy = 0; y < maxHeight; y++, sy++) {
            for (int x = 0, sx = 0; sx < this.spec.horizontalSampling * 8; x += 2, sx++) {
                // The source is read with the output stride, so source row sy starts at sy *
                // dstWidth and only its first horizontalSampling * 8 entries are used.
                byte px = buff[0][this.component][sy * dstWidth + sx];
                dst[y * dstWidth + x] = px;
                dst[y * dstWidth + x + 1] = px;
            }
        }
        buff[0][this.component] = dst;
    }
}
