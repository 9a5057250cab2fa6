/*
 * Copies every third byte of the source array into consecutive destination bytes, starting at
 * index 0 in both. The offsets, width, row count and stride passed to convertRows are all ignored.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class FirstChannelExtractor extends PixelRowConverter {
    public FirstChannelExtractor(int sourceFormat, int destFormat,
                                 int sourceBitsPerPixel, ByteBuffer2 sourceBuffer,
                                 Rectangle2 bounds, ByteBuffer2 destBuffer, int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData, int destOffset, int destStride) {
        int destIdx = 0;
        int srcIdx = 0;

        // Keeps the first byte of every 3-byte pixel in the whole source buffer.
        while (srcIdx < srcData.length) {
            // The destination needs at least ceil(srcData.length / 3) bytes. A 10-byte source
            // writes indexes 0 to 3 from source bytes 0, 3, 6 and 9.
            destData[destIdx++] = srcData[srcIdx];
            srcIdx += 3;
        }
    }
}
