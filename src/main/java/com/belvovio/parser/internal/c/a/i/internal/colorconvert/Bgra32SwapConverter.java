/*
 * Converts 4-byte source pixels into 3-byte destination pixels by writing the first three source
 * bytes in reverse order and dropping the fourth. The base class works out the block's source
 * offset and destination row stride, then calls convertRow once for the whole block.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class Bgra32SwapConverter extends PixelConverter {
    private static final int bytesPerPixel = 4;

    /**
     * All arguments go straight to the base constructor, which throws ArgumentOutOfRangeException
     * when either line size is too small for the layout or the source row.
     */
    public Bgra32SwapConverter(int sizeHint, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        super(sizeHint, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        for(int y = 0; y < height; ++y) {
            // Source rows are sourceLineSize bytes apart and destination rows lineBytes apart, so
            // any padding after a row's last pixel is stepped over rather than read as pixel data.
            int srcOffset = sourceIndex + sourceLineSize * y;
            int dstOffset = destinationIndex + lineBytes * y;

            for(int x = 0; x < width; ++x) {
                byte rByte = sourceData[srcOffset++];
                byte gByte = sourceData[srcOffset++];
                byte bByte = sourceData[srcOffset++];
                srcOffset++; // Skip the fourth byte

                // Swap B and R channels
                destinationData[dstOffset++] = bByte; // Now B in position of R
                destinationData[dstOffset++] = gByte; // G remains the same
                // Each pixel uses four source bytes and produces three, so source bytes 10, 20,
                // 30, 40 become destination bytes 30, 20, 10.
                destinationData[dstOffset++] = rByte; // Now R in position of B
            }
        }
    }
}
