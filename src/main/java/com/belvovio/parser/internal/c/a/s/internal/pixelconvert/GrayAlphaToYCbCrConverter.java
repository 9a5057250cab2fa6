/*
 * Expands two-byte gray-and-alpha pixels to three-byte Y, Cb, Cr by walking src in pairs from
 * index 0: each pair's first byte becomes Y, and both chroma bytes get Byte.MIN_VALUE (0x80).
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class GrayAlphaToYCbCrConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        int j = 0;
        for (int i = 0; i < src.length; i += 2) {
            dest[j] = src[i];
            dest[j + 1] = Byte.MIN_VALUE;
            dest[j + 2] = Byte.MIN_VALUE;
            j += 3;
        }
    }
}
