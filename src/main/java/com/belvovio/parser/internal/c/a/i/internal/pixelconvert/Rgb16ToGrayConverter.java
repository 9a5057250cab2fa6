/*
 * Turns 16-bit pixels into two-byte output, a gray level followed by 0xFF.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class Rgb16ToGrayConverter extends ColorConverter {

    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        // One holder is reused for every pixel. unpack is handed the 16-bit value, built low byte
        // first, together with color, whose r, g and b the weighted sum then reads.
        imageUrlCache.Rgb color = new imageUrlCache.Rgb();
        for (int y = 0; y < height; ++y) {
            int srcIndex = inputOffset + (y * inputStride);
            int dstIndex = outputOffset + (y * outputWidthBytes);
            int x2 = 0;
            for (int x1 = 0; x1 < width; ++x1) {
                imageUrlCache.unpack(input[srcIndex + x2] & 0xFF | (input[srcIndex + x2 + 1] & 0xFF) << 8, color);

                // Weighted luminance of the pixel.
                int value = 2126 * color.r + 7152 * color.g + 722 * color.b;
                // The weights sum to 10000, and a remainder of at least 5000 rounds up. Example:
                // r=100, g=0, b=0 gives 212600, which is 21 remainder 2600, so 21.
                output[dstIndex++] = (byte) (value / 10000 + ((value % 10000) >= 5000 ? 1 : 0));
                output[dstIndex++] = (byte) 0xFF;

                // Each 16-bit pixel occupies two bytes.
                x2 += BYTES_PER_PIXEL;
            }
        }
    }
}
