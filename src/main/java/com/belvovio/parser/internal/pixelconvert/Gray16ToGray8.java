/*
 * Reduces two-byte gray samples to one byte each by copying the first byte of every pair into
 * consecutive destination bytes.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Gray16ToGray8 extends PixelRowConverter {

    public Gray16ToGray8(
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
        int j = 0;
        // Walks the whole srcPixels array from index 0 in steps of two and uses neither srcIndex,
        // the strides, nor width and height, so destPixels needs at least half of srcPixels'
        // length, rounded up.
        for (int i = 0; i < srcPixels.length; i += 2) {
            destPixels[j++] = srcPixels[i];
        }
    }
}
