/*
 * Reads three 16-bit samples per pixel in the chosen byte order, scales each to 8 bits and packs
 * them into opaque ARGB ints. Pixels are independent of each other, so no state is kept between
 * rows.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class Rgb48ScaledDecoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;

    public Rgb48ScaledDecoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area,
                              int byteOrder) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        // 0x4949 selects little-endian, and anything else selects big-endian.
        this.littleEndian = byteOrder == 0x4949;
        this.stride = pixelFormatBitsPerPixel / 8;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);
        final boolean littleEndian = this.littleEndian;

        // Scales a 16-bit sample down to 8 bits
        final float scale = 0.0038910506F;

        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;

            if (littleEndian) {
                r = ((0xFF & dataStream.readByte(byteOffset + 1)) << 8) | (0xFF & dataStream.readByte(byteOffset));
                g = ((0xFF & dataStream.readByte(byteOffset + 3)) << 8) | (0xFF & dataStream.readByte(byteOffset + 2));
                b = ((0xFF & dataStream.readByte(byteOffset + 5)) << 8) | (0xFF & dataStream.readByte(byteOffset + 4));
            } else {
                r = ((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1));
                g = ((0xFF & dataStream.readByte(byteOffset + 2)) << 8) | (0xFF & dataStream.readByte(byteOffset + 3));
                b = ((0xFF & dataStream.readByte(byteOffset + 4)) << 8) | (0xFF & dataStream.readByte(byteOffset + 5));
            }

            // Each sample times scale gives its 8-bit level, so 0x8080 (32896) gives 128.0 and
            // 0xFFFF gives about 255, and 0.5 is added before conversion.
            r = TypeUtils.castToInt(r * scale + 0.5f);
            g = TypeUtils.castToInt(g * scale + 0.5f);
            b = TypeUtils.castToInt(b * scale + 0.5f);

            // The clamp stops any result above 255 from overflowing into the neighbouring channel.
            if (r > 0xFF) r = 0xFF;
            if (g > 0xFF) g = 0xFF;
            if (b > 0xFF) b = 0xFF;

            // Channels 128, 64 and 255 give 0xFF8040FF.
            output[outputPosition[0]++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
            byteOffset += this.stride;
        }
    }
}
