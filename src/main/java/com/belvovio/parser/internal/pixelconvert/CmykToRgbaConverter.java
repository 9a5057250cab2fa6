/*
 * Converts rows of 4-byte pixels into 4-byte pixels. The first three output bytes are each a
 * source byte times the fourth byte over 255, and the last output byte is always 255. The
 * inherited context is prepared once per call before any row is read. Each row start is computed
 * from srcOffset plus row times sourceLineSize, and srcBitOffset is not used.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class CmykToRgbaConverter extends PixelRowConverter {
    public CmykToRgbaConverter(int sourceFormat, int destFormat,
                               int sourceBitsPerPixel, ByteBuffer2 sourceBuffer,
                               Rectangle2 bounds, ByteBuffer2 destBuffer,
                               int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData, int destOffset, int destStride) {
        context.prepare();

        for (int row = 0; row < rowCount; row++) {
            int srcPos = srcOffset + row * sourceLineSize;
            int writePos = destOffset + row * destStride;
            int readPos = srcPos;

            for (int col = 0; col < width; col++) {
                double cn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double mn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double yn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double kn = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;

                // Red comes from the third byte, green from the second and blue from the first.
                // Bytes (200, 0, 0, 128) give red 0, green 0 and blue 200 * 128 / 255 = 100.4,
                // stored as 100.
                double r = 255.0 * (1.0 - yn) * (1.0 - kn);
                double g = 255.0 * (1.0 - mn) * (1.0 - kn);
                double b = 255.0 * (1.0 - cn) * (1.0 - kn);

                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, r));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, g));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, b));
                // Alpha is fully opaque whatever the source holds.
                destData[writePos++] = (byte) 255;
            }
        }
    }
}
