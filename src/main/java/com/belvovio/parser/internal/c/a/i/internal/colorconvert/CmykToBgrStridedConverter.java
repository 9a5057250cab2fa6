/*
 * Converts 4-byte CMYK source pixels into 3-byte pixels written in b, g, r order. The source row
 * start is kept in a running variable rather than multiplied out for each row.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class CmykToBgrStridedConverter extends PixelConverter {
    /**
     * The base constructor rejects line sizes that are too small for the layout or the source row
     * length.
     */
    public CmykToBgrStridedConverter(int length, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        super(length, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        // rowStart holds the first source byte of the current row. Moving it by sourceLineSize
        // after each row gives the same offsets as sourceIndex + sourceLineSize * y.
        int rowStart = sourceIndex;

        for (int y = 0; y < height; ++y) {
            int dstOffset = destinationIndex + lineBytes * y;
            // srcOffset restarts from rowStart on every row, so any bytes past width * 4 in a
            // source row are skipped.
            int srcOffset = rowStart;

            for (int x = 0; x < width; ++x) {
                int c = sourceData[srcOffset++] & 255;
                int m = sourceData[srcOffset++] & 255;
                int yel = sourceData[srcOffset++] & 255;
                int k = sourceData[srcOffset++] & 255;

                // (1 - cc) reduces to c/255 and (1 - ck) to k/255, so each channel comes out as
                // ink byte times k divided by 255.
                double cc = 1.0 - (double) c / 255.0;
                double cm = 1.0 - (double) m / 255.0;
                double cy = 1.0 - (double) yel / 255.0;
                double ck = 1.0 - (double) k / 255.0;

                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cc) * (1.0 - ck)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cm) * (1.0 - ck)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cy) * (1.0 - ck)));

                // Blue goes first and red last in each 3-byte destination pixel. The byte cast
                // keeps the low eight bits of the truncated channel value.
                destinationData[dstOffset++] = (byte) b;
                destinationData[dstOffset++] = (byte) g;
                destinationData[dstOffset++] = (byte) r;
            }

            // Advancing by the full source line skips any row padding.
            rowStart += sourceLineSize;
        }
    }
}
