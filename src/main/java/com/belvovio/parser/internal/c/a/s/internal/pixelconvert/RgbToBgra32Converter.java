/*
 * Widens three-byte pixels to four bytes, reversing the order of the three color bytes and
 * appending a constant fourth byte.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class RgbToBgra32Converter extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = row * destLineSize + dstOffset;
            int bIdx = srcIdx;
            for (int col = 0; col < width; col++) {
                byte first = src[bIdx++];
                byte second = src[bIdx++];
                byte third = src[bIdx++];
                // The source order is reversed: the third byte read is written first.
                dst[dstIdx++] = third;
                dst[dstIdx++] = second;
                dst[dstIdx++] = first;
                // -1 as a byte is 0xFF, so every output pixel ends with the byte 255.
                dst[dstIdx++] = -1;
            }
        }
    }
}
