/*
 * Converts four-byte CMYK pixels to three-byte RGB, one pixel at a time, walking rows with
 * sourceLineSize as the source stride and targetHeight as the target stride.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykToRgbConverter2 extends ColorConverter {
    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        sourceColorSpace.getComponentCount();
        for (int row = 0; row < sourceHeight; ) {
            int lineStart = sourceY + sourceLineSize * row;
            int targetIndex = row * targetHeight + targetY;
            int sourceIndex = lineStart;
            for (int x = 0; x < sourceWidth; ) {
                // Each stored byte b becomes 1 - b/255, and the formula below takes 1 minus that
                // again, so red works out to c*k/255 in raw bytes; for example c = 255 and k = 128
                // give 128, and all four bytes at 255 give white.
                double cyan = 1.0D - (sourceBuffer[sourceIndex++] & 0xFF) / 255.0D;
                double magenta = 1.0D - (sourceBuffer[sourceIndex++] & 0xFF) / 255.0D;
                double yellow = 1.0D - (sourceBuffer[sourceIndex++] & 0xFF) / 255.0D;
                double black = 1.0D - (sourceBuffer[sourceIndex++] & 0xFF) / 255.0D;
                // clamp keeps each product within 0..255 before castToByte.
                double value = clamp(255.0D * (1.0D - cyan) * (1.0D - black), 0.0D, 255.0D);
                targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(value), 14);
                value = clamp(255.0D * (1.0D - magenta) * (1.0D - black), 0.0D, 255.0D);
                targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(value), 14);
                value = clamp(255.0D * (1.0D - yellow) * (1.0D - black), 0.0D, 255.0D);
                targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(value), 14);
                x++;
            }
            row++;
        }
    }

    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
}
