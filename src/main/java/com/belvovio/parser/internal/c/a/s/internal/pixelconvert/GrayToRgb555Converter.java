/*
 * Packs one gray value per pixel into a 16-bit value that holds the same 5-bit level in three
 * fields, and writes it low byte first.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class GrayToRgb555Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            for (int x = 0; x < sourceWidth; x++) {
                // Source pixels are two bytes apart and only the first byte of each pair is used;
                // the & 255 that follows treats that byte as unsigned.
                int v = source[x * 2 + inputIndex];
                // scale the 8-bit value down to 5 bits for each channel
                v =
                        (31 & ObjectCasts.toInt32((v & 255) / 8.225806451612904D + 0.5D, 14)) | (31 & ObjectCasts.toInt32((v & 255) / 8.225806451612904D + 0.5D, 14)) << 5 | (31 & ObjectCasts.toInt32((v & 255) / 8.225806451612904D + 0.5D, 14)) << 10;
                // The three fields occupy bits 0 to 14, so bit 15 stays 0. A level of 31 in all
                // three fields gives 32767, which is written as 0xFF followed by 0x7F.
                destination[outputIndex++] = (byte) (v & 255);
                destination[outputIndex++] = (byte) ((v & '\uFF00') >> 8);
            }
        }
    }
}
