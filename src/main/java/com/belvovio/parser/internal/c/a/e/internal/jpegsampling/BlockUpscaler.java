/*
 * Enlarges one component's plane of decoded samples by repeating pixels, then puts the result in
 * place of buff[0][component]. Each source sample is written getPackedHigh() times along its row.
 * Each finished output row is then copied downward until the vertical factor is reached, where
 * that factor is maxVerticalSampling divided by the spec's getLowNibble().
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

import com.belvovio.parser.internal.c.a.e.internal.tiling.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ComponentSpec;

public class BlockUpscaler implements Upscaler {
    private final ComponentSpec spec;
    private final int component;
    private final int maxHorizontalSampling;
    private final int maxVerticalSampling;

    public BlockUpscaler(ComponentSpec spec, int component, int maxHorizontalSampling, int maxVerticalSampling) {
        this.spec = spec;
        this.component = component;
        this.maxHorizontalSampling = maxHorizontalSampling;
        this.maxVerticalSampling = maxVerticalSampling;
    }

    @Override
    public void upscale(byte[][][] buff) {
        // This is integer division: maxHorizontalSampling 2 with getPackedHigh() 1 gives xScale 2.
        // A zero sampling value in the spec throws ArithmeticException here or on the next line.
        int xScale = this.maxHorizontalSampling / (this.spec.getPackedHigh() & 255);
        int yScale = this.maxVerticalSampling / (this.spec.getLowNibble() & 255);
        int dstWidth = this.spec.horizontalSampling * xScale * 8;
        int dstBlockSize = this.spec.horizontalSampling * xScale * 8;
        // The row count is the current array length divided by the output row width, so any
        // partial row at the end is dropped.
        int maxHeight = buff[0][this.component].length / dstBlockSize;
        byte[] dst = new byte[dstBlockSize * maxHeight];
        int y = 0, sy = 0;
        while (y < maxHeight) {
            int x = 0, sx = 0;
            while (sx < this.spec.horizontalSampling * 8) {
                // Source samples are read with the output stride, so source row sy starts at sy *
                // dstWidth and only its first horizontalSampling * 8 entries are used.
                byte px = buff[0][this.component][sy * dstWidth + sx];
                int i = this.spec.getPackedHigh() & 255;
                while (i > 0) {
                    dst[y * dstWidth + x] = px;
                    x++;
                    i--;
                }
                sx++;
            }
            // With maxVerticalSampling 2 and getLowNibble() 1, yScale is 2. Each source row then
            // yields one written row plus one copy of it, and y advances by 2 while sy advances by
            // 1.
            if (yScale > 1) {
                for (int repeat = 1; repeat < yScale; repeat++) {
                    // Row y is given as the source and row y + 1 as the target, and the length is
                    // one output row's worth of repeated samples.
                    ArrayCopier.copy(dst, y * dstWidth, dst, (y + 1) * dstWidth, this.spec.horizontalSampling * 8 * (this.spec.getPackedHigh() & 255));
                    y++;
                }
            }
            y++;
            sy++;
        }
        buff[0][this.component] = dst;
    }
}
