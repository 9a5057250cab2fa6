/*
 * Inverts the destination's colors wherever the source raster has coverage. The source's own color
 * is ignored, and its alpha sets how much of the inverted destination is blended back over the
 * original with source-over. Fully transparent source pixels are skipped and their destination
 * pixels are not written; this class has no flagEnabled mode.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertComposite extends BaseCompositeContext {
    public InvertComposite(ColorModel colorModel, ColorModel colorModel2, RenderingHints hints) {
        super(colorModel, colorModel2, hints);
    }

    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Pixels are visited column by column, and only over the overlap of the source and
        // destination bounds.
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

                int finalPixel = inputPixel;
                // The complement flips all four bytes, but only the RGB bytes are read below;
                // opaque 0x204060 turns into 0xDFBF9F.
                finalPixel = ~finalPixel;

                int inputAlpha = (inputPixel >> 24) & 0xff;

                // Source alpha weights the inverted color: alpha 128 over an opaque channel of
                // 0x20 gives 223*0.502 + 32*0.498, about 127.9, rounded to 128, so half coverage
                // pulls each channel toward mid grey.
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
