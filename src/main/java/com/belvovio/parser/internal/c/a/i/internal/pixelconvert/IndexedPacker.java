/*
 * Packs each row of 4-byte BGRA pixels into palette indices of outputBitsPerPixel bits, filling
 * each output byte from its high bits down. Each pixel becomes an ARGB int and is matched to the
 * nearest palette entry. If that index exceeds mask, defaultColorIndex is used instead.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class IndexedPacker extends IndexedPackerBase {

    /**
     * The byte being filled. It is zeroed after each flush, and every row's last pixel flushes, so
     * no row's bits carry into the next.
     */
    private byte m_buffer;

    @Override
    protected void packPixels(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output,
                              int outputOffset, int outputWidthBytes, int shift) {


        for (int y = 0; y < height; ++y) {
            // Calculate the index of the first input pixel on the current line.
            int srcIndex = inputOffset + (y * inputStride);
            // Calculate the index of the first byte of the packed output
            // on the current line.
            int dstIndex = outputOffset + (y * outputWidthBytes);

            // Only a row's first byte starts at the shift passed in; later bytes restart at
            // unusedBits.
            int pixelShift = shift;
            for (int x = 0; x < width; ++x) {

                int index = x * rowBytes + srcIndex;
                byte b = input[index++];
                byte g = input[index++];
                byte r = input[index++];
                byte a = input[index];

                int color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;

                int paletteColorIndex = palette.getNearestColorIndex(color);
                if (paletteColorIndex > mask) {
                    paletteColorIndex = (defaultColorIndex);
                }

                m_buffer |= (byte) (paletteColorIndex << pixelShift);
                pixelShift -= outputBitsPerPixel;
                // Flushes when the next slot would fall below bit 0 or the row ends. With 2 bits
                // per pixel the shifts run 6, 4, 2, 0; then -2 writes the byte and resets to
                // unusedBits, 6.
                if (pixelShift < 0 || x + 1 == width) {
                    pixelShift = unusedBits;
                    output[dstIndex++] = m_buffer;
                    m_buffer = 0;
                }
            }
        }
    }
}
