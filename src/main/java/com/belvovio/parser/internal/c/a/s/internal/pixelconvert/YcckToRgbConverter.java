/*
 * Turns YCbCr samples into four-byte pixels through a CMYK step: each sample becomes RGB, the RGB
 * is split into cyan, magenta, yellow and black with under-color removal, and the result is
 * written as three color bytes plus a fourth byte from black. convertLine reads interleaved
 * three-byte samples, while convertPlanarRows reads three separate planes and gets RGB through the
 * inherited lookup tables.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class YcckToRgbConverter extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        // Reads the whole row array from index 0 in three-byte steps, writing four bytes per
        // sample from output index 0.
        int outputIndex = 0;
        for (int index = 0; index < row.length; index += 3) {
            short luma = (short) (row[index] & 255);
            short cb = (short) (row[index + 1] & 255);
            short cr = (short) (row[index + 2] & 255);
            // These are the common JPEG YCbCr to RGB coefficients, centered on chroma 128; results
            // can fall outside 0..255 before the final clamp.
            float red = (float) (((double) luma) + (1.402d * ((double) (cr - 128))));
            float green = (float) ((((double) luma) - (0.34414d * ((double) (cb - 128)))) - (0.71414d * ((double) (cr - 128))));
            float blue = (float) (((double) luma) + (1.772d * ((double) (cb - 128))));
            float c = 1.0f - (red / 255.0f);
            float m = 1.0f - (green / 255.0f);
            float y = 1.0f - (blue / 255.0f);
            // black is the smallest of c, m, y and 1; the branch below avoids dividing by zero
            // when it is 1.
            float black = MathHelper.min(MathHelper.min(MathHelper.min(1.0f, c), m), y);
            float cyan;
            float magenta;
            float yellow;
            if (MathHelper.abs(black - 1.0f) < 0.001d) {
                cyan = 0.0f;
                magenta = 0.0f;
                yellow = 0.0f;
            } else {
                // Since 1 - cyan equals (1 - c) / (1 - black), the product below comes back to 1 -
                // c, so the first three bytes are red, green and blue clamped to 0..255.
                cyan = (c - black) / (1.0f - black);
                magenta = (m - black) / (1.0f - black);
                yellow = (y - black) / (1.0f - black);
            }
            // Example: Y, Cb and Cr all 128 give red, green and blue 128, c = m = y = black about
            // 0.498 and cyan 0, so each color byte is about 128.
            output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, (255.0f * (1.0f - cyan)) * (1.0f - black)))), 13);
            output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, (255.0f * (1.0f - magenta)) * (1.0f - black)))), 13);
            output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, (255.0f * (1.0f - yellow)) * (1.0f - black)))), 13);
            // 255 * (1 - black) equals the largest of 0, red, green and blue, clamped to 255; it
            // is about 128 in the example.
            output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, 255.0f * (1.0f - black)))), 13);
        }
    }

    @Override
    protected void convertPlanarRows(Rectangle2 rectangle, byte[][] planes, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride, int sourceStride) {
        int outputIndex = 0;
        // Moves sourceIndex from the end of one rectangle row to its left edge in the next when
        // getRight() - getLeft() equals getWidth(). Example: stride 100, left 10, width 20 takes
        // the index from offset + 10 to offset + 30, and adding 80 gives offset + 110.
        int rowGap = sourceStride - rectangle.getWidth();
        int sourceIndex = offset + rectangle.getLeft();
        // The work buffer supplies the byte table and its start offset.
        int tableOffset = this.workBuffer.getOffset();
        byte[] table = this.workBuffer.getTable();
        byte[] lumaPlane = planes[0];
        byte[] cbPlane = planes[1];
        byte[] crPlane = planes[2];
        for (int line = 0; line < rectangle.getHeight(); line++) {
            for (int column = rectangle.getLeft(); column < rectangle.getRight(); column++) {
                byte luma = lumaPlane[sourceIndex];
                byte cb = cbPlane[sourceIndex];
                byte cr = crPlane[sourceIndex];
                // Each channel reads the table at luma plus a chroma-derived offset; the two green
                // terms are summed and shifted right 16, while crToRed and cbToBlue entries are
                // used as they stand.
                int base = (luma & 255) + tableOffset;
                byte red = table[base + this.crToRed[cr & 255]];
                byte green = table[base + ((this.cbToGreen[cb & 255] + this.crToGreen[cr & 255]) >> 16)];
                byte blue = table[base + this.cbToBlue[cb & 255]];
                // From here the same CMYK step as convertLine runs on the table's red, green and
                // blue bytes.
                float c = 1.0f - (((float) (red & 255)) / 255.0f);
                float m = 1.0f - (((float) (green & 255)) / 255.0f);
                float y = 1.0f - (((float) (blue & 255)) / 255.0f);
                float black = MathHelper.min(MathHelper.min(MathHelper.min(1.0f, c), m), y);
                float cyan;
                float magenta;
                float yellow;
                if (MathHelper.abs(black - 1.0f) < 0.001d) {
                    cyan = 0.0f;
                    magenta = 0.0f;
                    yellow = 0.0f;
                } else {
                    cyan = (c - black) / (1.0f - black);
                    magenta = (m - black) / (1.0f - black);
                    yellow = (y - black) / (1.0f - black);
                }
                output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, (255.0f * (1.0f - cyan)) * (1.0f - black)))), 13);
                output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, (255.0f * (1.0f - magenta)) * (1.0f - black)))), 13);
                output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, (255.0f * (1.0f - yellow)) * (1.0f - black)))), 13);
                output[outputIndex++] = ObjectCasts.toByte(Float.valueOf(MathHelper.max(0.0f, MathHelper.min(255.0f, 255.0f * (1.0f - black)))), 13);
                sourceIndex++;
            }
            sourceIndex += rowGap;
        }
    }
}
