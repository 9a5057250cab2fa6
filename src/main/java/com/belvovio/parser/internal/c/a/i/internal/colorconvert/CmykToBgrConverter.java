/*
 * Converts 4-byte CMYK source pixels into 3-byte destination pixels, writing the channels in r, g,
 * b order. Each colour channel is the ink byte times the K byte divided by 255, clamped to 0..255.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class CmykToBgrConverter extends PixelConverter {
    /**
     * The base constructor validates both line sizes against the layout and the row length before
     * any conversion can run.
     */
    public CmykToBgrConverter(int length, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        super(length, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        sourceSpec.getBytesPerEntry();

        for(int y = 0; y < height; ++y) {
            // The source row start is sourceIndex plus y full source lines, so bytes past width *
            // 4 in a row are never read.
            int srcOffset = sourceIndex + sourceLineSize * y;
            int dstOffset = destinationIndex + lineBytes * y;

            for(int x = 0; x < width; ++x) {
                int c = sourceData[srcOffset++] & 255;
                int m = sourceData[srcOffset++] & 255;
                int yel = sourceData[srcOffset++] & 255;
                int k = sourceData[srcOffset++] & 255;

                // (1 - cc) equals c/255 and (1 - ck) equals k/255, so r below is c*k/255; for
                // example, c = 200 and k = 255 give 200.
                double cc = 1.0 - (double)c / 255.0;
                double cm = 1.0 - (double)m / 255.0;
                double cy = 1.0 - (double)yel / 255.0;
                double ck = 1.0 - (double)k / 255.0;

                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cc) * (1.0 - ck)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cm) * (1.0 - ck)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cy) * (1.0 - ck)));

                // Casting a double in 0..255 to byte keeps the low eight bits of its truncated
                // value, so 200.7 is stored as the byte -56, which reads back as 200 when masked
                // with 255.
                destinationData[dstOffset++] = (byte)r;
                destinationData[dstOffset++] = (byte)g;
                destinationData[dstOffset++] = (byte)b;
            }
        }

    }
}
