package com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

/**
 * Replaces the target color and zero pixels with a specified value, then applies the inner pixel transform.
 */
public class ColorReplacingTransform implements IntPixelTransform {

    private final int replacementColor;
    private final IntPixelTransform inner;
    private final int targetColor;

    /**
     * Initializes a new instance of the class.
     *
     * @param targetColor      The target (old) color.
     * @param replacementColor Color to replace the target.
     * @param inner            The inner pixel transform.
     */
    public ColorReplacingTransform(int targetColor, int replacementColor, IntPixelTransform inner) {
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;
        this.inner = inner;
    }

    /**
     * Processes the pixels of rectangle.
     *
     * @param rectangle The rectangle to transform.
     * @param argb      An array of 32-bit ARGB pixels.
     * @param startRow  The first row of image to be transformed.
     * @param endRow    The last row of image to be transformed.
     */
    @Override
    public void transformPixels(Rectangle2 rectangle, int[] argb, Point2 startRow, Point2 endRow) {
        // Each pixel matching targetColor, and each pixel equal to 0, becomes replacementColor.
        // This works on the whole argb array in place, not just on the rows between startRow and
        // endRow.
        int color = 0;
        for (int i = 0; i < argb.length; i++) {
            color = argb[i];

            if (color == targetColor || color == 0) {
                argb[i] = replacementColor;
            }
        }

        // The inner transform runs after replacement, so it sees the replaced colours. It receives
        // copies of the rectangle and the row points.
        inner.transformPixels(rectangle.copy(), argb, startRow.copy(), endRow.copy());
    }
}
