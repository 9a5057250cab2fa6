/*
 * Converts 3-byte pixels into 4 output bytes. Each byte is inverted into an amount, the smallest
 * amount becomes the fourth output, and the first three are rescaled with that shared part removed
 * before being stretched to 0..255.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class CmykToRgbConverter2 extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        sourceFormat.getChannelCount();
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            // Three source bytes are read per pixel but four are written, so destination rows need
            // four bytes per pixel.
            for (int x = inputIndex; x < inputIndex + sourceWidth * 3; x += 3) {
                double c = 1 - (source[x] & 0xFF) / 255.0;
                double m = 1 - (source[x + 1] & 0xFF) / 255.0;
                double yVal = 1 - (source[x + 2] & 0xFF) / 255.0;
                // the key component is the smallest of the three
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), yVal);
                double normalR;
                double normalG;
                double normalB;
                // When k is 1, which happens when all three bytes are 0, the formula below would
                // divide by zero. In that case the first three outputs are set to 0 and the fourth
                // becomes 255.
                if (MathHelper.abs(k - 1) < 0.001) {
                    normalR = (double) 0;
                    normalG = (double) 0;
                    normalB = (double) 0;
                } else {
                    // For example, bytes 0, 128, 255 give amounts 1, about 0.498 and 0. Then k is
                    // 0 and the outputs are close to 255, 127 and 0, with a fourth output of 0.
                    normalR = (c - k) / (1 - k);
                    normalG = (m - k) / (1 - k);
                    normalB = (yVal - k) / (1 - k);
                }
                // Each value is clamped to 0..255 before ObjectCasts.toByte, so no negative or
                // oversized intermediate result reaches the conversion.
                destination[outputIndex++] = ObjectCasts.toByte(MathHelper.max(
                        0, MathHelper.min(255, 255 * normalR)), 14);
                destination[outputIndex++] = ObjectCasts.toByte(MathHelper.max(
                        0, MathHelper.min(255, 255 * normalG)), 14);
                destination[outputIndex++] = ObjectCasts.toByte(MathHelper.max(
                        0, MathHelper.min(255, 255 * normalB)), 14);
                destination[outputIndex++] = ObjectCasts.toByte(MathHelper.max(
                        0, MathHelper.min(255, 255 * k)), 14);
            }
        }
    }
}
