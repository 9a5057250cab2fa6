package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/**
 * Mixes the channels of 4-byte pixels into 3-byte output using a lookup table.
 */
public class ChannelMixer extends LumaLookupConverter {

    /**
     * Converts a rectangular block of pixels.
     *
     * @param src Source pixel buffer.
     * @param startIdx Starting index in the buffer.
     * @param ignored Not used by this converter.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting output index.
     * @param dstStride Output row length.
     */
    @Override
    protected void convertLine(byte[] src, int startIdx, int ignored, int width,
                               int height, byte[] dst, int dstStartIdx,
                               int dstStride) {
        for (int i = 0; i < height; i++) {
            int rowIdx = startIdx + i * sourceLineSize;
            int dstRowIdx = i * dstStride + dstStartIdx;
            int offset = rowIdx;
            for (int j = 0; j < width; j++) {
                int r = src[offset++] & 255;
                int g = src[offset++] & 255;
                int b = src[offset++] & 255;
                // The fourth input byte is skipped and never affects the output.
                offset++;
                // Table entries are 16.16 fixed point; the sum shifted right by 16 gives the
                // output byte. Each channel has its own 256-entry block.
                int first = lookupTable[b + 0] + lookupTable[g + 256] + lookupTable[r + 512];
                int second = lookupTable[b + 768] + lookupTable[g + 1024] + lookupTable[r + 1280];
                // The blue block starts at 1280, which is also the red block of the second output,
                // so the two outputs share those table entries.
                int third = lookupTable[b + 1280] + lookupTable[g + 1536] + lookupTable[r + 1792];

                dst[dstRowIdx++] = (byte) (first >> 16);
                dst[dstRowIdx++] = (byte) (second >> 16);
                dst[dstRowIdx++] = (byte) (third >> 16);
            }
        }
    }
}
