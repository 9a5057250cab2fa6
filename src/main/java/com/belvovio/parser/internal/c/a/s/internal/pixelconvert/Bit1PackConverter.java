/*
 * Packs runs of source bytes into single destination bytes: each source byte is mapped through
 * packedTable, shifted right by shiftStep times its slot and OR-ed into pendingByte, which is
 * written out once groupSize bytes have been merged. Because pendingByte is an instance field, a
 * partly filled byte carries over into the next call unless the span reaches the last byte of an
 * image row.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class Bit1PackConverter extends IndexedColorConverter2 {
    private byte pendingByte = 0;

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        int lastByte = ((sourceX + (width * this.sourceBitsPerPixel)) - 1) / 8;
        int byteCount = (lastByte - (sourceX / 8)) + 1;
        int groupSize = this.sourceBitsPerPixel / this.destBitsPerPixel;
        int groupBits = groupSize * 8;
        int shiftStep = 8 / groupSize;
        // Example: groupSize 8 with sourceX 16 gives groupBits 64 and startPosition 2, so with
        // shiftStep 1 the first byte goes into slot 2, shifted right by 2.
        int startPosition = (sourceX % groupBits) / 8;
        boolean isRowEnd = lastByte == (((sourceBounds.getWidth() * this.sourceBitsPerPixel) - 1) / 8);
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + (this.sourceLineSize * row);
            int dstIdx = (row * destLineSize) + dstOffset;
            int position = startPosition;
            for (int col = 0; col < byteCount; col++) {
                byte value = src[srcIdx++];
                byte shifted = (byte) ((this.packedTable[value & 255] & 255) >> (shiftStep * position));
                this.pendingByte = (byte) ((this.pendingByte & 255) | (shifted & 255));
                if (++position == groupSize) {
                    position = 0;
                    dst[dstIdx++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
            // flush a partly filled byte at the end of the image row
            if (isRowEnd && position > 0) {
                dst[dstIdx] = this.pendingByte;
                this.pendingByte = 0;
            }
        }
    }
}
