/*
 * Packs each 4-byte source pixel into two destination bytes holding three 5-bit fields, skipping
 * the fourth source byte, with rows spaced by sourceLineSize and destinationStride.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class Rgb565Converter extends PixelConverter {
    public Rgb565Converter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte r = source[sourceLinePixel++];
                byte g = source[sourceLinePixel++];
                byte b = source[sourceLinePixel++];
                sourceLinePixel++;
                // Three 5-bit channels packed into a 16-bit little-endian value
                int value = ((0x1F & ((int) (((b & 0xFF) / 8.225806451612904D) + 0.5D))))
                        | (0x1F & ((int) (((g & 0xFF) / 8.225806451612904d) + 0.5d))) << 5
                        | (0x1F & ((int) (((r & 0xFF) / 8.225806451612904d) + 0.5d))) << 10;
                // The third source byte fills bits 0-4, the second bits 5-9 and the first bits
                // 10-14, so bit 15 is always zero; each byte is scaled to 0..31 with rounding,
                // e.g. 128 / 8.2258 + 0.5 = 16.06 gives 16 and 255 gives 31, so bytes 255 255 255
                // become 0x7FFF, written as 0xFF then 0x7F.
                destination[destinationPixel++] = (byte) (value & 0xFF);
                destination[destinationPixel++] = (byte) ((value & 0xFF00) >> 8);
            }
        }
    }
}
