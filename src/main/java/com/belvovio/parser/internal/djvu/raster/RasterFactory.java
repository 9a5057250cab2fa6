package com.belvovio.parser.internal.djvu.raster;

import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.DjvuImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.djvu.DjvuPage;
import com.belvovio.parser.internal.c.a.i.fileformats.djvu.DjvuRaster;
import com.belvovio.parser.internal.c.a.i.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.i.internal.util.Int32Formatter;

/**
 * Creates rasters for DjVu pages.
 */
public final class RasterFactory {

    /**
     * Computes the stride aligned to 4 bytes
     *
     * @param pixelWidth    The pixel width value <see cref="int"/>.
     * @param bytesPerPixel The bytes per pixel value <see cref="int"/>.
     */
    public static int computeStride(int pixelWidth, int bytesPerPixel) {
        // Adding 3 before the floor to a multiple of 4 rounds the row byte count up to a multiple
        // of 4. Example: 5 pixels at 3 bytes each is 15 bytes, which becomes 16.
        int stride = (pixelWidth * bytesPerPixel) + 3;
        return 4 * (stride / 4);
    }

    /**
     * Creates raster
     *
     * @param page   The {@link DjvuPage}.
     * @param width  Width
     * @param height Height
     */
    public static DjvuRaster createRaster(DjvuPage page, int width, int height) {
        return createRasterWithOptions(page, width, height, ColorArrayConverter.getDefaultFormat());
    }

    /**
     * Creates raster
     *
     * @param page        The {@link DjvuPage}.
     * @param width       Width
     * @param height      Height
     * @param colorFormat Color format
     */
    public static DjvuRaster createRasterWithOptions(DjvuPage page, int width, int height, int colorFormat) {
        MarkerHandler pixelProvider = new MarkerHandler(page, colorFormat);

        return new DjvuRaster(width, height, pixelProvider);
    }

    /**
     * Tries to parse string to integer value
     *
     * @param value The value <see cref="String" />.
     * @param result The result <see cref="int" />.
     */
    public static boolean tryParseInt(final String value, int[] result) {
        try {
            // The result array carries the parsed value. On failure it is set to 0 and false is
            // returned instead of an exception being thrown.
            result[0] = Int32Formatter.parse(value);
            return true;
        } catch (RuntimeException e) {
            result[0] = 0;
            return false;
        }
    }

    static void checkStride(int length, int stride) {
        // The pixel array must hold a whole number of rows. A stride of 0 throws
        // ArithmeticException here before this check can apply.
        if (length % stride != 0) {
            throw new DjvuImageException("Array length modulo to stride width must be 0");
        }
    }

    private RasterFactory() {
    }
}
