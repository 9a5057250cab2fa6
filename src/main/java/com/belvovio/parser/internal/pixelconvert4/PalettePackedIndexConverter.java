/*
 * Maps 3-byte source pixels to palette indexes and packs them into destination bytes, most
 * significant bits first. Each pixel becomes an opaque ARGB int, the palette supplies its code,
 * codes wider than the index size fall back to fallbackIndex, and the byte being built is held in
 * a field that is written and cleared at each byte boundary and at each row end.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

class PalettePackedIndexConverter extends PalettePackedConverter {
    /**
     * Bits gathered so far for the output byte in progress; it is zeroed after every write, so it
     * is clear at the start of each row.
     */
    private byte currentPackedByte;

    public PalettePackedIndexConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride, HuffmanTable palette, int fallbackIndex) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride, palette, fallbackIndex);
    }

    @Override
    protected void convertPacked(byte[] source, int sourceOffset,
                                 int srcHorizontalOffset, int lineWidth, int lineCount,
                                 byte[] destination, int destinationOffset, int destinationStride,
                                 int shift) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            // Each row restarts at the shift derived from the horizontal offset; later bytes in
            // the row restart at unusedBits, the top slot.
            int currentShift = shift;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte r = source[sourceLinePixel++];
                byte g = source[sourceLinePixel++];
                byte b = source[sourceLinePixel++];
                // Alpha is forced to 0xFF, so the palette lookup always sees an opaque colour,
                // e.g. bytes 0x12 0x34 0x56 give 0xFF123456.
                int argb = (0xFF << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF));
                int bitsFromColor = this.palette2.getCodeFor(argb);
                if (bitsFromColor > maxIndex) {
                    bitsFromColor = fallbackIndex;
                }
                // ORing relies on the slot still being zero; with 4-bit indexes 3 and 10, the
                // first pixel makes 0x30 at shift 4 and the second turns it into 0x3A at shift 0.
                currentPackedByte = (byte) (currentPackedByte | (byte) (0xFF & (bitsFromColor << currentShift)));
                currentShift -= this.destinationPixelSize;
                // A row with an odd number of 4-bit pixels still emits its last byte, with the
                // unfilled low bits left as zero.
                if (currentShift < 0 || xi + 1 == lineWidth) {
                    currentShift = this.unusedBits;
                    destination[destinationPixel++] = currentPackedByte;
                    currentPackedByte = 0;
                }
            }
        }
    }
}
