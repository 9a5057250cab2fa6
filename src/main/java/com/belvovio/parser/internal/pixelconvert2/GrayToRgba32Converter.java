/*
 * Expands one-byte gray pixels into four-byte pixels by copying the gray value into red, green and
 * blue and setting alpha to 0xFF.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class GrayToRgba32Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        for (int y = 0; y < lineCount; y++) {
            int sourceLine = dataOffset + (y * this.sourceLineSize);
            int destLine = outputOffset + (y * outputStride);
            for (int x = 0; x < pixelsPerLine; x++) {
                // The source advances one byte per pixel and the destination four, so outputStride
                // must be at least 4 times pixelsPerLine.
                byte v = data[x + sourceLine];
                int redIndex = destLine;
                int greenIndex = destLine + 1;
                outputData[redIndex] = v;
                int blueIndex = greenIndex + 1;
                outputData[greenIndex] = v;
                int alphaIndex = blueIndex + 1;
                outputData[blueIndex] = v;
                destLine = alphaIndex + 1;
                outputData[alphaIndex] = -1;
            }
        }
    }
}
