/*
 * Converts CMYK-style pixels of four or five bytes into four-byte RGBA: each color channel is the
 * product of its byte and the fourth byte over 255, clamped to 0..255, and alpha is copied from a
 * fifth byte when present or set to 0xFF.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class CmykToRgbaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        // a fifth source byte per pixel carries the alpha value
        boolean hasAlpha = this.sourceFormat.getBytesPerPixel() == 5;
        for (int line = 0; line < height; line++) {
            int lineStart = offset + (this.sourceLineSize * line);
            int outputIndex = (line * outputStride) + outputOffset;
            for (int column = 0; column < width; column++) {
                // Pixels are addressed by column times bytes per pixel, so both the four- and
                // five-byte layouts land on each pixel start.
                int index = (column * this.sourceFormat.getBytesPerPixel()) + lineStart;
                double cyan = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double magenta = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double yellow = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double black = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(clamp((255.0d * (1.0d - cyan)) * (1.0d - black), 0.0d, 255.0d)), 14);
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(clamp((255.0d * (1.0d - magenta)) * (1.0d - black), 0.0d, 255.0d)), 14);
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(clamp((255.0d * (1.0d - yellow)) * (1.0d - black), 0.0d, 255.0d)), 14);
                // After the four reads index points at the fifth byte, which is read only when
                // hasAlpha. Example: bytes (200, 100, 0, 255, 64) give 200, 100, 0, 64.
                output[outputIndex++] = hasAlpha ? row[index] : (byte) -1;
            }
        }
    }

    /**
     * Returns min when value is below it, max when above, otherwise value unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
