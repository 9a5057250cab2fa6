/*
 * Packs 4-byte pixels into 16-bit 555 words written low byte first, ignoring each pixel's fourth
 * byte.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;

class Rgb32ToRgb555Converter extends ColorConverter {

    private static final int PIXEL_STRIDE = 4;
    private static final int CHANNEL_MASK = 31;

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        for (int y = 0; y < height; ++y) {
            int srcIndex = inputOffset + (y * inputStride);
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                int index = x * PIXEL_STRIDE + srcIndex;
                // Bytes sign-extend into int; the & 0xFF below brings them back to 0..255.
                int r = input[index++];
                int g = input[index++];
                int b = input[index];

                // Scale each 8-bit channel down to 5 bits (255 / 31), rounding to nearest.
                int rgb555pixel = CHANNEL_MASK & TypeUtils.toInt((r & 0xFF) / 8.225806451612904 + 0.5)
                        | (CHANNEL_MASK & TypeUtils.toInt((g & 0xFF) / 8.225806451612904 + 0.5)) << 5
                        | (CHANNEL_MASK & TypeUtils.toInt((b & 0xFF) / 8.225806451612904 + 0.5)) << 10;
                // The first input byte fills bits 0-4, the second bits 5-9 and the third bits
                // 10-14, and bit 15 stays 0. Example: 128 scales to 16.06 before toInt, and
                // CHANNEL_MASK keeps only 5 bits.
                output[dstIndex++] = (byte) (rgb555pixel & 0xFF);
                output[dstIndex++] = (byte) ((rgb555pixel & 0xFF00) >> 8);

            }
        }
    }
}
