/*
 * Narrows four-byte RGBA pixels to three-byte RGB pixels, keeping red, green and blue in order and
 * dropping the fourth byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class Rgba32ToRgb24Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        for (int y = 0; y < lineCount; y++) {
            int sourceLine = dataOffset + (y * this.sourceLineSize);
            int destLine = outputOffset + (y * outputStride);
            // sourceIndex walks four bytes per pixel and is reset from sourceLine for each line,
            // so padding past the last pixel is never read.
            int sourceIndex = sourceLine;
            for (int x = 0; x < pixelsPerLine; x++) {
                int redSource = sourceIndex;
                int greenSource = sourceIndex + 1;
                byte r = data[redSource];
                int blueSource = greenSource + 1;
                byte g = data[greenSource];
                int alphaSource = blueSource + 1;
                byte b = data[blueSource];
                // The alpha byte is skipped.
                sourceIndex = alphaSource + 1;
                // Each destination pixel takes three bytes, so one line writes 3 times
                // pixelsPerLine bytes.
                int redDest = destLine;
                int greenDest = destLine + 1;
                outputData[redDest] = r;
                int blueDest = greenDest + 1;
                outputData[greenDest] = g;
                destLine = blueDest + 1;
                outputData[blueDest] = b;
            }
        }
    }
}
