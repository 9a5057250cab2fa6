/*
 * Converts 2-byte 5-5-5 source pixels into packed palette indices. Each pixel is widened to 8 bits
 * per channel and looked up in the inherited palette. Its index is then shifted into pendingByte,
 * which is written to the destination when full or at the end of the row.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class IndexedBitPacker extends PackedPaletteConverter {
    /**
     * Cleared after every flush; because the last pixel of each row always flushes, it starts each
     * row at zero whenever the previous row had pixels.
     */
    private byte pendingByte;

    @Override
    protected void unpackRow(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer, int destOffset, int destStride, int bitOffset) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;
            int bitPosition = bitOffset;

            for (int x = 0; x < width; x++) {
                int srcR;
                int srcG;
                int srcB;
                {
                    // Little-endian: the second byte holds the high bits. Source pixels step by
                    // bytesPerRow bytes.
                    int argb = (srcBuffer[xSrc + x * bytesPerRow] & 0xff) | (srcBuffer[xSrc + x * bytesPerRow + 1] & 0xff) << 8;

                    // 8.2258... equals 255/31, so a 5-bit value of 31 becomes 255.5 and 0 becomes
                    // 0.5 before toInt32.
                    srcR = TypeUtils.toInt32(8.225806451612904d * ((argb & 0x7c00) >> 10) + 0.5d, 14);
                    srcG = TypeUtils.toInt32(8.225806451612904d * ((argb & 0x03e0) >> 5) + 0.5d, 14);
                    srcB = TypeUtils.toInt32(8.225806451612904d * (argb & 0x001f) + 0.5d, 14);
                }

                {
                    int index = palette.getIndex(0xff_00_00_00 | srcR << 16 | srcG << 8 | srcB);

                    // Any index above maxIndex is replaced with depth.
                    if (index > maxIndex)
                        index = depth;

                    pendingByte = (byte) (0xff & pendingByte | (byte) (index << bitPosition) & 0xff);
                }

                // Example with 4-bit indices and bitOffset 4: the first index lands in bits 4..7
                // and the second in bits 0..3; bitPosition then drops to -4 and the byte is
                // written.
                bitPosition -= bitsPerDestPixel;
                if (bitPosition < 0 || x + 1 == width) {
                    bitPosition = shiftBits; // initialBitPosition
                    destBuffer[xDest++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
