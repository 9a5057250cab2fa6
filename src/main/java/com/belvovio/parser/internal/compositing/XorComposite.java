/*
 * Combines source and destination by bitwise XOR over the overlap of both rasters, so equal bits
 * cancel. flagEnabled picks one of two modes. The hard mode XORs the whole ARGB word of every
 * pixel with no alpha test. The soft mode skips faint or black source pixels and blends the XOR
 * color over the destination with source-over. In both modes, identical source and destination
 * pixels produce 0, a fully transparent black.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XorComposite extends BaseCompositeContext {
    public XorComposite(ColorModel colorModel, ColorModel colorModel2, RenderingHints hints) {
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
                    int dstInPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));
                    // Alpha bytes are XORed too, so two opaque pixels cancel each other's alpha.
                    // Any nonzero result is then forced opaque: 0xFFFF0000 with 0xFF00FF00 gives
                    // 0xFFFFFF00.
                    int finalPixel = sourcePixel ^ dstInPixel;
                    // Pixels that differ only in alpha give a nonzero XOR with RGB 0, and so end
                    // up opaque black.
                    if (finalPixel != 0) finalPixel |= (255 << 24);
                    dstOut.setDataElements(i, j, this.dstColorModel.getDataElements(finalPixel, inputData));
                }
            }
        } else {
            for (int i = bounds.x; i < boundX2; i++) {
                for (int j = bounds.y; j < boundY2; j++) {
                    int srcPixel = this.srcColorModel.getRGB(src.getDataElements(i, j, destination));
                    int srcAlpha = (srcPixel >> 24) & 0xff;
                    // A source pixel is skipped when its alpha is below 128 or its RGB is black,
                    // since XOR with zero bits would leave the destination color as it is.
                    if (srcAlpha < 128 || (srcPixel & 0xffffff) == 0) continue;
                        int inputPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));
                        int inputAlpha = (inputPixel >> 24) & 0xff;

                        // The comparison covers alpha as well, so equal colors with different
                        // alpha fall through to the XOR blend.
                        if (srcPixel == inputPixel) {
                            int finalPixel = 0;
                            dstOut.setDataElements(i, j, this.dstColorModel.getDataElements(finalPixel, inputData));
                        } else {
                            // The XOR word's alpha is ignored. The source alpha, at least 128
                            // here, weights its RGB, so out_a stays positive.
                            int finalPixel = srcPixel ^ inputPixel;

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
                }
            }
        }
    }
}
