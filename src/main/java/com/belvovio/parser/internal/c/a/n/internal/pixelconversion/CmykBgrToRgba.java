/*
 * Turns 4-byte pixels whose first three bytes are read as blue, green and red into four CMYK bytes
 * in the order cyan, magenta, yellow, black, ignoring the fourth source byte. Each channel is
 * inverted to a 0..1 ink amount, the shared black is pulled out as their minimum, and the
 * remaining inks are rescaled by 1 - k.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class CmykBgrToRgba extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public CmykBgrToRgba(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                                PixelFormat2 sourceFormat, Rectangle2 rect,
                                PixelFormat2 destFormat, int destBitsPerPixel) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceY,
                               int width, int height,
                               byte[] dest, int destOffset, int destStride) {

        for (int y = 0; y < height; y++) {
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int sourceIndex = rowStart;

            for (int x = 0; x < width; x++) {
                byte b0 = source[sourceIndex++];
                byte b1 = source[sourceIndex++];
                byte b2 = source[sourceIndex++];
                sourceIndex++; // Skip X byte

                // c comes from byte 2, m from byte 1 and y2 from byte 0; 255 means no ink, so e.g.
                // byte 2 = 51 gives c = 0.8.
                double c = 1 - (b2 & 0xFF) / 255d;
                double m = 1 - (b1 & 0xFF) / 255d;
                double y2 = 1 - (b0 & 0xFF) / 255d;

                // Calculate k (black component)
                double k = FloatMath.min(FloatMath.min(FloatMath.min(1, c), m), y2);

                // Calculate cyan, magenta, and yellow components
                double cyan;
                double magenta;
                double yellow;

                // k can come within 0.001 of 1 only when all three bytes are 0; that branch writes
                // zero inks with k = 1 instead of dividing by a near-zero 1 - k.
                if (FloatMath.abs(k - 1) < 0.001) {
                    cyan = magenta = yellow = 0;
                } else {
                    // Example: bytes 0, 128, 255 give y2 = 1, m = 0.498 and c = 0, so k = 0 and
                    // the inks pass through unchanged.
                    cyan = (c - k) / (1 - k);
                    magenta = (m - k) / (1 - k);
                    yellow = (y2 - k) / (1 - k);
                }

                // Each value is clamped to 0..255 before the cast, so 255 lands as byte 0xFF and
                // fractions are dropped.
                dest[destIndex++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * cyan));
                dest[destIndex++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * magenta));
                dest[destIndex++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * yellow));
                dest[destIndex++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * k));
            }
        }
    }
}
