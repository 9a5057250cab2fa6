/*
 * Expands 16-bit little-endian pixels into four-byte blue, green, red, 0xFF pixels. Two layouts
 * are handled: convertPlain reads 5-5-5 with red in bits 10–14, and convertAlternate reads 5-6-5
 * with red in bits 11–15 and six green bits.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The type Rgb 16 to bgra converter.
 */
public class Rgb16ToBgraConverter extends ConditionalConverter {
    @Override
    protected void convertPlain(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        for (int y = 0; y < height; y++) {
            int oldIndex = sourceOffset + (y * this.sourceLineSize);
            int newIndex = destOffset + (y * destSize);
            for (int x = 0; x < width; x++) {
                // Each source pixel takes two bytes, so x << 1 is its byte offset within the row.
                int oldPos = oldIndex + (x << 1);
                // The low byte comes first: bytes 0x1F and 0x7C give value 0x7C1F.
                int value = (source[oldPos] & 255) | ((source[oldPos + 1] & 255) << 8);
                // 8.225806451612904 is 255/31, so channel value 31 scales to 255.0 and, with the
                // 0.5 added below, to 255.5.
                double factor = 8.225806451612904d;
                int i14 = 14;
                // 31744 is 0x7C00 (bits 10–14) and 992 is 0x03E0 (bits 5–9). Example: 0x7C1F
                // yields red 31, green 0 and blue 31.
                byte red = TypeUtils.toByte(Double.valueOf(((((value & 31744) >> 10) & 31) * factor) + 0.5d), i14);
                byte green = TypeUtils.toByte(Double.valueOf(((((value & 992) >> 5) & 31) * factor) + 0.5d), i14);
                byte blue = TypeUtils.toByte(Double.valueOf(((((value & 31) >> 0) & 31) * factor) + 0.5d), i14);
                dest[newIndex++] = blue;
                dest[newIndex++] = green;
                dest[newIndex++] = red;
                // The fourth byte is always 0xFF, since a 16-bit pixel carries no alpha here.
                dest[newIndex++] = -1;
            }
        }
    }

    @Override
    protected void convertAlternate(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        for (int y = 0; y < height; y++) {
            int oldIndex = sourceOffset + (y * this.sourceLineSize);
            int newIndex = destOffset + (y * destSize);
            for (int x = 0; x < width; x++) {
                int oldPos = oldIndex + (x << 1);
                int value = (source[oldPos] & 255) | ((source[oldPos + 1] & 255) << 8);
                double factor = 8.225806451612904d;
                int i14 = 14;
                // 63488 is 0xF800 (bits 11–15) and 2016 is 0x07E0 (bits 5–10).
                byte red = TypeUtils.toByte(Double.valueOf(((((value & 63488) >> 11) & 31) * factor) + 0.5d), i14);
                // Green has six bits, so it is scaled by 255/63 (4.0476…). Example: 63 gives 255.0
                // + 0.5.
                byte green = TypeUtils.toByte(Double.valueOf(((((value & 2016) >> 5) & 63) * 4.0476190476190474d) + 0.5d), i14);
                byte blue = TypeUtils.toByte(Double.valueOf(((((value & 31) >> 0) & 31) * factor) + 0.5d), i14);
                dest[newIndex++] = blue;
                dest[newIndex++] = green;
                dest[newIndex++] = red;
                dest[newIndex++] = -1;
            }
        }
    }
}
