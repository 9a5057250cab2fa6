/*
 * Maps 4-byte BGRA input pixels to 3 output bytes each through the inherited lookupTable, dropping
 * the fourth byte.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class LookupToRgb24Converter extends LookupConverterBase {

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output,
                           int outputOffset, int outputWidthBytes) {
        for (int y = 0; y < height; ++y) {
            int srcIndex = inputOffset + (y * inputStride);
            int dstIndex = outputOffset + (y * outputWidthBytes);

            for (int x = 0; x < width; ++x) {
                byte b = input[srcIndex++];
                byte g = input[srcIndex++];
                byte r = input[srcIndex++];
                srcIndex++;

                // Each output byte adds three table entries, one per input channel, taken from
                // 256-entry blocks at the shown offsets. Since + binds tighter than >>, the whole
                // sum is shifted right 16 before the cast keeps its low 8 bits.
                output[dstIndex++] = (byte) (lookupTable[0 + (r & 0xFF)] + lookupTable[256 + (g & 0xFF)] + lookupTable[512 + (b & 0xFF)] >> 16);
                output[dstIndex++] = (byte) (lookupTable[768 + (r & 0xFF)] + lookupTable[1024 + (g & 0xFF)] + lookupTable[1280 + (b & 0xFF)] >> 16);
                output[dstIndex++] = (byte) (lookupTable[1280 + (r & 0xFF)] + lookupTable[1536 + (g & 0xFF)] + lookupTable[1792 + (b & 0xFF)] >> 16);
            }
        }
    }
}
