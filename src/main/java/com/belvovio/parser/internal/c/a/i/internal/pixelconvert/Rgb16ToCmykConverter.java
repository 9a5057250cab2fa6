/*
 * Converts rows of 16-bit pixels in 555 or 565 layout into 4 output bytes each. Each pixel is read
 * low byte first and its channels are widened to 8 bits. Pure black and pure white get fixed
 * outputs, while other colors go through a CMYK-style split that is written back as three color
 * bytes and a level byte. The two methods differ only in bit layout and green scaling.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

class Rgb16ToCmykConverter extends ByteArrayUtil {
    @Override
    protected void convert555ToCmyk(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        for(int row = 0; row < height; ++row) {
            int srcIndex = inputOffset + (row * inputStride);
            int dstIndex = outputOffset + row * outputWidthBytes;
            // byteOffset steps 2 per pixel in the loop header while x is bumped at the bottom of
            // the body, so both advance once per pixel.
            int byteOffset = 0;

            for(int x = 0; x < width; byteOffset += 2) {
                // The first byte supplies bits 0-7. In 555 layout red sits in bits 10-14, green in
                // 5-9 and blue in 0-4.
                int pixel = input[srcIndex + byteOffset] & 255 | (input[srcIndex + byteOffset + 1] & 255) << 8;
                // Expand the 5-bit channels to 8 bits (255 / 31).
                byte red = TypeUtils.toByte(8.225806451612904D * ((pixel & 0x7c00) >> 10) + 0.5D);
                // A 5-bit value of 16 gives 132.1 before toByte.
                byte green = TypeUtils.toByte(8.225806451612904D * ((pixel & 0x3e0) >> 5) + 0.5D);
                byte blue = TypeUtils.toByte(8.225806451612904D * (pixel & 0x1f) + 0.5D);
                // These two cases bypass the floating-point path. The first also covers the only
                // input where black would reach 1, so 1 - black is never zero below.
                if ((blue & 255) == 0 && (green & 255) == 0 && (red & 255) == 0) {
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                } else if ((blue & 255) == 255 && (green & 255) == 255 && (red & 255) == 255) {
                    output[dstIndex++] = -1;
                    output[dstIndex++] = -1;
                    output[dstIndex++] = -1;
                    output[dstIndex++] = -1;
                } else {
                    double yellow = 1.0D - (blue & 255) / 255.0D;
                    double magenta = 1.0D - (green & 255) / 255.0D;
                    double cyan = 1.0D - (red & 255) / 255.0D;
                    // Black is one minus the brightest channel over 255.
                    double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0D, cyan), magenta), yellow);
                    double cyanPart = (cyan - black) / (1.0D - black);
                    double magentaPart = (magenta - black) / (1.0D - black);
                    double yellowPart = (yellow - black) / (1.0D - black);
                    // (1 - cyanPart) * (1 - black) reduces to 1 - cyan, so outRed comes back to
                    // about red, and likewise for green and blue. outLevel is the brightest
                    // channel. Example: red 255, green 0, blue 0 gives black 0 and writes 255, 0,
                    // 0, 255. Each value is clamped to 0..255 before toByte.
                    byte outRed = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - cyanPart) * (1.0D - black))));
                    byte outGreen = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - magentaPart) * (1.0D - black))));
                    byte outBlue = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - yellowPart) * (1.0D - black))));
                    byte outLevel = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - black))));
                    output[dstIndex++] = outRed;
                    output[dstIndex++] = outGreen;
                    output[dstIndex++] = outBlue;
                    output[dstIndex++] = outLevel;
                }

                ++x;
            }
        }

    }

    @Override
    protected void convert565ToCmyk(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        for(int row = 0; row < height; ++row) {
            int srcIndex = inputOffset + (row * inputStride);
            int dstIndex = outputOffset + row * outputWidthBytes;
            int byteOffset = 0;

            for(int x = 0; x < width; byteOffset += 2) {
                // In 565 layout red sits in bits 11-15, the 6-bit green in 5-10 and blue in 0-4.
                int pixel = input[srcIndex + byteOffset] & 255 | (input[srcIndex + byteOffset + 1] & 255) << 8;
                // Expand the 5-bit red/blue (255 / 31) and 6-bit green (255 / 63) channels to 8 bits.
                byte red = TypeUtils.toByte(8.225806451612904D * ((pixel & 0xf800) >> 11) + 0.5D);
                // Green is scaled by 255 / 63, so a 6-bit value of 32 gives about 130.0 before
                // toByte.
                byte green = TypeUtils.toByte(4.0476190476190474D * ((pixel & 0x7e0) >> 5) + 0.5D);
                byte blue = TypeUtils.toByte(8.225806451612904D * (pixel & 0x1f) + 0.5D);
                // Same special cases and CMYK-style path as the 555 method; only the channel
                // widths above differ.
                if ((blue & 255) == 0 && (green & 255) == 0 && (red & 255) == 0) {
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                } else if ((blue & 255) == 255 && (green & 255) == 255 && (red & 255) == 255) {
                    output[dstIndex++] = -1;
                    output[dstIndex++] = -1;
                    output[dstIndex++] = -1;
                    output[dstIndex++] = -1;
                } else {
                    double yellow = 1.0D - (blue & 255) / 255.0D;
                    double magenta = 1.0D - (green & 255) / 255.0D;
                    double cyan = 1.0D - (red & 255) / 255.0D;
                    double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0D, cyan), magenta), yellow);
                    double cyanPart = (cyan - black) / (1.0D - black);
                    double magentaPart = (magenta - black) / (1.0D - black);
                    double yellowPart = (yellow - black) / (1.0D - black);
                    byte outRed = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - cyanPart) * (1.0D - black))));
                    byte outGreen = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - magentaPart) * (1.0D - black))));
                    byte outBlue = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - yellowPart) * (1.0D - black))));
                    byte outLevel = TypeUtils.toByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - black))));
                    output[dstIndex++] = outRed;
                    output[dstIndex++] = outGreen;
                    output[dstIndex++] = outBlue;
                    output[dstIndex++] = outLevel;
                }

                ++x;
            }
        }

    }
}
