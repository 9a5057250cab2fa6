/*
 * Java2D composite context that writes the bitwise NAND of source and destination ARGB values.
 * When hintEnabled is set, source pixels at least half opaque are replaced by the opaque NAND
 * result. Otherwise each visible source pixel alpha-blends the NAND colour over the destination
 * with source-over, weighted by the source's own alpha.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NandBlend extends BlendContextBase {
    public NandBlend(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        // Pixel buffers are allocated once here and reused through both loops.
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
                    // Below alpha 128 the source counts as absent in this path, and dstOut is not
                    // written there.
                    if (sA < 128) {
                        continue;
                    }

                    // Retrieve destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    // Example: 0xFFFF00FF NAND 0xFF0F0F0F is ~0xFF0F000F = 0x00F0FFF0, written
                    // below as 0xFFF0FFF0.
                    int argb = ~(srcPixelRGBA & dstPixelRGBA);

                    // The NAND of two opaque pixels has alpha 0, so the alpha byte is forced to
                    // 0xFF here.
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
                    // A zero source alpha is skipped, leaving that pixel unwritten and the output
                    // alpha divisor non-zero.
                    if (sA == 0) {
                        continue;
                    }

                    // Retrieve destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int nandPixel = ~(srcPixelRGBA & dstPixelRGBA);

                    int dA = (dstPixelRGBA >> 24) & 0xff;

                    float sAFP = sA / 255f, dAFP = dA / 255f;
                    // Only the NAND RGB is used; its alpha byte is replaced by sA, so a
                    // half-opaque source contributes half of the NAND colour.
                    float sRFP = (((nandPixel & 0x00FF0000) >> 16) / 255f) * sAFP;
                    float sGFP = (((nandPixel & 0x0000FF00) >> 8) / 255f) * sAFP;
                    float sBFP = (((nandPixel & 0x000000FF)) / 255f) * sAFP;
                    float dRFP = (((dstPixelRGBA & 0x00FF0000) >> 16) / 255f) * dAFP;
                    float dGFP = (((dstPixelRGBA & 0x0000FF00) >> 8) / 255f) * dAFP;
                    float dBFP = (((dstPixelRGBA & 0x000000FF)) / 255f) * dAFP;

                    float oAFP = sAFP + dAFP * (1 - sAFP);

                    // desBlend.SrcBlend=Blend.SrcBlend + Blend.DstBlend - Blend.SrcBlend * Blend.DstBlend
                    float aFP = oAFP;
                    // Dividing by the output alpha un-premultiplies; when the source is opaque the
                    // result is just the NAND colour.
                    float rFP = (sRFP + dRFP * (1 - sAFP)) / aFP;
                    float gFP = (sGFP + dGFP * (1 - sAFP)) / aFP;
                    float bFP = (sBFP + dBFP * (1 - sAFP)) / aFP;

                    // The clamp keeps float rounding from pushing a channel past one byte.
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
