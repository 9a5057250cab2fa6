package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class PixelThresholdChecker {
    /**
     * Checks if pixel is below provided threshold
     *
     * @param point     - Point to check
     * @param bmp       - ByteBitmap2 to which point belongs
     * @param threshold - threshold value to check with. Zero or less means 128.
     * @return True - if pixel is dark (below threshold), False otherwise or if the point is outside the bitmap.
     */
    public static boolean isDarkPixelAt(IntPoint point, ByteBitmap2 bmp,
                                 int threshold) {
        // Any non-positive threshold falls back to the default, so zero cannot make every pixel
        // read as light.
        if (threshold <= 0) {
            threshold = 128; // Default between white and dark
        }

        // Points outside the bitmap read as light rather than throwing, so callers can probe past
        // the edges.
        if (point.getX() < 0 || point.getY() < 0 || point.getX() >= bmp.width || point.getY() >= bmp.height) {
            return false;
        }

        // The mask reads the byte as unsigned 0..255. Without it, values of 128 and above would
        // turn negative and always count as dark.
        return (bmp.getPixel(point) & 0xFF) < threshold;
    }
}
