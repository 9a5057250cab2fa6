/*
 * Composites a source raster onto a destination by keeping only the source color bits that are
 * clear in the destination (source AND NOT destination), pixel by pixel over the overlap of the
 * two rasters. The inherited flagEnabled picks one of two modes. The hard mode skips source pixels
 * with alpha below 128 and writes the result fully opaque. The soft mode skips only fully
 * transparent source pixels and blends the result over the destination with source-over alpha.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndNotComposite extends BaseCompositeContext {
    public AndNotComposite(ColorModel colorModel, ColorModel colorModel2, RenderingHints hints) {
        super(colorModel, colorModel2, hints);
    }

    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
        Object destination = null;
        Object inputData = null;
        // Each color model allocates one pixel buffer in its own transfer type, and the reads and
        // writes below pass these two buffers back in rather than asking for a fresh one per
        // pixel.
        destination = this.srcColorModel.getDataElements(0, destination);
        inputData = this.dstColorModel.getDataElements(0, inputData);
        // When the rasters do not overlap, the intersection has zero or negative size, so these
        // end coordinates stop both loops before any pixel is read.
        int boundX2 = bounds.x + bounds.width;
        int boundY2 = bounds.y + bounds.height;
        if (this.flagEnabled == true) {
            for (int i = bounds.x; i < boundX2; i++) {
                for (int j = bounds.y; j < boundY2; j++) {
                    int sourcePixel = this.srcColorModel.getRGB(src.getDataElements(i, j, destination));
                    int srcAlpha = (sourcePixel >> 24) & 0xff;
                    if (srcAlpha < 128) continue;

                    int finalPixel = sourcePixel;
                    int inputPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));

                    // Inverting the whole ARGB word also masks the alpha byte, which the next step
                    // overwrites; for example source RGB 0xF0F0F0 and destination RGB 0x0F0FFF
                    // give 0xF0F000.
                    finalPixel = (finalPixel & ~inputPixel);

                    finalPixel = (finalPixel | (0xff << 24));

                    // inputData can be reused as the output buffer here because the destination
                    // pixel was already decoded into inputPixel.
                    dstOut.setDataElements(i, j, this.dstColorModel.getDataElements(finalPixel, inputData));
                }
            }
        }
        else
        {
            for (int i = bounds.x; i < boundX2; i++) {
                for (int j = bounds.y; j < boundY2; j++) {
                    int sourcePixel = this.srcColorModel.getRGB(src.getDataElements(i, j, destination));

                    int srcAlpha = (sourcePixel >> 24) & 0xff;

                    if (srcAlpha == 0) continue;

                    int inputPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));

                    int finalPixel = sourcePixel;
                    finalPixel = (finalPixel & ~inputPixel);

                    int inputAlpha = (inputPixel >> 24) & 0xff;

                    // Only the RGB of the AND NOT result is used; its alpha byte is ignored and
                    // the source alpha weights it instead, premultiplied for the source-over
                    // formula below.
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
                } // for
            } // for
        } // if
    }
}
