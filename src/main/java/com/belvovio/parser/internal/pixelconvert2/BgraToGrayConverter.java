/*
 * Reduces four-byte blue, green, red, alpha pixels to two-byte pairs of weighted gray followed by
 * 0xFF. Rows are addressed through sourceLineSize and destSize.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The type Bgra to gray converter.
 */
public class BgraToGrayConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        for (int y = 0; y < height; y++) {
            int oldIndex = sourceOffset + (y * this.sourceLineSize);
            int newIndex = destOffset + (y * destSize);
            int index = oldIndex;
            for (int x = 0; x < width; x++) {
                byte blue = source[index++];
                byte green = source[index++];
                byte red = source[index++];
                // Skips the source alpha byte so the next pixel starts on its blue byte.
                index++;
                dest[newIndex++] = TypeUtils.toByte(Double.valueOf((0.2126d * (red & 255)) + (0.7152d * (green & 255)) + (0.0722d * (blue & 255))), 14);
                // The second output byte is always 0xFF, whatever the source alpha was.
                dest[newIndex++] = -1;
            }
        }
    }
}
