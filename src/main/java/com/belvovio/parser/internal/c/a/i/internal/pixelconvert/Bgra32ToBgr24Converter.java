package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

/**
 * Copies the B, G and R bytes of each 4-byte pixel and drops alpha.
 */
class Bgra32ToBgr24Converter extends ColorConverter {

    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {

        for (int y = 0; y < height; ++y) {
            // Calculate the index of the first input pixel on the current line.
            int srcIndex = inputOffset + (y * inputStride);
            // Calculate the index of the first pixel of the output image
            // on the current line.
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                // The order in memory is BGRA.
                int index = x * BYTES_PER_PIXEL + srcIndex;
                byte b = input[index++];
                byte g = input[index++];
                byte r = input[index];

                output[dstIndex++] = b;
                output[dstIndex++] = g;
                output[dstIndex++] = r;
            }
        }
    }
}
