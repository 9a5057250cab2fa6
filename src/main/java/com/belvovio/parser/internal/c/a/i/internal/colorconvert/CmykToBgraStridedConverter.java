/*
 * Converts CMYK source pixels into 4-byte destination pixels in r, g, b order, followed by 255.
 * The source pixel step comes from the source spec's bytes per entry rather than a fixed count.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class CmykToBgraStridedConverter extends PixelConverter {
    /**
     * The base constructor validates both line sizes before the converter is usable.
     */
    public CmykToBgraStridedConverter(int length, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        super(length, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);

    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        for (int y = 0; y < height; ++y) {
            // srcOffset stays at the start of the row; each pixel is reached by adding pixelIndex
            // to it, not by advancing the offset.
            int srcOffset = sourceIndex + sourceLineSize * y;
            int dstOffset = destinationIndex + lineBytes * y;

            for (int x = 0; x < width; ++x) {
                // The source pixel step is taken from sourceSpec.getBytesPerEntry(). With 5 bytes
                // per entry, pixel 2 starts at byte 10, and only its first four bytes are read.
                int pixelIndex = x * sourceSpec.getBytesPerEntry();
                int c = sourceData[srcOffset + pixelIndex] & 255;
                int m = sourceData[srcOffset + pixelIndex + 1] & 255;
                int yel = sourceData[srcOffset + pixelIndex + 2] & 255;
                int k = sourceData[srcOffset + pixelIndex + 3] & 255;

                // (1 - cc) reduces to c/255 and (1 - ck) to k/255, so each channel is its ink byte
                // times k divided by 255.
                double cc = 1.0 - (double) c / 255.0;
                double cm = 1.0 - (double) m / 255.0;
                double cy = 1.0 - (double) yel / 255.0;
                double ck = 1.0 - (double) k / 255.0;

                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cc) * (1.0 - ck)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cm) * (1.0 - ck)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cy) * (1.0 - ck)));

                // Channels are written r, g, b, then a constant 255, so each destination pixel
                // takes four bytes.
                destinationData[dstOffset++] = (byte) r;
                destinationData[dstOffset++] = (byte) g;
                destinationData[dstOffset++] = (byte) b;
                destinationData[dstOffset++] = (byte) 255; // Alpha channel
            }
        }
    }
}
