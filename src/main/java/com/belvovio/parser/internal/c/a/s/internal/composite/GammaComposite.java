/*
 * Wraps another Composite so that partly transparent source pixels are blended on linearised
 * colour values. createContext builds the delegate's context and hands it to
 * GammaCompositeContext. Its compose converts copies of source and destination to linear values
 * with a 2.2 power table, lets the inner context blend them into dstOut, then converts the results
 * for non-opaque pixels back with the 1/2.2 table. Source pixels with full alpha are not converted
 * in either direction.
 */
package com.belvovio.parser.internal.c.a.s.internal.composite;

import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements java.awt.Composite {

    private java.awt.Composite delegate;

    public GammaComposite(java.awt.Composite delegate) {
        this.delegate = delegate;
    }

    public java.awt.CompositeContext createContext(java.awt.image.ColorModel srcColorModel, java.awt.image.ColorModel dstColorModel, java.awt.RenderingHints hints) {

        // The delegate's context is created with the same colour models and hints, so the inner
        // blend works on the pixel layout this context reads and writes.
        return new GammaCompositeContext(delegate.createContext(srcColorModel, dstColorModel, hints), srcColorModel, dstColorModel, hints);
    }

    private static class GammaCompositeContext implements java.awt.CompositeContext {

        private java.awt.CompositeContext inner;
        private java.awt.image.ColorModel srcColorModel;
        private java.awt.image.ColorModel dstColorModel;
        private java.awt.RenderingHints hints;

        public GammaCompositeContext(java.awt.CompositeContext inner, java.awt.image.ColorModel srcColorModel, java.awt.image.ColorModel dstColorModel, java.awt.RenderingHints hints) {

            this.inner = inner;
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
            this.hints = hints;
        }

        public void dispose() {

        }

        public void compose(java.awt.image.Raster srcOrigin,
                            java.awt.image.Raster dstInOrigin,
                            java.awt.image.WritableRaster dstOut) {

            // The conversion writes into these copies, so the caller's source and destination
            // rasters keep their values; only pixels inside the intersection of both bounds are
            // visited.
            java.awt.image.WritableRaster srcRaster = srcOrigin.createCompatibleWritableRaster();
            java.awt.image.WritableRaster dstRaster = dstInOrigin.createCompatibleWritableRaster();
            java.awt.Rectangle rectangle = srcRaster.getBounds().intersection(dstRaster.getBounds());

            // Scratch element arrays, one per colour model, are reused for every pixel read and
            // write in both loops.
            Object srcElements = srcColorModel.getDataElements(0, null);
            Object dstElements = dstColorModel.getDataElements(0, null);

            int maxX = rectangle.x + rectangle.width;
            int maxY = rectangle.y + rectangle.height;
            int width = maxX - rectangle.x;
            int height = maxY - rectangle.y;
            // Holds the positions whose source alpha is 255; these pixels are neither linearised
            // nor converted back.
            Map<Integer, Boolean> opaquePixels = new HashMap<Integer, Boolean>();

            for (int x = rectangle.x; x < maxX; x++) {

                for (int y = rectangle.y; y < maxY; y++) {

                    int srcRGB = srcColorModel.getRGB(srcOrigin.getDataElements(x, y, srcElements));
                    int dstRGB = dstColorModel.getRGB(dstInOrigin.getDataElements(x, y, dstElements));

                    int srcAlpha = (srcRGB >> 24) & 0xFF;
                    int dstAlpha = (dstRGB >> 24) & 0xFF;

                    // An opaque source pixel is copied as is; for any other alpha, both source and
                    // destination colours are linearised, so a channel value of 128 becomes 56.
                    if (srcAlpha == 0xFF) {
                        opaquePixels.put(x + y * width, true);
                    } else {
                        srcRGB = GammaTable.toLinear.correct(srcRGB);
                        dstRGB = GammaTable.toLinear.correct(dstRGB);
                    }

                    srcRaster.setDataElements(x, y, srcColorModel.getDataElements(srcRGB, srcElements));
                    dstRaster.setDataElements(x, y, dstColorModel.getDataElements(dstRGB, dstElements));
                }
            }

            // The inner composite blends the prepared copies and writes the result into dstOut.
            inner.compose(srcRaster, dstRaster, dstOut);

            // When every visited pixel was opaque, nothing was linearised, so there is nothing to
            // undo.
            if (opaquePixels.size() == width * height)
                return;

            for (int x = rectangle.x; x < maxX; x++) {

                for (int y = rectangle.y; y < maxY; y++) {

                    if (opaquePixels.containsKey(x + y * width))
                        continue;

                    int dstRGB = dstColorModel.getRGB(dstOut.getDataElements(x, y, dstElements));

                    // Returns to gamma-encoded values: 56 maps back to 128, while 0 and 255 map to
                    // themselves.
                    int resultRGB = GammaTable.toSrgb.correct(dstRGB);

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGB, dstElements));
                }
            }
        }
    }

    /**
     * Lookup from an 8-bit channel value i to 255·(i/255)^gamma, rounded, with one shared instance
     * for each direction.
     */
    public static class GammaTable {
        private static final GammaTable toLinear = new GammaTable(2.2);
        private static final GammaTable toSrgb = new GammaTable(1 / 2.2);
        private int[] table;

        private GammaTable(double gamma) {
            this.table = buildTable(gamma);
        }

        private int[] buildTable(double gamma) {

            int max = 255;

            int[] table = new int[256];

            for (int i = 0; i < table.length; i++) {

                table[i] = (int) Math.round(255 * Math.pow(i / (double) max, gamma));
            }

            return table;
        }

        /**
         * Alpha keeps its byte; red, green and blue each go through the table, so every channel of
         * the result stays within 0..255.
         */
        public int correct(int argb) {

            return (((argb >> 24) & 0xFF) << 24) |
                    (table[(argb >> 16) & 0xFF] << 16) |
                    (table[(argb >> 8) & 0xFF] << 8) |
                    (table[(argb >> 0) & 0xFF] << 0);
        }
    }
}
