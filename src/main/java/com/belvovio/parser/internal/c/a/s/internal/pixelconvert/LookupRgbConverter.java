/*
 * Maps three-byte pixels to three-byte outputs through the inherited lookupTable: each output byte
 * is the sum of three table entries, one per source byte, taken from separate 256-entry sections.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class LookupRgbConverter extends LumaLookupConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        // Source rows begin at offset + sourceLineSize*line, and output rows begin at
        // outputOffset + outputStride*line.
        for (int line = 0; line < height; line++) {
            int sourceIndex = offset + sourceLineSize * line;
            int outputIndex = outputOffset + outputStride * line;
            for (int column = 0; column < width; column++) {
                // The third source byte indexes the first section of each sum and the first byte
                // the last.
                byte first = row[sourceIndex++];
                byte second = row[sourceIndex++];
                byte third = row[sourceIndex++];
                // The sum is shifted right 16 bits, so table entries carry 16 fractional bits; the
                // byte cast keeps the low 8 bits of the result.
                output[outputIndex++] = (byte) ((((this.lookupTable[(third & 255) + 0] + this.lookupTable[(second & 255) + 256]) + this.lookupTable[(first & 255) + 512]) >> 16));
                output[outputIndex++] = (byte) ((((this.lookupTable[(third & 255) + 768] + this.lookupTable[(second & 255) + 1024]) + this.lookupTable[(first & 255) + 1280]) >> 16));
                output[outputIndex++] = (byte) ((((this.lookupTable[(third & 255) + 1280] + this.lookupTable[(second & 255) + 1536]) + this.lookupTable[(first & 255) + 1792]) >> 16));
            }
        }
    }
}
