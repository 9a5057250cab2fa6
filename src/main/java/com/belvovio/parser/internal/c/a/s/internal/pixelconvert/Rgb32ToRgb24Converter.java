/*
 * Drops the fourth byte of each four-byte pixel and copies the first three bytes, unchanged and in
 * the same order, into three-byte output pixels.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class Rgb32ToRgb24Converter extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = row * destLineSize + dstOffset;
            for (int col = 0; col < width; col++) {
                // Each pixel is addressed as col*4 from the row start, so sourceX plays no part in
                // the source position.
                int bIdx = col * 4 + srcIdx;
                byte first = src[bIdx++];
                byte second = src[bIdx++];
                byte third = src[bIdx];
                dst[dstIdx++] = first;
                dst[dstIdx++] = second;
                dst[dstIdx++] = third;
            }
        }
    }
}
