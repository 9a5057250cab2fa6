/*
 * Wraps another AWT Composite so that translucent source pixels are blended on gamma-adjusted
 * color values. createContext asks the wrapped composite for its context and hands it to
 * GammaCompositeContext. Its compose copies source and destination and raises the colors of
 * non-opaque source pixels through the forward table. The wrapped context then blends the copies
 * into the output, and those same pixels are mapped back through the inverse table. GammaTable
 * supplies the two shared 256-entry tables.
 */
package com.belvovio.parser.internal.imaging.engine.drawing.internal.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements Composite {

    /**
     * Lookup table mapping each 8-bit channel value to round(255 * (value / 255) ^ gamma); FORWARD
     * uses gamma 2.2 and INVERSE uses 1/2.2.
     */
    public static class GammaTable {
        private static final double GAMMA = 2.2;
        private static final double INVERSE_GAMMA = 0.45454545454545453;
        private static final GammaTable FORWARD = new GammaTable(GAMMA);
        private static final GammaTable INVERSE = new GammaTable(INVERSE_GAMMA);
        private int[] table;

        private GammaTable(double gamma) {
            this.table = buildTable(gamma);
        }

        private int[] buildTable(double gamma) {
            int tableSize = 256;
            double maxValue = 255;
            int[] result = new int[256];

            for (int index = 0; index < result.length; index++) {
                // For index 128, FORWARD gives round(255 * 0.502^2.2) = 56, and INVERSE maps 56
                // back to 128, so mid-grays survive the round trip.
                result[index] = (int) Math.round(255 * Math.pow((double) index / 255, gamma));
            }
            return result;
        }

        /**
         * Leaves the alpha byte in bits 24 to 31 untouched and replaces red, green and blue each
         * with its table entry.
         */
        public int applyGamma(int argb) {
            return
                (((argb >> 24) & 0xFF) << 24) |
                (table[(argb >> 16) & 0xFF] << 16) |
                (table[(argb >> 8) & 0xFF] << 8) |
                (table[(argb >> 0) & 0xFF]);
        }
    }

    private static class GammaCompositeContext implements CompositeContext {

        private CompositeContext context;
        private ColorModel srcColorModel;
        private ColorModel dstColorModel;
        private RenderingHints hints;

        public GammaCompositeContext(CompositeContext context, ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            this.context = context;
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
            this.hints = hints;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void compose(Raster srcOrigin, Raster dstInOrigin, WritableRaster dstOut) {
            WritableRaster srcRaster = srcOrigin.createCompatibleWritableRaster();
            WritableRaster dstRaster = dstInOrigin.createCompatibleWritableRaster();
            Rectangle bounds = srcRaster.getBounds().intersection(dstRaster.getBounds());

            // Pixel holders allocated once and reused by every getDataElements call in both loops.
            Object srcPixel = srcColorModel.getDataElements(0, null);
            Object dstPixel = dstColorModel.getDataElements(0, null);

            int maxX = bounds.x + bounds.width;
            int maxY = bounds.y + bounds.height;
            int width = maxX - bounds.x;
            int height = maxY - bounds.y;

            // Keys of the pixels whose source alpha is 255; only pixels without a key are
            // converted back after blending.
            Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

            // Opaque source pixels are composed unchanged; the others are moved into gamma space first
            for (int x = bounds.x; x < maxX; x++) {
                for (int y = bounds.y; y < maxY; y++) {
                    int srcArgb = srcColorModel.getRGB(srcOrigin.getDataElements(x, y, srcPixel));
                    int dstArgb = dstColorModel.getRGB(dstInOrigin.getDataElements(x, y, dstPixel));

                    int srcAlpha = (srcArgb >> 24) & 0xFF;
                    int dstAlpha = (dstArgb >> 24) & 0xFF;

                    // Both values of an opaque pixel are still written to the copies unchanged, so
                    // the copies hold every pixel in bounds.
                    if (srcAlpha == 0xFF) {
                        map.put(x + (y * width), true);
                    } else {
                        srcArgb = GammaTable.FORWARD.applyGamma(srcArgb);
                        dstArgb = GammaTable.FORWARD.applyGamma(dstArgb);
                    }

                    srcRaster.setDataElements(x, y, srcColorModel.getDataElements(srcArgb, srcPixel));
                    dstRaster.setDataElements(x, y, dstColorModel.getDataElements(dstArgb, dstPixel));
                }
            }

            // The wrapped context blends the adjusted copies, not the original rasters, into
            // dstOut.
            context.compose(srcRaster, dstRaster, dstOut);

            // When every pixel in bounds was opaque, nothing was gamma-adjusted and the output is
            // already final.
            if (map.size() == (width * height)) {
                return;
            }

            // Bring the non-opaque pixels back out of gamma space
            for (int x = bounds.x; x < maxX; x++) {
                for (int y = bounds.y; y < maxY; y++) {
                    if (!map.containsKey(x + (y * width))) {
                        int argb = dstColorModel.getRGB(dstOut.getDataElements(x, y, dstPixel));
                        int linear = GammaTable.INVERSE.applyGamma(argb);
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(linear, dstPixel));
                    }
                }
            }
        }
    }

    private Composite composite;

    /**
     * Holds the composite whose blending rule is reused; a context for it is created on each
     * createContext call.
     */
    public GammaComposite(Composite composite) {
        this.composite = composite;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new GammaCompositeContext(composite.createContext(srcColorModel, dstColorModel, hints),
                srcColorModel,
                dstColorModel,
                hints);
    }
}
