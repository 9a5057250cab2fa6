/*
 * Copies pixel bytes unchanged, the superclass getting sourceFormat as both formats. A single bulk
 * copy serves regions that span whole rows with equal source and destination line sizes; otherwise
 * each row's touched bytes are copied separately.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public final class CopyPixelConverter extends PixelConverter {
    private final boolean directCopy;

    public CopyPixelConverter(int sourceOffset, int sourceStride, int newStride, Rectangle2 sourceRectangle, int providedDstBitOffset, PixelFormat2 sourceFormat) {
        super(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), sourceFormat, providedDstBitOffset);
        this.directCopy = (this.destinationLineSize == this.sourceLineSize);
    }

    @Override
    protected void convertPixels(byte[] sourceData, int offset, int srcBitOffset, int maxX, int maxY, byte[] destinationData, int destOffset, int dstStride) {
        // The count of bytes spanned per row, with sourcePixelSize in bits: bit offset 4 and three
        // 4-bit pixels give a right byte of (4+12-1)/8 = 1 and a left byte of 0, so two bytes per
        // row.
        int irowright = ((srcBitOffset + (maxX * this.sourcePixelSize)) - 1) / 8;
        int irowleft = srcBitOffset / 8;
        // The bulk copy needs equal line sizes, more than one row, a start inside the first byte
        // and an end at lastSourceByte; its length is maxY times the eighth argument.
        boolean use_direct_copy = (this.directCopy
                && (maxY > 1) && (irowleft == 0)
                && (irowright == this.lastSourceByte));
        if (use_direct_copy) {
            System.arraycopy(sourceData, offset, destinationData, destOffset, maxY * dstStride);
        } else {
            int num_copy = (irowright - irowleft) + 1;
            for (int row = 0, srcPos = offset; row < maxY; srcPos += this.sourceLineSize, row++) {
                int dstPos = (row * dstStride) + destOffset;
                System.arraycopy(sourceData, srcPos, destinationData, dstPos, num_copy);
            }
        }
    }
}
