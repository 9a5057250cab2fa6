/*
 * Reduces each three-byte pixel to a two-byte 5-5-5 value. convertRow scales each byte to 0..31.
 * It packs the first source byte into bits 0–4, the second into bits 5–9 and the third into bits
 * 10–14, leaving bit 15 at 0, and writes the low byte first.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

/**
 * Represents RGB888 (24 Bit BGR) to RGB555 (16-bit) data converter.
 */
public class Rgb888ToRgb555Converter extends PixelConverter {

    private static final int maxChannel = 31;
    private static final int bytesPerPixel = 3;

    /**
     * Convert RGB888 to RGB555 data.
     */
    public Rgb888ToRgb555Converter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                                   Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        int nr, ng, nb;
        byte[] data = source;
        byte[] result = target;

        int k, l;
        for (int j = 0; j < height; j++) {
            k = sourceStride * j + sourceIndex;
            l = j * targetLineSize + targetIndex;

            for (int i = 0; i < width; i++) {
                // Source pixels are read 3 bytes apart from the row start while the target
                // advances 2 bytes per pixel. The divisor 8.2258… equals 255/31, so 255 becomes
                // 31.0 + 0.5 → 31 and 128 becomes 15.56 + 0.5 → 16.
                int index = i * bytesPerPixel + k;
                // Scale 0..255 down to 0..31 with rounding
                nr = (int) ((data[index++] & 0xFF) / 8.225806451612904 + 0.5);
                ng = (int) ((data[index++] & 0xFF) / 8.225806451612904 + 0.5);
                nb = (int) ((data[index] & 0xFF) / 8.225806451612904 + 0.5);
                // RGB555 is packed in 2 bytes, 5 bits per channel
                nr = nr & 0x1f;
                nr |= (ng & 0x1f) << 0x5;
                nr |= (nb & 0x1f) << 0xa;
                // For example, (255, 0, 0) packs to 0x001F and writes 0x1F, 0x00, while (0, 0,
                // 255) packs to 0x7C00 and writes 0x00, 0x7C.
                result[l++] = (byte) (nr & 0xFF);
                result[l++] = (byte) ((nr & 0xFF00) >> 8);
            }
        }
    }
}
