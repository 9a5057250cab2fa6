/*
 * Converts rows of 4-byte pixels into 3-byte pixels by scaling three of the source bytes by the
 * fourth. convertRows walks each row from srcOffset, stepping by the inherited sourceLineSize in
 * the source and by destStride in the destination, and does not use srcBitOffset.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class CmykToRgbConverter extends PixelRowConverter {
    public CmykToRgbConverter(int sourceFormat, int destFormat,
                              int sourceBitsPerPixel, ByteBuffer2 sourceBuffer,
                              Rectangle2 bounds, ByteBuffer2 destBuffer, int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData, int destOffset, int destStride) {
        int srcPos = srcOffset;

        for (int row = 0; row < rowCount; row++, srcPos += sourceLineSize) {
            int writePos = destOffset + row * destStride;
            int readPos = srcPos;

            for (int col = 0; col < width; col++) {
                // Each value is one minus the byte over 255, so 1 - cn gives back byte / 255, and
                // each output channel works out to a source byte times the fourth byte over 255,
                // truncated.
                double cn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double mn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double yn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double kn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;

                // Red comes from the third source byte and blue from the first, so bytes (0, 0,
                // 255, 255) give red 255, green 0 and blue 0.
                double r = 255.0 * (1.0 - yn) * (1.0 - kn);
                double g = 255.0 * (1.0 - mn) * (1.0 - kn);
                double b = 255.0 * (1.0 - cn) * (1.0 - kn);

                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, r));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, g));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, b));
            }
        }
    }
}
