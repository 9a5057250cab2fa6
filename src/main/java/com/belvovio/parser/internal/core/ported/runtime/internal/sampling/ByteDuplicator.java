/*
 * Expands one sample plane to twice its width for ExpanderTable's half-width components when
 * tileCount is below 2. upsample copies each source byte into two adjacent output bytes within the
 * same row.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.jpeg4.DecodeParams;

class ByteDuplicator implements ExtensionHolder {

    private final DecodeParams source;
    private final int index;

    public ByteDuplicator(DecodeParams source, int index) {
        this.source = source;
        this.index = index;
    }

    // Writes each of the first width / 2 samples of a row twice.
    @Override
    public final byte[] upsample(byte[] planeData, int width, int height) {
        byte[] output = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int outputOffset = 0;
            // Input rows use the full output width as their stride, so planeData needs width *
            // (height - 1) + width / 2 bytes. With width 4, row bytes a b become a a b b, and an
            // odd width leaves the row's last output byte 0.
            int rowOffset = width * y;
            for (int x = 0; x < (width >> 1); x++) {
                byte sample = planeData[rowOffset + x];
                output[rowOffset + outputOffset] = sample;
                output[rowOffset + outputOffset + 1] = sample;
                outputOffset += 2;
            }
        }
        return output;
    }

}
