/*
 * Converts 4-byte pixels into 16-bit 5-5-5 values written low byte first; byte 0 goes to the low
 * five bits, byte 1 to the middle five and byte 2 to the high five, with the fourth byte unread.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Rgb32ToRgb555 extends PixelConverter {
    private static final int MAX_5BIT = 31;
    private static final int BYTES_PER_PIXEL = 4;

    public Rgb32ToRgb555(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                             PixelFormat2 sourceFormat, Rectangle2 rect,
                             PixelFormat2 destFormat, int destBitsPerPixel) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceY,
                               int width, int height,
                               byte[] dest, int destOffset, int destStride) {

        for (int y = 0; y < height; y++) {
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;

            for (int x = 0; x < width; x++) {
                // Pixel x starts at rowStart + 4*x; the 0xFF masks make each byte read as 0..255.
                int sourceIndex = x * BYTES_PER_PIXEL + rowStart;
                int b = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int r = source[sourceIndex] & 0xFF;

                // Scale 0-255 to 0-31 (5 bits)
                int r5 = MAX_5BIT & (int) ((r / 8.225806451612904) + 0.5);
                // Each channel is divided by 255/31 and rounded half up, so 255 gives 31 and 100
                // gives 12.66, stored as 12.
                int g5 = MAX_5BIT & (int) ((g / 8.225806451612904) + 0.5);
                int b5 = MAX_5BIT & (int) ((b / 8.225806451612904) + 0.5);

                // Pack into 16-bit value: 0RRRRRGGGGGBBBBB
                int packedValue = b5 | (g5 << 5) | (r5 << 10);

                // Example: byte 0 = 255 with the rest 0 packs to 0x001F, written as 0x1F then
                // 0x00; byte 2 = 255 alone gives 0x7C00, written as 0x00 then 0x7C.
                dest[destIndex++] = (byte) (packedValue & 0xFF);
                dest[destIndex++] = (byte) ((packedValue & 0xFF00) >> 8);
            }
        }
    }
}
