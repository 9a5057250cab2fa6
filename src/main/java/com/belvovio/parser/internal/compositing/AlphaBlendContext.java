/*
 * Composites a source raster onto a destination pixel by pixel over the overlap of the two
 * rasters' bounds, using the bitwise NOT of the AND of source and destination colours. When
 * flagEnabled is set, that result replaces the destination for mostly opaque source pixels.
 * Otherwise it is blended over the destination by source alpha.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AlphaBlendContext extends BaseCompositeContext {

    public AlphaBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Both rasters are read at the same x and y, so only pixels inside both bounds are
        // visited.
        Rectangle dstInRect = src.getBounds().intersection(dstIn.getBounds());
        // These one-pixel buffers are reused by every getDataElements call below.
        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);
        int xmax = dstInRect.x + dstInRect.width;
        int ymax = dstInRect.y + dstInRect.height;
        if (flagEnabled) {
            // Only source pixels with alpha >= 128 are written, fully opaque.
            for (int x = dstInRect.x; x < xmax; x++) {
                for (int y = dstInRect.y; y < ymax; y++) {
                    int srcRGB = srcColorModel.getRGB(
                            src.getDataElements(x, y, srcPixel));
                    if (((srcRGB >> 24) & 0xFF) >= 128) {
                        int dstRGB = dstColorModel.getRGB(
                                dstIn.getDataElements(x, y, dstPixel));
                        // Alpha is forced to 255. For example, red 0xFFFF0000 AND green 0xFF00FF00
                        // gives 0xFF000000, which inverts to 0x00FFFFFF and is written as opaque
                        // white 0xFFFFFFFF.
                        int result = ~(srcRGB & dstRGB) | (0xFF << 24);
                        dstOut.setDataElements(x, y,
                                dstColorModel.getDataElements(result, dstPixel));
                    }
                }
            }
        } else {
            // Blend the inverted AND of source and destination over the destination.
            for (int x = dstInRect.x; x < xmax; x++) {
                for (int y = dstInRect.y; y < ymax; y++) {
                    int srcRGB = srcColorModel.getRGB(
                            src.getDataElements(x, y, srcPixel));
                    int srcA = (srcRGB >> 24) & 0xFF;
                    // Fully transparent source pixels leave the destination untouched.
                    if (srcA == 0) {
                        continue;
                    }
                    int dstRGB = dstColorModel.getRGB(
                            dstIn.getDataElements(x, y, dstPixel));
                    int result = ~(srcRGB & dstRGB);
                    int dstA = (dstRGB >> 24) & 0xFF;
                    // srcFactor is reused: first source alpha, then destination alpha, then one
                    // minus source alpha.
                    float srcFactor = srcA / 255.f;
                    float sR = (((result & 0x00FF0000) >> 16) / 255.f) * srcFactor;
                    float sG = (((result & 0x0000FF00) >> 8) / 255.f) * srcFactor;
                    float sB = ((result & 0x000000FF) / 255.f) * srcFactor;
                    srcFactor = dstA / 255.f;
                    float dR = (((dstRGB & 0x00FF0000) >> 16) / 255.f) * srcFactor;
                    float dG = (((dstRGB & 0x0000FF00) >> 8) / 255.f) * srcFactor;
                    float dB = ((dstRGB & 0x000000FF) / 255.f) * srcFactor;
                    srcFactor = 1.f - srcA / 255.f;
                    // This is source-over alpha. Because srcA is above zero, it is never zero, so
                    // the divisions below are defined. At srcA 255 the destination term drops out.
                    float alpha = srcA / 255.f + dstA / 255.f * srcFactor;
                    int r = Math.min(255, Math.round((sR + srcFactor * dR) / alpha * 255.f));
                    int g = Math.min(255, Math.round((sG + srcFactor * dG) / alpha * 255.f));
                    int b = Math.min(255, Math.round((sB + srcFactor * dB) / alpha * 255.f));
                    int a = Math.min(255, Math.round(alpha * 255.f));
                    // The channel fields don't overlap, so adding them packs the same ARGB value
                    // as OR would.
                    dstOut.setDataElements(x, y,
                            dstColorModel.getDataElements((a << 24) + (r << 16) + (g << 8) + b, dstPixel));
                }
            }
        }
    }
}
