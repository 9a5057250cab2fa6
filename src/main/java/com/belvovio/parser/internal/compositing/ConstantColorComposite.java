/*
 * Paints a fixed color through the source raster used as a mask. The source pixel's alpha sets how
 * strongly the color covers the destination, and the source RGB is ignored. Fully transparent
 * source pixels are skipped, and every other pixel in the overlap is blended over the destination
 * with the source-over rule. Unlike its sibling contexts, this class has no separate flagEnabled
 * mode.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ConstantColorComposite extends BaseCompositeContext {
    /**
     * Only the RGB bytes of this ARGB value are read; its alpha byte plays no part.
     */
    private int color;
    public ConstantColorComposite(int color, ColorModel colorModel, ColorModel colorModel2, RenderingHints hints) {
        super(colorModel, colorModel2, hints);
        this.color = color;
    }

    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
        Object destination = null;
        Object inputData = null;
        destination = this.srcColorModel.getDataElements(0, destination);
        inputData = this.dstColorModel.getDataElements(0, inputData);
        int boundX2 = bounds.x + bounds.width;
        int boundY2 = bounds.y + bounds.height;
        for (int i = bounds.x; i < boundX2; i++) {
            for (int j = bounds.y; j < boundY2; j++) {
                int sourcePixel = this.srcColorModel.getRGB(src.getDataElements(i, j, destination));

                int srcAlpha = (sourcePixel >> 24) & 0xff;

                if (srcAlpha == 0) continue;

                int inputPixel = this.dstColorModel.getRGB(dstIn.getDataElements(i, j, inputData));

                int finalPixel = this.color;

                int inputAlpha = (inputPixel >> 24) & 0xff;

                float src_a = (float) srcAlpha / 0xff;
                float src_r = ((float) ((finalPixel & 0x00ff0000) >> 16) / 0xff) * src_a;
                float src_g = ((float) ((finalPixel & 0x0000ff00) >> 8) / 0xff) * src_a;
                float src_b = ((float) (finalPixel & 0x000000ff) / 0xff) * src_a;

                float dst_a = (float) inputAlpha / 0xff;
                float dst_r = ((float) ((inputPixel & 0x00ff0000) >> 16) / 0xff) * dst_a;
                float dst_g = ((float) ((inputPixel & 0x0000ff00) >> 8) / 0xff) * dst_a;
                float dst_b = ((float) (inputPixel & 0x000000ff) / 0xff) * dst_a;

                // As an example of source-over, take source alpha 128 (0.502), color red 200 and
                // an opaque destination red 100. out_a is then 1, and red becomes 200*0.502 +
                // 100*0.498 = 150.2, rounded to 150. Because the source alpha here is above zero,
                // out_a cannot be zero.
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
