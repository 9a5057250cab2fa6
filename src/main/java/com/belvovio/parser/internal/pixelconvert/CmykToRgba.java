/*
 * Turns four-byte CMYK pixels into four-byte RGBA pixels, row by row, with alpha fixed at 255.
 * PixelRowConverter receives the buffers, strides and a copy of the source rectangle, and
 * convertRows does the arithmetic for each pixel.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class CmykToRgba extends PixelRowConverter {

    public CmykToRgba(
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
            int srcRowStart = srcIndex + this.sourceLineSize * row;
            int destRowStart = destRowBytes * row + destIndex;

            int j = destRowStart;
            for (int i = 0; i < width; i++) {
                // The source step comes from the source pixel format, so any bytes past the four
                // channels are skipped, while the destination advances exactly four bytes per
                // pixel.
                int k = srcRowStart + i * this.sourcePixelFormat.getBytesPerPixel();
                // Each byte becomes an ink fraction in which 255 means no ink: byte 255 gives 0.0
                // and byte 0 gives 1.0.
                double c = 1.0 - (srcPixels[k++] & 0xFF)/255.0;
                double m = 1.0 - (srcPixels[k++] & 0xFF)/255.0;
                double y = 1.0 - (srcPixels[k++] & 0xFF)/255.0;
                double kk = 1.0 - (srcPixels[k++] & 0xFF)/255.0;

                // Each channel is 255·(1−ink)·(1−black), kept within 0..255 and truncated; for
                // example, K byte 0 forces 0 in all three colour bytes, and C and K bytes of 255
                // give 255.
                destPixels[j++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1-c) * (1-kk)));
                destPixels[j++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1-m) * (1-kk)));
                destPixels[j++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1-y) * (1-kk)));
                destPixels[j++] = (byte) 0xFF;        // a
            }
        }
    }
}
