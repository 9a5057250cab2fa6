/*
 * Java2D composite context that merges each source pixel into the destination by bitwise AND of
 * their packed ARGB values; Graphics2D calls it once per tile. The inherited hintEnabled flag
 * chooses the loop. One loop writes an opaque pixel: the AND result, or the source where the
 * destination is fully transparent black. The other alpha-blends the AND result over the
 * destination. Where the destination is nearly transparent, it instead writes a black pixel whose
 * opacity follows the source's darkness.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndBlend extends BlendContextBase {
    public AndBlend(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only pixels inside both src and dstIn are visited; pixels of dstOut outside that area
        // are not written.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        // These buffers, in each color model's transfer type, are refilled for every pixel instead
        // of allocating one per pixel.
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

                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int argb = 0;
                    // An ARGB of exactly 0 would turn any AND into 0, so over fully transparent
                    // black the source is copied unchanged.
                    if (dstPixelRGBA == 0) {
                        argb = srcPixelRGBA;
                    } else {
                        argb = srcPixelRGBA & dstPixelRGBA;
                    }

                    // Forcing the alpha byte makes this path always opaque: source 0xFFFF8000 with
                    // destination 0xFF00FF00 writes 0xFF008000.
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
                    // Skipping a fully transparent source leaves that pixel unwritten and keeps
                    // the output alpha, used as a divisor below, above zero.
                    if (sA == 0) {
                        continue;
                    }

                    // Retrieve destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstColorModel.getRGB(dstPixel);

                    int dA = (dstPixelRGBA >> 24) & 0xff;

                    // Destination alpha above 25 of 255 gets the blended AND; fainter destination
                    // pixels take the grayscale fallback.
                    if (dA > alphaThreshold) {
                        int andPixel = srcPixelRGBA & dstPixelRGBA;

                        // Source-over with premultiplied channels, where the AND result's own
                        // alpha is ignored in favour of sA. With sA 128 and dA 255 the output
                        // alpha is 1, and each channel is about half AND result, half destination.
                        float sAFP = sA / 255f, dAFP = dA / 255f;
                        float sRFP = (((andPixel & 0x00FF0000) >> 16) / 255f) * sAFP;
                        float sGFP = (((andPixel & 0x0000FF00) >> 8) / 255f) * sAFP;
                        float sBFP = (((andPixel & 0x000000FF)) / 255f) * sAFP;
                        float dRFP = (((dstPixelRGBA & 0x00FF0000) >> 16) / 255f) * dAFP;
                        float dGFP = (((dstPixelRGBA & 0x0000FF00) >> 8) / 255f) * dAFP;
                        float dBFP = (((dstPixelRGBA & 0x000000FF)) / 255f) * dAFP;

                        float oAFP = sAFP + dAFP * (1 - sAFP);

                        // desBlend.SrcBlend=Blend.SrcBlend + Blend.DstBlend - Blend.SrcBlend * Blend.DstBlend
                        float aFP = oAFP;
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
                        // Shift binds looser than the arithmetic, so only alpha is set and RGB
                        // stays black: opaque white gives alpha 0, opaque black gives alpha 255.
                        argb |= (255 - gray) * sA / 255 << 24;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(argb, dstPixel));
                    }
                }
            }
        }
    }
}
