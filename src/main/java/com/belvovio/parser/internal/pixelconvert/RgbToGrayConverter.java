/*
 * Converts rows of 3-byte pixels into one luma byte per pixel using the Rec. 709 weights. Rows
 * start at srcOffset plus row times sourceLineSize and at destOffset plus row times destStride,
 * and srcBitOffset is ignored.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class RgbToGrayConverter extends PixelRowConverter {
    private static final int CHANNEL_MASK = 0x1F;
    private static final int CHANNEL_COUNT = 3;

    public RgbToGrayConverter(int sourceFormat, int destFormat, int sourceBitsPerPixel,
                              ByteBuffer2 sourceBuffer, Rectangle2 bounds,
                              ByteBuffer2 destBuffer, int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData,
                               int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            int srcPos = srcOffset + row * sourceLineSize;
            int writePos = destOffset + row * destStride;
            int readPos = srcPos;

            for (int col = 0; col < width; col++) {
                // Bytes are read in blue, green, red order, so the first byte gets the smallest
                // weight.
                byte b = srcData[readPos++];
                byte g = srcData[readPos++];
                byte r = srcData[readPos++];

                double gray = 0.2126 * (r & 0xFF) +
                        0.7152 * (g & 0xFF) +
                        0.0722 * (b & 0xFF);

                // The cast truncates rather than rounds: pure green 255 gives 0.7152 * 255 =
                // 182.376, stored as 182. Because the weights sum to 1, the result stays within 0
                // to 255.
                destData[writePos++] = (byte) (int) gray;
            }
        }
    }
}
