/*
 * Turns rows of CMYK-ordered input pixels into 4 output bytes each. It reads cyan, magenta and
 * yellow, then skips the rest of the pixel as set by the inherited inputBitsPerPixel, so any
 * fourth input byte goes unused. Row starts follow inputStride and outputWidthBytes.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

class Cmyk32ToBgraConverter extends ColorConverter {

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        for (int y = 0; y < height; ++y) {
            int srcIndex = inputOffset + (y * inputStride);
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                byte c = input[srcIndex++];
                byte m = input[srcIndex++];
                byte y2 = input[srcIndex++];
                // Skip the remaining bytes of the input pixel.
                srcIndex += (inputBitsPerPixel - 24) / 8;

                // c = m = y = 0 is the one input where black below reaches 1. Handling it first
                // keeps the divisions by 1 - black away from zero.
                if ((c & 0xFF) == 0 && (m & 0xFF) == 0 && (y2 & 0xFF) == 0) {
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                    output[dstIndex++] = 0;
                } else if ((c & 0xFF) == 255 && (m & 0xFF) == 255 && (y2 & 0xFF) == 255) {
                    output[dstIndex++] = (byte) 0xFF;
                    output[dstIndex++] = (byte) 0xFF;
                    output[dstIndex++] = (byte) 0xFF;
                    output[dstIndex++] = (byte) 0xFF;
                } else {
                    double cInverse = 1.0D - (c & 0xFF) / 255.0D;
                    double mInverse = 1.0D - (m & 0xFF) / 255.0D;
                    double yInverse = 1.0D - (y2 & 0xFF) / 255.0D;
                    // Black is one minus the largest of c, m and y over 255.
                    double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0D, yInverse), mInverse), cInverse);
                    double yNorm = (yInverse - black) / (1.0D - black);
                    double mNorm = (mInverse - black) / (1.0D - black);
                    double cNorm = (cInverse - black) / (1.0D - black);
                    // Algebraically (1 - yNorm) * (1 - black) equals 1 - yInverse, so b0, b1 and
                    // b2 come back to about y2, m and c. b3 becomes the largest of the three.
                    // Example: c=255, m=0, y=0 gives black 0 and writes 0, 0, 255, 255. The clamp
                    // to 0..255 makes the (byte) cast keep the intended low 8 bits.
                    byte b0 = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - yNorm) * (1.0D - black)));
                    byte b1 = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - mNorm) * (1.0D - black)));
                    byte b2 = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - cNorm) * (1.0D - black)));
                    byte b3 = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - black)));
                    output[dstIndex++] = b0;
                    output[dstIndex++] = b1;
                    output[dstIndex++] = b2;
                    output[dstIndex++] = b3;
                }
            }
        }
    }
}
