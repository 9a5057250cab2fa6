/*
 * Java2D composite context that merges source and destination as source OR NOT destination over
 * packed ARGB. Both loops treat destination alpha of 25 or less as empty and write white there,
 * with an alpha taken from the source's gray level. Over covered destination pixels, the
 * hintEnabled path writes the opaque OR NOT result and the other path alpha-blends it with
 * source-over.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrNotBlend extends BlendContextBase {
    public OrNotBlend(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        // Reused pixel buffers, one per color model, so the loops do not allocate per pixel.
        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);
        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;
        if (hintEnabled) {
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    // Retrieve source pixel.
                    srcPixel = src.getDataElements(x, y, srcPixel);
                    int srcPixelRGBA = srcColorModel.getRGB(srcPixel);

                    int sA = (srcPixelRGBA >> 24) & 0xff;
                    // The hint path ignores source pixels below half opacity, leaving them
                    // unwritten.
                    if (sA < 128) {
                        continue;
                    }

                    // Retrieve and negate destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int dA = (dstPixelRGBA >> 24) & 0xff;

                    int argb = 0;
                    if (dA > alphaThreshold) {
                        // OR-ing in 0xFF000000 forces full opacity whatever the source alpha byte.
                        // For example, source 0xFF102030 over 0xFFF0F0F0 ORs with 0x000F0F0F to
                        // give 0xFF1F2F3F.
                        argb = 0xFF000000 | srcPixelRGBA | ~dstPixelRGBA;
                    } else {
                        int r = (srcPixelRGBA & 0x00FF0000) >> 16;
                        int g = (srcPixelRGBA & 0x0000FF00) >> 8;
                        int b = (srcPixelRGBA & 0x000000FF);
                        // Integer mean of the three channels: 90, 120 and 150 give 120, which
                        // becomes alpha 0x78 over white.
                        int gray = (r + g + b) / 3;
                        // RGB is white and alpha follows the source brightness.
                        argb = 0xFFFFFF | gray << 24;
                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(argb, dstPixel));
                }
            }
        } else {
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    // Retrieve source pixel.
                    srcPixel = src.getDataElements(x, y, srcPixel);
                    int srcPixelRGBA = srcColorModel.getRGB(srcPixel);

                    int sA = (srcPixelRGBA >> 24) & 0xff;
                    // Fully transparent source pixels are skipped, which also keeps the output
                    // alpha used as a divisor above zero.
                    if (sA == 0) {
                        continue;
                    }

                    // Retrieve and negate destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int dA = (dstPixelRGBA >> 24) & 0xff;

                    // Same 25-of-255 coverage test as the hint path, using the shared
                    // alphaThreshold.
                    if (dA > alphaThreshold) {
                        int ornotPixel = srcPixelRGBA | ~dstPixelRGBA;

                        float sAFP = sA / 255f, dAFP = dA / 255f;
                        // Only the OR NOT colour bits are used, weighted by sA; the destination is
                        // weighted by dA and then by (1 - sA) in the sums below.
                        float sRFP = (((ornotPixel & 0x00FF0000) >> 16) / 255f) * sAFP;
                        float sGFP = (((ornotPixel & 0x0000FF00) >> 8) / 255f) * sAFP;
                        float sBFP = (((ornotPixel & 0x000000FF)) / 255f) * sAFP;
                        float dRFP = (((dstPixelRGBA & 0x00FF0000) >> 16) / 255f) * dAFP;
                        float dGFP = (((dstPixelRGBA & 0x0000FF00) >> 8) / 255f) * dAFP;
                        float dBFP = (((dstPixelRGBA & 0x000000FF)) / 255f) * dAFP;

                        float oAFP = sAFP + dAFP * (1 - sAFP);

                        // desBlend.SrcBlend=Blend.SrcBlend + Blend.DstBlend - Blend.SrcBlend * Blend.DstBlend
                        float aFP = oAFP;
                        // With an opaque source the output alpha is 1 and each channel equals the
                        // OR NOT colour, matching the hint path.
                        float rFP = (sRFP + dRFP * (1 - sAFP)) / aFP;
                        float gFP = (sGFP + dGFP * (1 - sAFP)) / aFP;
                        float bFP = (sBFP + dBFP * (1 - sAFP)) / aFP;

                        int aInt = Math.min(255, Math.round(aFP * 255));
                        int rInt = Math.min(255, Math.round(rFP * 255));
                        int gInt = Math.min(255, Math.round(gFP * 255));
                        int bInt = Math.min(255, Math.round(bFP * 255));

                        int argb = (aInt << 24) + (rInt << 16) + (gInt << 8) + bInt;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(argb, dstPixel));
                    } else {
                        int argb = 0;
                        int r = (srcPixelRGBA & 0x00FF0000) >> 16;
                        int g = (srcPixelRGBA & 0x0000FF00) >> 8;
                        int b = (srcPixelRGBA & 0x000000FF);
                        int gray = (r + g + b) / 3;
                        // Same white fallback, but the gray alpha is scaled by source alpha: gray
                        // 120 at sA 128 gives alpha 60.
                        argb |= 0xFFFFFF | (gray * sA / 255) << 24;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(argb, dstPixel));
                    }
                }
            }
        }
    }
}
