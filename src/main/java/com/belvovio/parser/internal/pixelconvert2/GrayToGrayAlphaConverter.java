/*
 * Expands gray bytes into gray and alpha pairs, starting at index 0 of both arrays and walking the
 * entire source array. The destination must hold twice source.length bytes.
 */
package com.belvovio.parser.internal.pixelconvert2;

/**
 * The type Gray to gray alpha converter.
 */
public class GrayToGrayAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        int sourceIndex = 0;
        int targetIndex = 0;
        while (sourceIndex < source.length) {
            dest[targetIndex] = source[sourceIndex];
            // Every alpha byte is 0xFF, so the output is fully opaque.
            dest[targetIndex + 1] = -1;
            sourceIndex++;
            targetIndex += 2;
        }
    }
}
