/*
 * Copies blocks of pixel values between an int array and the object returned by getSaveFileTypes,
 * one rectangle at a time.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public final class PixelTransfer {
    private PixelTransfer() {
    }

    public static void readPixels(Bitmap2 image, int[] pixels) {
        // Reads the whole image, from the origin to its full width and height.
        readPixels(image, pixels, new Rectangle2(0, 0, image.getWidth19(), image.getHeight14()));
    }

    public static void readPixels(Bitmap2 image, int[] pixels, Rectangle2 rectangle) {
        int stride = rectangle.getWidth();
        // The rectangle width is passed as both the block width and the scan size, with offset 0.
        // For a 10x4 rectangle the array needs at least 40 entries, stored row by row.
        image.getSaveFileTypes().getRGB(rectangle.getX(), rectangle.getY(), stride, rectangle.getHeight(), pixels, 0, stride);
    }

    public static void writePixels(Bitmap2 image, int[] pixels, Rectangle2 rectangle, Palette palette) {
        int stride = rectangle.getWidth();
        image.getSaveFileTypes().setRGB(rectangle.getX(), rectangle.getY(), stride, rectangle.getHeight(), pixels, 0, stride);
    }
}
