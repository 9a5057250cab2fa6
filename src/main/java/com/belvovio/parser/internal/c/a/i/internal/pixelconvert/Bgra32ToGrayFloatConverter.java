package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.internal.io.binary.EndianConverter;

/**
 * Writes a 4-byte float gray level for each BGRA pixel, so the output row needs width * 4 bytes.
 */
public class Bgra32ToGrayFloatConverter extends ColorConverter {

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        for (int y = 0; y < height; ++y) {
            // Calculate the index of the first input pixel on the current line.
            int srcIndex = inputOffset + (y * inputStride);
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                // Read the pixel.
                byte b = input[srcIndex++];
                byte g = input[srcIndex++];
                byte r = input[srcIndex++];
                srcIndex++;

                // Weighted gray level, written as a 4-byte float.
                float value = 0.2126f * (r & 0xFF) + 0.7152f * (g & 0xFF) + 0.0722f * (b & 0xFF);
                EndianConverter.write(value, output, dstIndex);
                dstIndex += 4;
            }
        }

    }
}
