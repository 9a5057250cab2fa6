/*
 * Packs three-byte RGB pixels into two-byte 5-5-5 words. Each 0..255 channel is scaled to five
 * bits, and each word is stored low byte first.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb24ToRgb555Converter extends ColorConverter {
    private static final int MASK_5BIT = 31;
    private static final int RGB_BYTES = 3;

    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        for (int y = 0; y < lineCount; y++) {
            int sourceLine = dataOffset + (y * this.sourceLineSize);
            int destLine = outputOffset + (y * outputStride);
            for (int x = 0; x < pixelsPerLine; x++) {
                int sourceOffset = sourceLine + (x * 3);
                int sourceOffset2 = sourceOffset + 1;
                byte r = data[sourceOffset];
                byte g = data[sourceOffset2];
                byte b = data[sourceOffset2 + 1];
                // Blue takes bits 0-4, green 5-9 and red 10-14, and bit 15 stays zero. The divisor
                // maps 255 to 31.0, and the mask keeps each field to five bits.
                int buffer16 = (31 & TypeUtils.toInt(((b & 255) / 8.225806451612904d) + 0.5d, 14)) | ((31 & TypeUtils.toInt(((g & 255) / 8.225806451612904d) + 0.5d, 14)) << 5) | ((31 & TypeUtils.toInt(((r & 255) / 8.225806451612904d) + 0.5d, 14)) << 10);
                int lowIndex = destLine;
                int highIndex = destLine + 1;
                // A red field of 16 alone gives 0x4000, stored as 0x00 then 0x40.
                outputData[lowIndex] = (byte) (buffer16 & 255);
                destLine = highIndex + 1;
                outputData[highIndex] = (byte) ((buffer16 & 0xff00) >> 8);
            }
        }
    }
}
