/*
 * Maps 4-byte blue, green, red, alpha pixels to palette indexes and packs several indexes into
 * each destination byte, highest bits first. The palette, the bit width and the starting bit
 * position come from PackedBitConverter, whose convertRows computes initialShift before calling
 * convertPackedRow here.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.bundled.ported.imaging.internal.palette.ColorPalette2;

public class BgraToIndexedPacked extends PackedBitConverter {
    /**
     * Partly filled output byte; it lives on the instance and is zeroed after each write, so two
     * conversions running at once on one instance would mix their bits.
     */
    private byte bitBuffer;

    public BgraToIndexedPacked(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                                      PixelFormat2 sourceFormat, Rectangle2 rect,
                                      PixelFormat2 destFormat, int destBitsPerPixel,
                                      ColorPalette2 destinationPalette, int defaultIndex) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel, destinationPalette, defaultIndex);
    }

    @Override
    protected void convertPackedRow(byte[] source, int sourceOffset, int sourceY,
                                    int width, int height,
                                    byte[] dest, int destOffset, int destStride, int initialShift) {

        for (int y = 0; y < height; y++) {
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int shiftBits = initialShift;

            for (int x = 0; x < width; x++) {
                // rowByteCount is the source's bytes per pixel (sourceBitsPerPixel / 8), so with
                // 32-bit pixels pixel x starts at rowStart + 4*x.
                int sourceIndex = x * rowByteCount + rowStart;
                byte b0 = source[sourceIndex++];
                byte b1 = source[sourceIndex++];
                byte b2 = source[sourceIndex++];
                int a = source[sourceIndex] & 0xFF;

                // The fourth byte goes to the top 8 bits as alpha, byte 2 in as red and byte 0 as
                // blue.
                int argb = (a << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);

                int index = palette4.findColorIndex(argb);
                // Indexes that do not fit in destBitsPerPixel bits fall back to defaultIndex, e.g.
                // index 20 with 4-bit output becomes defaultIndex.
                if (index > maxValue) {
                    index = defaultIndex;
                }

                bitBuffer |= (byte) ((index << shiftBits) & 0xFF);

                shiftBits -= destBitsPerPixel;
                // A byte is flushed when its bit slots run out or the row ends: with 4 bits per
                // index and initialShift 4, pixel 0 fills bits 7-4, pixel 1 bits 3-0, and a third,
                // final pixel is written alone in the high nibble with the low bits zero.
                if (shiftBits < 0 || x + 1 == width) {
                    shiftBits = shift;
                    dest[destIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
