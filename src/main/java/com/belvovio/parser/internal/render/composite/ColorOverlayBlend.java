/*
 * Java2D composite context that paints a fixed color through the source's shape. Source pixels
 * contribute only their alpha, and the given color's RGB is blended over the destination with
 * source-over weights.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ColorOverlayBlend extends BlendContextBase {
    /**
     * Packed ARGB value; only its low 24 RGB bits are read, never its alpha byte.
     */
    private int color;

    public ColorOverlayBlend(int color, ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
        this.color = color;
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);
        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        for (int x = rectangle.x; x < maxX; x++) {
            for (int y = rectangle.y; y < maxY; y++) {
                // Retrieve source pixel.
                srcPixel = src.getDataElements(x, y, srcPixel);
                int srcPixelRGBA = srcColorModel.getRGB(srcPixel);

                int sA = (srcPixelRGBA >> 24) & 0xff;
                // Transparent source pixels leave the destination pixel unwritten, and skipping
                // them keeps the output alpha below from being zero.
                if (sA == 0) {
                    continue;
                }

                // Retrieve destination pixel.
                dstPixel = dstIn.getDataElements(x, y, dstPixel);
                int dstPixelRGBA = dstColorModel.getRGB(dstPixel);
                int colorRGBA = color;

                int dA = (dstPixelRGBA >> 24) & 0xff;

                // Overlay color channels are weighted by source alpha and destination channels by
                // destination alpha, then merged as color + destination × (1 - sA).
                float sAFP = sA / 255f, dAFP = dA / 255f;
                float sRFP = (((colorRGBA & 0x00FF0000) >> 16) / 255f) * sAFP;
                float sGFP = (((colorRGBA & 0x0000FF00) >> 8) / 255f) * sAFP;
                float sBFP = (((colorRGBA & 0x000000FF)) / 255f) * sAFP;
                float dRFP = (((dstPixelRGBA & 0x00FF0000) >> 16) / 255f) * dAFP;
                float dGFP = (((dstPixelRGBA & 0x0000FF00) >> 8) / 255f) * dAFP;
                float dBFP = (((dstPixelRGBA & 0x000000FF)) / 255f) * dAFP;

                float oAFP = sAFP + dAFP * (1 - sAFP);

                // desBlend.SrcBlend=Blend.SrcBlend + Blend.DstBlend - Blend.SrcBlend * Blend.DstBlend
                float aFP = oAFP;
                // Example: color 0xFF0000, source alpha 128 and an opaque blue destination give
                // output alpha 1, red about 128 and blue about 127.
                float rFP = (sRFP + dRFP * (1 - sAFP)) / aFP;
                float gFP = (sGFP + dGFP * (1 - sAFP)) / aFP;
                float bFP = (sBFP + dBFP * (1 - sAFP)) / aFP;

                int aInt = Math.min(255, Math.round(aFP * 255));
                int rInt = Math.min(255, Math.round(rFP * 255));
                int gInt = Math.min(255, Math.round(gFP * 255));
                int bInt = Math.min(255, Math.round(bFP * 255));

                // Each channel is clamped to 255, so the shifted sum packs without carries between
                // bytes.
                int argb = (aInt << 24) + (rInt << 16) + (gInt << 8) + bInt;
                dstOut.setDataElements(x, y, dstColorModel.getDataElements(argb, dstPixel));
            }
        }
    }
}
