/*
 * Copies packed pixel rows byte for byte within one buffer, which the constructor passes as both
 * source and destination. When rows line up exactly it uses a single block copy; otherwise it
 * copies the bytes covering each row one row at a time. Bits are never shifted, so partial bytes
 * at row edges keep their neighbouring bits.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public final class PackedRowCopier extends PixelRowConverter {

    private final boolean sameLineSize;

    public PackedRowCopier(int sourceFormat, int destFormat, int sourceBitsPerPixel,
                           Rectangle2 bounds, int destBitsPerPixel, ByteBuffer2 buffer) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, buffer,
                bounds.copy(), buffer, destBitsPerPixel);
        this.sameLineSize = destLineSize == sourceLineSize;
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset, int width, int rowCount, byte[] destData, int destOffset, int destStride) {
        // These are the first and last bytes the row's bits touch. With srcBitOffset 4, width 10
        // and 4 bits per pixel, the first is 0 and the last is 43 / 8 = 5, so copySize is 6.
        int lastByteIndex = (srcBitOffset + width * sourceBitsPerPixel - 1) / 8;
        int firstByteIndex = srcBitOffset / 8;

        // Whole rows with matching strides can be copied as one block.
        boolean fastPath = sameLineSize && rowCount > 1 &&
                firstByteIndex == 0 && lastByteIndex == lastRowByte;

        if (fastPath) {
            System.arraycopy(srcData, srcOffset, destData, destOffset, destStride * rowCount);
        } else {
            int copySize = lastByteIndex - firstByteIndex + 1;
            int srcPos = srcOffset;

            for (int row = 0; row < rowCount; row++, srcPos += sourceLineSize) {
                System.arraycopy(srcData, srcPos, destData, destOffset + row * destStride, copySize);
            }
        }
    }
}
