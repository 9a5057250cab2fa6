/*
 * Converts rows of 4-byte BGRA pixels into 4-byte pixels written as yellow, magenta, cyan, black.
 * Each row starts at inputOffset plus y times the inherited inputStride and writes from
 * outputOffset plus y times outputWidthBytes, so bytes past a row's last pixel are left alone.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class Bgra32ToCmykConverter extends ColorConverter {

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        for (int y = 0; y < height; ++y) {
            int srcIndex = inputOffset + (y * inputStride);
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                // STEP 1. Read the RGB values of the current pixel.
                byte b = input[srcIndex++];
                byte g = input[srcIndex++];
                byte r = input[srcIndex++];
                // Steps past the alpha byte, which is dropped, so srcIndex lands on the next
                // pixel's blue.
                srcIndex++;

                double inverseBlue = 1.0D - (b & 0xFF) / 255.0D;
                double inverseGreen = 1.0D - (g & 0xFF) / 255.0D;
                double inverseRed = 1.0D - (r & 0xFF) / 255.0D;
                // Black is the smallest inverted channel, which is one minus the brightest channel
                // over 255. The min with 1.0 never changes it because each inverse already lies in
                // 0..1.
                double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0D, inverseRed), inverseGreen), inverseBlue);

                double yellow, magenta, cyan;
                // Only r = g = b = 0 brings black to 1, since one step of 1/255 already exceeds
                // 0.001, so this branch keeps the divisions by 1 - black off zero. Example: r=255,
                // g=0, b=0 gives black 0, cyan 0, magenta 1, yellow 1, written as 255, 255, 0, 0.
                if (MathHelper.abs(black - 1.0D) < 0.001D) {
                    cyan = magenta = yellow = 0.0D;
                } else {
                    cyan = (inverseRed - black) / (1.0D - black);
                    magenta = (inverseGreen - black) / (1.0D - black);
                    yellow = (inverseBlue - black) / (1.0D - black);
                }

                // STEP 2. Organize converted CMYK values.
                byte yellowByte = TypeUtils.doubleToByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * yellow)));
                // Each value is clamped to 0..255 before doubleToByte.
                byte magentaByte = TypeUtils.doubleToByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * magenta)));
                byte cyanByte = TypeUtils.doubleToByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * cyan)));
                byte blackByte = TypeUtils.doubleToByte(MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * black)));

                // Store the converted CMYK values.
                output[dstIndex++] = (byte) yellowByte;
                output[dstIndex++] = (byte) magentaByte;
                output[dstIndex++] = (byte) cyanByte;
                output[dstIndex++] = (byte) blackByte;
            }
        }
    }
}
