/*
 * Java2D Composite that draws a source at a fixed opacity taken from a BitmapRecord. createContext
 * hands Graphics2D a fresh BlendContext for the color models involved, and that context's compose
 * reads the record on every call. The first flag supplies the opacity. The second picks between
 * plain linear interpolation and a variant that weights the destination by the source's own alpha.
 */
package com.belvovio.parser.internal.render.composite;

import com.belvovio.parser.internal.c.a.e.internal.bitmaps.BitmapRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class OpacityComposite implements Composite {
    /**
     * Held by reference and read on each compose, so changes to the record affect later drawing.
     */
    private BitmapRecord settings;

    public OpacityComposite(BitmapRecord settings) {
        this.settings = settings;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    /**
     * Inner class, so compose can reach the enclosing settings; the hints argument is accepted but
     * not stored.
     */
    private class BlendContext implements CompositeContext {
        private ColorModel srcModel;
        private ColorModel dstModel;

        private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            this.srcModel = srcColorModel;
            this.dstModel = dstColorModel;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

            Object srcPixel = srcModel.getDataElements(0, null);
            Object dstPixel = dstModel.getDataElements(0, null);
            int maxX = rectangle.x + rectangle.width;
            int maxY = rectangle.y + rectangle.height;
            // Masking keeps the low eight bits, so the opacity always lies in 0 to 255.
            int alpha = settings.getFirstFlag() & 0xFF;

            // Unlike the blend contexts, no pixel is skipped: every pixel in the overlap is
            // rewritten, including where the source is transparent.
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    // Retrieve source pixel.
                    srcPixel = src.getDataElements(x, y, srcPixel);
                    int srcPixelRGBA = srcModel.getRGB(srcPixel);

                    int sA = (srcPixelRGBA >> 24) & 0xff;
                    int sR = (srcPixelRGBA >> 16) & 0xff;
                    int sG = (srcPixelRGBA >> 8) & 0xff;
                    int sB = (srcPixelRGBA >> 0) & 0xff;

                    // Retrieve destination pixel.
                    dstPixel = dstIn.getDataElements(x, y, dstPixel);
                    int dstPixelRGBA = dstModel.getRGB(dstPixel);

                    int dA = (dstPixelRGBA >> 24) & 0xff;
                    int dR = (dstPixelRGBA >> 16) & 0xff;
                    int dG = (dstPixelRGBA >> 8) & 0xff;
                    int dB = (dstPixelRGBA >> 0) & 0xff;

                    int a = 0, r = 0, g = 0, b = 0;

                    // A second flag of 0 gives a plain fade: opacity 128 mixes channel 200 with
                    // 100 into 150.
                    if (settings.getSecondFlag() == 0) {
                        r = blendChannel(sR, dR, alpha);
                        g = blendChannel(sG, dG, alpha);
                        b = blendChannel(sB, dB, alpha);
                        a = blendChannel(sA, dA, alpha);
                    } else {
                        r = blendChannelWithAlpha(sR, dR, alpha, sA);
                        g = blendChannelWithAlpha(sG, dG, alpha, sA);
                        b = blendChannelWithAlpha(sB, dB, alpha, sA);
                        a = blendChannelWithAlpha(sA, dA, alpha, sA);
                    }

                    // Each channel is already capped at 255 by the helpers and is never negative,
                    // so the byte-wise sum does not carry.
                    int argb = (a << 24) + (r << 16) + (g << 8) + (b << 0);
                    dstOut.setDataElements(x, y, dstModel.getDataElements(argb, dstPixel));
                }
            }
        }

        /**
         * Blends two channels (src and dst) using the specified opacity.
         *
         * @param src Source channel value.
         * @param dst Destination channel value.
         * @param p Opacity.
         * @return The blended value.
         */
        private int blendChannel(int src, int dst, int p) {
            int blended = (int) (src * (p / 255f) + dst * (1 - p / 255f));
            if (blended > 255) {
                return 255;
            }
            return blended;
        }

        /**
         * Same as blendChannel, except the destination keeps (1 - source alpha) of its value. With
         * opacity 255, source alpha 0 and channels 200 and 100, the sum 300 is clamped to 255.
         */
        private int blendChannelWithAlpha(int src, int dst, int p, int alpha) {
            int blended = (int) (src * (p / 255f) + dst * (1 - alpha / 255f));
            if (blended > 255) {
                return 255;
            }
            return blended;
        }
    }
}
