/*
 * Reads three 16-bit samples per pixel in the chosen byte order and packs them with alpha 0xFFFF
 * into 64-bit pixels, with red in bits 32 to 47, green in bits 16 to 31 and blue in bits 0 to 15.
 * Each pixel is decoded on its own, so no state is kept between rows.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class Rgb48LongDecoder extends BitPackedPixelWriter {
    private final boolean littleEndian;
    private final int stride;

    public Rgb48LongDecoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area, int byteOrder) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.stride = pixelFormatBitsPerPixel / 8;
        // Only 0x4949 gives little-endian, and other values give big-endian.
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final long[] longOutput = TypeUtils.cast(result, long[].class);

        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;

            if (littleEndian) {
                // The high byte comes second here, so bytes 0x34 0x12 give 0x1234.
                r = ((0xFF & dataStream.readByte(byteOffset + 1)) << 8) | (0xFF & dataStream.readByte(byteOffset));
                g = ((0xFF & dataStream.readByte(byteOffset + 3)) << 8) | (0xFF & dataStream.readByte(byteOffset + 2));
                b = ((0xFF & dataStream.readByte(byteOffset + 5)) << 8) | (0xFF & dataStream.readByte(byteOffset + 4));
            } else {
                r = ((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1));
                g = ((0xFF & dataStream.readByte(byteOffset + 2)) << 8) | (0xFF & dataStream.readByte(byteOffset + 3));
                b = ((0xFF & dataStream.readByte(byteOffset + 4)) << 8) | (0xFF & dataStream.readByte(byteOffset + 5));
            }

            // Samples go in unchanged, so 0x1234, 0x5678 and 0x9ABC give 0xFFFF123456789ABC.
            longOutput[outputPosition[0]++] =
                    (0xFFFFL << 48) |
                            (((long) r) << 32) |
                            (((long) g) << 16) |
                            ((long) b);
            byteOffset += this.stride;
        }
    }
}
