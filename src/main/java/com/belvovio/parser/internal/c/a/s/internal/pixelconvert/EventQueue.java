/*
 * Packs three-byte pixels into two-byte 15-bit values, five bits per channel, written low byte
 * first; the first source byte lands in bits 10 to 14.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class EventQueue extends ColorConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        for (int line = 0; line < height; line++) {
            int lineStart = (sourceLineSize * line) + offset;
            int outputIndex = (line * outputStride) + outputOffset;
            for (int column = 0; column < width; column++) {
                // Each of the three bytes is divided by 8.225806451612904, which equals 255 / 31,
                // and & 31 keeps five bits so no channel spills into its neighbor.
                int first = (column * 3) + lineStart;
                int second = first + 1;
                int third = second + 1;
                // 5 bits per channel, the third byte goes into the low bits
                int packed = (ObjectCasts.toInt32(Double.valueOf((((double) (row[third] & 255)) / 8.225806451612904d) + 0.5d), 14) & 31) | ((ObjectCasts.toInt32(Double.valueOf((((double) (row[second] & 255)) / 8.225806451612904d) + 0.5d), 14) & 31) << 5) | ((ObjectCasts.toInt32(Double.valueOf((((double) (row[first] & 255)) / 8.225806451612904d) + 0.5d), 14) & 31) << 10);
                int next = outputIndex + 1;
                output[outputIndex] = (byte) (packed & 255);
                // 65280 is 0xFF00, so this is the high byte; bit 15 is always 0 because the fields
                // reach bit 14 at most. If all three fields are 31, the bytes are 0xFF then 0x7F.
                output[next] = (byte) ((packed & 65280) >> 8);
                outputIndex = next + 1;
            }
        }
    }
}
