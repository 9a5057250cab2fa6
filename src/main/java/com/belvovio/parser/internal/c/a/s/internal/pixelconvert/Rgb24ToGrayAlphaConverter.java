package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class Rgb24ToGrayAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        // Copies only the first byte of each 3-byte source pixel as gray, with opaque alpha. It
        // walks width pixels of each of the height rows, from srcOffset into dest at destOffset.
        for (int y = 0; y < height; y++) {
            int j = destOffset + destStride * y;
            for (int i = srcOffset + sourceLineSize * y, end = i + width * 3; i < end; i += 3) {
                dest[j] = src[i];
                dest[j + 1] = -1;
                j += 2;
            }
        }
    }
}
