/*
 * Provides a Composite that mixes each source channel with the matching destination channel by an
 * opacity taken from the PictureDecoder settings it was built with. createContext returns an inner
 * context that reads those settings anew on each compose call and can reach them through the
 * enclosing instance. Unlike the logical composites, this one writes every pixel in the overlap,
 * fully transparent source pixels included.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import com.belvovio.parser.internal.emf.records2.PictureDecoder;

public class BlendComposite implements Composite {
    private PictureDecoder settings;

    public BlendComposite(PictureDecoder settings) {
        this.settings = settings;
    }

    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    private class BlendContext implements CompositeContext {
        private ColorModel srcModel, dstModel;

        /**
         * The hints are accepted to match createContext but are neither stored nor used.
         */
        private BlendContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            this.srcModel = srcModel;
            this.dstModel = dstModel;
        }

        public void dispose() {
        }

        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());

            int width = bounds.x + bounds.width;
            int height = bounds.y + bounds.height;

            Object srcElem = srcModel.getDataElements(0, null);
            Object dstElem = dstModel.getDataElements(0, null);

            // Only the low byte of getBitDepth() is used, giving 0 to 255; in the first mode 255
            // copies the source and 0 keeps the destination.
            int opacity = BlendComposite.this.settings.getBitDepth() & 0xFF;

            for (int i = bounds.x; i < width; i++) {
                for (int j = bounds.y; j < height; j++) {
                    int srcPixel = srcModel.getRGB(src.getDataElements(i, j, srcElem));
                    int srct = (srcPixel >> 24) & 0xFF;
                    int srcr = (srcPixel >> 16) & 0xFF;
                    int srcg = (srcPixel >> 8) & 0xFF;
                    int srcb = (srcPixel >> 0) & 0xFF;

                    int dstPixel = dstModel.getRGB(dstIn.getDataElements(i, j, dstElem));
                    int dstt = (dstPixel >> 24) & 0xFF;
                    int dstr = (dstPixel >> 16) & 0xFF;
                    int dstg = (dstPixel >> 8) & 0xFF;
                    int dstb = (dstPixel >> 0) & 0xFF;

                    int t, r, g, b;
                    // With getNeedsAlphaFix() zero the destination weight is 1 - opacity;
                    // otherwise it is 1 - source alpha, so an opaque source hides the destination
                    // while the source is still scaled by opacity.
                    if (BlendComposite.this.settings.getNeedsAlphaFix() == 0) {
                        r = blendChannel(srcr, dstr, opacity);
                        g = blendChannel(srcg, dstg, opacity);
                        b = blendChannel(srcb, dstb, opacity);
                        t = blendChannel(srct, dstt, opacity);
                    } else {
                        r = blendChannel(srcr, dstr, opacity, srct);
                        g = blendChannel(srcg, dstg, opacity, srct);
                        b = blendChannel(srcb, dstb, opacity, srct);
                        t = blendChannel(srct, dstt, opacity, srct);
                    }

                    int rPixel = (t << 24) + (r << 16) + (g << 8) + (b << 0);

                    dstOut.setDataElements(i, j, dstModel.getDataElements(rPixel, dstElem));
                }
            }
        }

        private int blendChannel(int srcChannel, int dstChannel, int opacity) {
            // The int cast truncates: opacity 128, source 200 and destination 100 give 200*0.502 +
            // 100*0.498 = 150.2, stored as 150.
            int result = (int) ((srcChannel * (opacity / 255.0f)) + (dstChannel * (1 - opacity / 255.0f)));

            if (result > 255) result = 255;

            return result;
        }

        private int blendChannel(int srcChannel, int dstChannel, int opacity, int srcAlpha) {
            // The two weights need not add to one, so the sum can pass 255: source alpha 0,
            // opacity 128 and both channels 200 give 100.4 + 200, clamped to 255.
            int result = (int) ((srcChannel * (opacity / 255.0f)) + (dstChannel * (1 - (srcAlpha) / 255.0f)));

            if (result > 255) result = 255;

            return result;
        }
    }
}
