/*
 * Java2D composite context that combines source and destination as source AND NOT destination over
 * packed ARGB, so the source keeps only the bits the destination lacks. With hintEnabled set,
 * source pixels of at least half opacity are replaced by the opaque result. Otherwise every
 * visible source pixel alpha-blends that result over the destination with source-over.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndNotBlend extends BlendContextBase {
    public AndNotBlend(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // The work area is the overlap of src and dstIn; nothing outside it is written.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);
        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        if (hintEnabled) {
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    // Retrieve source and destination pixel.
                    srcPixel = src.getDataElements(x, y, srcPixel);
                    int srcPixelRGBA = srcColorModel.getRGB(srcPixel);

                    int sA = (srcPixelRGBA >> 24) & 0xff;
                    // Source alpha below 128 acts as a hard mask in this path: such pixels leave
                    // dstOut unwritten.
                    if (sA < 128) {
                        continue;
                    }

                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int argb = srcPixelRGBA & ~dstPixelRGBA;

                    // Alpha is forced to 0xFF, so the complemented destination alpha does not leak
                    // in. Example: source 0xFFFFFFFF over 0xFF00FF00 gives 0x00FF00FF, written as
                    // 0xFFFF00FF.
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(0xFF000000 | argb, dstPixel));
                }
            }
        } else {
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    // Retrieve source pixel.
                    srcPixel = src.getDataElements(x, y, srcPixel);
                    int srcPixelRGBA = srcColorModel.getRGB(srcPixel);

                    int sA = (srcPixelRGBA >> 24) & 0xff;
                    // A zero source alpha is skipped; this also keeps the output alpha, a divisor
                    // below, non-zero.
                    if (sA == 0) {
                        continue;
                    }

                    // Retrieve destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int andnotPixel = srcPixelRGBA & ~dstPixelRGBA;

                    int dA = (dstPixelRGBA >> 24) & 0xff;

                    // Only the colour bits of the AND NOT result are used, weighted by the real
                    // source alpha; the destination is weighted by its own alpha times (1 - sA).
                    float sAFP = sA / 255f, dAFP = dA / 255f;
                    float sRFP = (((andnotPixel & 0x00FF0000) >> 16) / 255f) * sAFP;
                    float sGFP = (((andnotPixel & 0x0000FF00) >> 8) / 255f) * sAFP;
                    float sBFP = (((andnotPixel & 0x000000FF)) / 255f) * sAFP;
                    float dRFP = (((dstPixelRGBA & 0x00FF0000) >> 16) / 255f) * dAFP;
                    float dGFP = (((dstPixelRGBA & 0x0000FF00) >> 8) / 255f) * dAFP;
                    float dBFP = (((dstPixelRGBA & 0x000000FF)) / 255f) * dAFP;

                    float oAFP = sAFP + dAFP * (1 - sAFP);

                    // desBlend.SrcBlend=Blend.SrcBlend + Blend.DstBlend - Blend.SrcBlend * Blend.DstBlend
                    float aFP = oAFP;
                    // Dividing by the output alpha turns premultiplied sums back into plain
                    // channels; with sA 255 this reduces to the AND NOT colour, fully opaque.
                    float rFP = (sRFP + dRFP * (1 - sAFP)) / aFP;
                    float gFP = (sGFP + dGFP * (1 - sAFP)) / aFP;
                    float bFP = (sBFP + dBFP * (1 - sAFP)) / aFP;

                    int aInt = Math.min(255, Math.round(aFP * 255));
                    int rInt = Math.min(255, Math.round(rFP * 255));
                    int gInt = Math.min(255, Math.round(gFP * 255));
                    int bInt = Math.min(255, Math.round(bFP * 255));

                    int argb = (aInt << 24) + (rInt << 16) + (gInt << 8) + bInt;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(argb, dstPixel));
                }
            }
        }
    }
}
