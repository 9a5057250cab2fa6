/*
 * Java2D composite context that inverts the destination under the source's shape. The source's own
 * colour is ignored; its alpha only controls how strongly the bitwise complement of the
 * destination RGB replaces the destination.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertedBlend extends BlendContextBase {
    public InvertedBlend(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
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
                // Transparent source pixels are left unwritten, which also keeps the output alpha
                // divisor non-zero.
                if (sA == 0) {
                    continue;
                }

                // Retrieve and invert destination pixel.
                dstPixel = dstIn.getDataElements(x, y, dstPixel);
                int dstPixelRGBA = dstColorModel.getRGB(dstPixel);
                // Complementing the whole int also flips the alpha byte, but only the RGB bytes of
                // this value are read below.
                int invertedPixel = ~dstPixelRGBA;

                int dA = (dstPixelRGBA >> 24) & 0xff;

                float sAFP = sA / 255f, dAFP = dA / 255f;
                // For destination 0xFF204060 the inverted channels are 0xDF, 0xBF and 0x9F, each
                // scaled by source alpha.
                float sRFP = (((invertedPixel & 0x00FF0000) >> 16) / 255f) * sAFP;
                float sGFP = (((invertedPixel & 0x0000FF00) >> 8) / 255f) * sAFP;
                float sBFP = (((invertedPixel & 0x000000FF)) / 255f) * sAFP;
                float dRFP = (((dstPixelRGBA & 0x00FF0000) >> 16) / 255f) * dAFP;
                float dGFP = (((dstPixelRGBA & 0x0000FF00) >> 8) / 255f) * dAFP;
                float dBFP = (((dstPixelRGBA & 0x000000FF)) / 255f) * dAFP;

                // With an opaque source over an opaque destination, the example above yields
                // 0xFFDFBF9F. At half opacity, each channel lands about midway between the
                // inverted and the original value.
                float oAFP = sAFP + dAFP * (1 - sAFP);

                // desBlend.SrcBlend=Blend.SrcBlend + Blend.DstBlend - Blend.SrcBlend * Blend.DstBlend
                float aFP = oAFP;
                float rFP = (sRFP + dRFP * (1 - sAFP)) / aFP;
                float gFP = (sGFP + dGFP * (1 - sAFP)) / aFP;
                float bFP = (sBFP + dBFP * (1 - sAFP)) / aFP;

                // Clamping keeps each channel in one byte before packing.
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
