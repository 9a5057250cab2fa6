/*
 * Turns four-byte blue, green, red, alpha pixels into two-byte gray and alpha pairs, one row at a
 * time. Source rows are sourceLineSize apart and destination rows are destSize apart.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The type Bgra to gray alpha converter.
 */
public class BgraToGrayAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        for (int y = 0; y < height; y++) {
            int oldIndex = sourceOffset + (y * this.sourceLineSize);
            int newIndex = destOffset + (y * destSize);
            int tempIndex = oldIndex;
            for (int x = 0; x < width; x++) {
                byte blue = source[tempIndex++];
                byte green = source[tempIndex++];
                byte red = source[tempIndex++];
                byte alpha = source[tempIndex++];

                // The weights 0.2126, 0.7152 and 0.0722 sum to 1, so white (255, 255, 255) gives
                // 255.0. Pure green alone gives 255 × 0.7152 = 182.376 before conversion.
                byte factor = TypeUtils.toByte(Double.valueOf(((red & 255) * 0.2126d) + ((green & 255) * 0.7152d) + ((blue & 255) * 0.0722d)), 14);
                dest[newIndex++] = factor;
                // Alpha is copied unchanged into the second byte of each pair.
                dest[newIndex++] = alpha;
            }
        }
    }
}
