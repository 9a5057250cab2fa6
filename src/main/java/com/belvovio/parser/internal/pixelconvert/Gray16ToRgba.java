/*
 * Turns two-byte gray samples into RGBA pixels by copying each sample's first byte into the three
 * colour bytes and writing 255 as alpha, working row by row from offsets the base class supplies.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * 16-bit grayscale to RGBA32 pixel converter.
 * Converts 2 bytes per pixel (grayscale) to 4 bytes per pixel (RGBA).
 * Source: pos 0 = gray (take byte 0), skip byte 1. Output: gray in RGB, alpha 255.
 */
public class Gray16ToRgba extends PixelRowConverter {

    public Gray16ToRgba(
            int srcBpp, int srcStride,
            int destBpp, 
            ByteBuffer2 srcPixels, Rectangle2 sourceImageRectangle,
            ByteBuffer2 destPixels,
            int destStride) {
        super(srcBpp, srcStride, destBpp, srcPixels, sourceImageRectangle.copy(), destPixels,
                destStride);
    }

    @Override
    protected void convertRows(byte[] srcPixels, int srcIndex, int srcRowBytes, int width, int height,
            byte[] destPixels, int destIndex, int destRowBytes) {
        for (int row = 0; row < height; row++) {
            // Each row is addressed on its own: source rows lie sourceLineSize bytes apart (the
            // inherited field rather than srcRowBytes) and destination rows lie destRowBytes
            // apart, so stride padding is skipped; for example, row 2 with destIndex 0 and
            // destRowBytes 40 starts at byte 80.
            int srcRowStart = srcIndex + this.sourceLineSize * row;
            int destRowStart = destRowBytes * row + destIndex;

            int j = destRowStart;
            int k = srcRowStart;

            for (int i = 0; i < width; i++) {
                byte pixel = srcPixels[k];
                destPixels[j++] = pixel;
                destPixels[j++] = pixel;
                destPixels[j++] = pixel;
                destPixels[j++] = (byte) 0xFF;

                // Only the first byte of each sample is read, and stepping by two discards the
                // second.
                k += 2;
            }
        }
    }
}
