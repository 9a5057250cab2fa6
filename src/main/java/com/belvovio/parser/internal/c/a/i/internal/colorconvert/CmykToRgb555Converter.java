/*
 * Converts 4-byte CMYK pixels into 2-byte 5-5-5 pixels. Each channel is computed as the ink byte
 * times K divided by 255, scaled down to five bits with rounding, packed into a 16-bit value, and
 * written low byte first.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class CmykToRgb555Converter extends PixelConverter {
    /**
     * Mask of five one-bits. It keeps each scaled channel inside its own 5-bit field when the
     * fields are packed together.
     */
    private static final int channelMax = 31;
    /**
     * Fixed source step: each CMYK pixel occupies four bytes.
     */
    private static final int bytesPerPixel = 4;

    public CmykToRgb555Converter(int length, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        // The base constructor checks the destination line size against the layout's byte span and
        // the source line size against the row length.
        super(length, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        for (int y = 0; y < height; ++y) {
            int srcOffset = sourceIndex + sourceLineSize * y;
            int dstOffset = destinationIndex + lineBytes * y;

            for (int x = 0; x < width; ++x) {
                // Source bytes are reached by offset from the row start, so srcOffset itself is
                // never advanced.
                int pixelIndex = x * bytesPerPixel;
                int c = sourceData[srcOffset + pixelIndex] & 255;
                int m = sourceData[srcOffset + pixelIndex + 1] & 255;
                int yel = sourceData[srcOffset + pixelIndex + 2] & 255;
                int k = sourceData[srcOffset + pixelIndex + 3] & 255;

                // (1 - cc) equals c/255 and (1 - ck) equals k/255, so r below is c*k/255.
                double cc = 1.0 - (double) c / 255.0;
                double cm = 1.0 - (double) m / 255.0;
                double cy = 1.0 - (double) yel / 255.0;
                double ck = 1.0 - (double) k / 255.0;

                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cc) * (1.0 - ck)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cm) * (1.0 - ck)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cy) * (1.0 - ck)));

                // Scale to 5 bits with rounding (8.2258... = 255 / 31)
                int r5 = (int) (((byte) r & 0xFF) / 8.225806451612904 + 0.5);
                // The byte cast and the & 0xFF mask turn the double into an unsigned 0..255 int.
                // Adding 0.5 before truncating rounds to nearest: 255 gives 31, and 128 gives
                // 15.56 + 0.5, truncated to 16.
                int g5 = (int) (((byte) g & 0xFF) / 8.225806451612904 + 0.5);
                int b5 = (int) (((byte) b & 0xFF) / 8.225806451612904 + 0.5);

                // Blue fills bits 0-4, green bits 5-9 and red bits 10-14, and bit 15 stays zero.
                // Pure red (r5 = 31) packs to 0x7C00.
                int packed = (b5 & channelMax) | (g5 & channelMax) << 5 | (r5 & channelMax) << 10;

                // The low byte is written first, so 0x7C00 becomes the bytes 0x00, 0x7C.
                destinationData[dstOffset++] = (byte) (packed & 0xFF);
                destinationData[dstOffset++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }
    }
}
