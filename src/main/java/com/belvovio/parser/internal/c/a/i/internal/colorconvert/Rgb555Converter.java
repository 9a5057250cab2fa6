/*
 * Turns 4-byte pixels into 2-byte 5-5-5 pixels. It takes the first three source bytes as r, g and
 * b and ignores the fourth, rounds each to five bits, packs them into 16 bits, and writes the low
 * byte first.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class Rgb555Converter extends PixelConverter {
    private static final int channelMax = 31;
    private static final int bytesPerPixel = 4;

    /**
     * The base constructor validates both line sizes against the layout and the row length.
     */
    public Rgb555Converter(int sizeHint, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        super(sizeHint, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        for(int y = 0; y < height; ++y) {
            int srcOffset = sourceIndex + sourceLineSize * y;
            // Source and destination rows have separate strides, so padding at the end of either
            // row is never touched.
            int dstOffset = destinationIndex + lineBytes * y;

            for(int x = 0; x < width; ++x) {
                byte rByte = sourceData[srcOffset++];
                byte gByte = sourceData[srcOffset++];
                byte bByte = sourceData[srcOffset++];
                srcOffset++; // Skip alpha

                // The & 255 mask reads each byte as 0..255. After scaling with rounding, 255
                // becomes 31 and 128 becomes 16.
                int r = rByte & 255;
                int g = gByte & 255;
                int b = bByte & 255;

                // Convert to 5-bit with rounding (8.2258... = 255 / 31)
                r = (int) (r / 8.225806451612904 + 0.5);
                g = (int) (g / 8.225806451612904 + 0.5);
                b = (int) (b / 8.225806451612904 + 0.5);

                // Pack into RGB555 format
                int packed = (b & 31) | (g & 31) << 5 | (r & 31) << 10;

                // Convert to little-endian byte order
                destinationData[dstOffset++] = (byte) (packed & 255);
                // The char literal acts as the int mask 0xFF00. Pure red packs to 0x7C00 and is
                // written as the bytes 0x00, 0x7C.
                destinationData[dstOffset++] = (byte) ((packed & '\uff00') >> 8);
            }
        }
    }
}
