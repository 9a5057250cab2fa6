package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

/**
 * Like IndexedPacker, but it reads three-byte pixels in R, G, B order and treats every color as
 * fully opaque.
 */
class IndexedPackerUnsigned extends IndexedPackerBase {

    private byte m_buffer;

    @Override
    protected void packPixels(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes, int shift) {

        for (int y = 0; y < height; ++y) {
            // Calculate the index of the first input pixel on the current line.
            int srcIndex = inputOffset + (y * inputStride);
            // Calculate the index of the first byte of the packed output
            // on the current line.
            int dstIndex = outputOffset + (y * outputWidthBytes);

            int pixelShift = shift;
            for (int x = 0; x < width; ++x) {
                // srcIndex always moves 3 bytes per pixel, whatever inputBitsPerPixel is.
                byte r = input[srcIndex++];
                byte g = input[srcIndex++];
                byte b = input[srcIndex++];

                // Fully opaque color from the three input bytes.
                int color = 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;

                int paletteColorIndex = palette.getNearestColorIndex(color);
                if (paletteColorIndex > mask) {
                    paletteColorIndex = (defaultColorIndex);
                }

                // Packs high bits first; the byte is written and cleared when it is full or the
                // row ends.
                m_buffer |= (byte) (paletteColorIndex << pixelShift);
                pixelShift -= outputBitsPerPixel;
                if (pixelShift < 0 || x + 1 == width) {
                    pixelShift = unusedBits;
                    output[dstIndex++] = m_buffer;
                    m_buffer = 0;
                }
            }
        }
    }
}
