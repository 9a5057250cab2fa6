package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class Rgb24ToGrayAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        int j = 0;
        // Copies only the first byte of each 3-byte source pixel as gray, with opaque alpha. It
        // walks the whole src array and ignores offsets, width and height.
        for (int i = 0; i < src.length; i += 3) {
            dest[j] = src[i];
            dest[j + 1] = -1;
            j += 2;
        }
    }
}
