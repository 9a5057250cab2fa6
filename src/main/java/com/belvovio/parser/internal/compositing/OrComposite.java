/*
 * Combines source and destination colors by bitwise OR over the overlap of both rasters, keeping
 * each color bit that is set in either. Where the destination alpha does not exceed alphaThreshold
 * (25), the OR is not used. The pixel becomes pure white instead, with the source's grey level as
 * alpha. flagEnabled chooses between two modes. The hard mode ignores source pixels below alpha
 * 128 and writes opaque results. The soft mode skips only transparent source pixels, blends the OR
 * over the destination with source-over and scales the grey alpha by source coverage.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrComposite extends BaseCompositeContext {
    public OrComposite(ColorModel colorModel, ColorModel colorModel2, RenderingHints hints) {
        super(colorModel, colorModel2, hints);
    }

    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
        Object destination = null;
        Object inputData = null;
        destination = this.srcColorModel.getDataElements(0, destination);
        inputData = this.dstColorModel.getDataElements(0, inputData);
        int boundX2 = bounds.x + bounds.width;
        int boundY2 = bounds.y + bounds.height;
        if (this.flagEnabled == true) {
            for (int i = bounds.x; i < boundX2; i++) {
                for (int j = bounds.y; j < boundY2; j++) {
                    int sourcePixel = this.srcColorModel.getRGB(src.getDataElements(i, j, destination));
                    int srcAlpha = (sourcePixel >> 24) & 0xff;
                    if (srcAlpha < 128) continue;

                    int inputPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));
                    int inputAlpha = (inputPixel >> 24) & 0xff;
                    int finalPixel = 0;
                    if (inputAlpha > this.alphaThreshold)
                    {
                       // For example, source 0x102030 OR destination 0x010203 gives RGB 0x112233,
                       // which is written opaque.
                       finalPixel = (sourcePixel | inputPixel | (0xff << 24));
                    }
                    else {
                        // Unlike the inverted variant, the mean is used directly as alpha. Source
                        // (30, 60, 90) gives alpha 60, so brighter sources leave more opaque
                        // white, and a black source yields a fully transparent pixel.
                        int grey = (((sourcePixel & 0x00ff0000) >> 16) + ((sourcePixel & 0x0000ff00) >> 8) + (sourcePixel & 0x000000ff)) / 3;
                        finalPixel = (0xffffff | (grey << 24));
                    }

                    dstOut.setDataElements(i, j, this.dstColorModel.getDataElements(finalPixel, inputData));
                }
            }
        } else {
            for (int i = bounds.x; i < boundX2; i++) {
                for (int j = bounds.y; j < boundY2; j++) {
                    int srcPixel = this.srcColorModel.getRGB(src.getDataElements(i, j, destination));
                    int srcAlpha = (srcPixel >> 24) & 0xff;
                    // The soft mode skips a pixel only when the source is fully transparent; a
                    // source alpha of 1 is already drawn.
                    if (srcAlpha == 0) continue;
                    int inputPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));
                    int inputAlpha = (inputPixel >> 24) & 0xff;
                    if (inputAlpha > this.alphaThreshold) {
                        // OR never lowers a channel, and the blend is a weighted mean of the OR
                        // value and the destination value, so no output channel falls below the
                        // destination's own.
                        int finalPixel = srcPixel | inputPixel;
                        // The OR word's alpha is not used; the source alpha alone weights it, and
                        // since that alpha is above zero, out_a cannot be zero.
                        float src_a = (float) srcAlpha / 0xff;
                        float src_r = ((float) ((finalPixel & 0x00ff0000) >> 16) / 0xff) * src_a;
                        float src_g = ((float) ((finalPixel & 0x0000ff00) >> 8) / 0xff) * src_a;
                        float src_b = ((float) (finalPixel & 0x000000ff) / 0xff) * src_a;

                        float dst_a = (float) inputAlpha / 0xff;
                        float dst_r = ((float) ((inputPixel & 0x00ff0000) >> 16) / 0xff) * dst_a;
                        float dst_g = ((float) ((inputPixel & 0x0000ff00) >> 8) / 0xff) * dst_a;
                        float dst_b = ((float) (inputPixel & 0x000000ff) / 0xff) * dst_a;

                        float out_a = src_a + (1 - src_a) * dst_a;
                        int a = Math.min(255, (int) (Math.round(out_a * 255)));
                        int r = Math.min(255, (int) (Math.round(((src_r + (1 - src_a) * dst_r) / out_a) * 255)));
                        int g = Math.min(255, (int) (Math.round(((src_g + (1 - src_a) * dst_g) / out_a) * 255)));
                        int b = Math.min(255, (int) (Math.round(((src_b + (1 - src_a) * dst_b) / out_a) * 255)));

                        finalPixel = (a << 24) + (r << 16) + (g << 8) + (b << 0);

                        dstOut.setDataElements(i, j, this.dstColorModel.getDataElements(finalPixel, inputData));
                    }
                    else {
                        int grey = (((srcPixel & 0x00ff0000) >> 16) + ((srcPixel & 0x0000ff00) >> 8) + (srcPixel & 0x000000ff)) / 3;
                        // The grey is scaled by coverage with integer division: grey 60 at source
                        // alpha 128 gives 128*60/255 = 30.
                        grey = ((srcAlpha * grey) / 0xff);
                        int finalPixel = (0xffffff | (grey << 24));
                        dstOut.setDataElements(i, j, this.dstColorModel.getDataElements(finalPixel, inputData));
                    }
                }
            }
        }
    }
}
