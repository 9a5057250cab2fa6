/*
 * Turns two-byte gray pixels into three-byte RGB pixels by copying the first byte of each pair
 * into all three outputs.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class GrayToRgbConverter2 extends ColorConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        for (int line = 0; line < height; line++) {
            int lineStart = (this.sourceLineSize * line) + offset;
            int outputIndex = (line * outputStride) + outputOffset;
            int index = lineStart;
            for (int column = 0; column < width; column++) {
                // Example: the source pair (90, 200) writes 90, 90, 90.
                byte gray = row[index];
                int next = outputIndex + 1;
                output[outputIndex] = gray;
                outputIndex = next + 1;
                output[next] = gray;
                int after = outputIndex + 1;
                output[outputIndex] = gray;
                // two source bytes per pixel, only the first is used
                index += 2;
                outputIndex = after;
            }
        }
    }
}
