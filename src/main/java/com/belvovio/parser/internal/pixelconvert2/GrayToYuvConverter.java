/*
 * Turns two-byte source pixels into three-byte Y, Cb, Cr triples. The first byte of each pair
 * becomes Y and both chroma bytes are 0x80, the middle of 0–255.
 */
package com.belvovio.parser.internal.pixelconvert2;

/**
 * The type Gray to yuv converter.
 */
public class GrayToYuvConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        int targetIndex = 0;
        // Steps by two, so only every other source byte is read. The destination needs three bytes
        // per source pair.
        for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex += 2) {
            dest[targetIndex] = source[sourceIndex];
            dest[targetIndex + 1] = -128;
            dest[targetIndex + 2] = -128;
            targetIndex += 3;
        }
    }
}
