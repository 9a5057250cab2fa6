/*
 * Turns 4-byte CMYK pixels into 2-byte pixels: a weighted gray level followed by 255. For each
 * pixel, r, g and b are worked out from one ink byte and the K byte, and the three are then mixed
 * into the gray level.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class CmykToArgbConverter extends PixelConverter {
    /**
     * The base constructor checks the source and destination line sizes against the layout and the
     * row length, and throws ArgumentOutOfRangeException if either is too small.
     */
    public CmykToArgbConverter(int sizeHint, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize) {
        super(sizeHint, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize);
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes) {
        for (int y = 0; y < height; ++y) {
            int srcOffset = sourceIndex + sourceLineSize * y;
            // Each destination row starts lineBytes after the previous one, and lineBytes is the
            // stride that the base class's countBytesPerRow chose for this block.
            int dstOffset = destinationIndex + lineBytes * y;

            for (int x = 0; x < width; ++x) {
                int c = sourceData[srcOffset++] & 255;
                int m = sourceData[srcOffset++] & 255;
                int yel = sourceData[srcOffset++] & 255;
                int k = sourceData[srcOffset++] & 255;

                // Because cc is 1 - c/255, the factor (1 - cc) used below is just c/255, and
                // likewise (1 - ck) is k/255.
                double cc = 1.0 - (double) c / 255.0;
                double cm = 1.0 - (double) m / 255.0;
                double cy = 1.0 - (double) yel / 255.0;
                double ck = 1.0 - (double) k / 255.0;

                // Multiplying those factors gives r = c*k/255, so c = 255 with k = 128 yields
                // about 128, and a zero in either byte yields 0. The clamps keep the result in
                // 0..255.
                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cc) * (1.0 - ck)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cm) * (1.0 - ck)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cy) * (1.0 - ck)));

                // ITU-R BT.709 luma coefficients
                int luminance = (int) (0.2126 * r + 0.7152 * g + 0.0722 * b);

                // Set destination pixel with luminance and alpha value
                destinationData[dstOffset++] = (byte) luminance;
                // The destination pixel is two bytes wide, so lineBytes must allow 2 * width bytes
                // per row.
                destinationData[dstOffset++] = (byte) 0xFF; // Set alpha to fully opaque (255)
            }
        }
    }
}
