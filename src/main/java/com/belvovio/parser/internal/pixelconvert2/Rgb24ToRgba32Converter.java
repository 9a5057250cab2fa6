/*
 * Widens three-byte RGB pixels to four-byte RGBA pixels by copying the colour bytes in order and
 * appending an alpha of 0xFF.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class Rgb24ToRgba32Converter extends ColorConverter {
    private static final int RGB_BYTES = 3;

    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        for (int y = 0; y < lineCount; y++) {
            int sourceLine = dataOffset + (y * this.sourceLineSize);
            int destLine = outputOffset + (y * outputStride);
            for (int x = 0; x < pixelsPerLine; x++) {
                // Pixels are read three bytes apart from each line's start, and the next line
                // begins sourceLineSize later, so trailing padding is skipped.
                int sourceOffset = sourceLine + (x * 3);
                int sourceOffset2 = sourceOffset + 1;
                byte r = data[sourceOffset];
                byte g = data[sourceOffset2];
                byte b = data[sourceOffset2 + 1];
                int redIndex = destLine;
                int greenIndex = destLine + 1;
                outputData[redIndex] = r;
                int blueIndex = greenIndex + 1;
                outputData[greenIndex] = g;
                int alphaIndex = blueIndex + 1;
                outputData[blueIndex] = b;
                destLine = alphaIndex + 1;
                // -1 is the byte 0xFF.
                outputData[alphaIndex] = -1;
            }
        }
    }
}
