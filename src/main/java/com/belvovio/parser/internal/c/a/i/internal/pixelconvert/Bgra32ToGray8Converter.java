package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

/**
 * Produces one gray byte per BGRA pixel and drops alpha.
 */
class Bgra32ToGray8Converter extends ColorConverter {

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {

        for (int y = 0; y < height; ++y) {
            // Calculate the index of the first input pixel on the current line.
            int srcIndex = inputOffset + (y * inputStride);
            // Calculate the index of the first pixel of the output grayscale image
            // on the current line.
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                // Read the pixel.
                // The order in memory is BGRA.
                byte b = input[srcIndex++];
                byte g = input[srcIndex++];
                byte r = input[srcIndex++];
                // Skips the alpha byte.
                srcIndex++;

                // The weights add up to 10000, so white gives 2550000 and the byte becomes 255.
                int value = 2126 * (r & 0xFF) + 7152 * (g & 0xFF) + 722 * (b & 0xFF);
                // Approximate the value and store it as a byte.
                output[dstIndex++] = (byte) (value / 10000 + ((value % 10000) >= 5000 ? 1 : 0));
            }
        }
    }
}
