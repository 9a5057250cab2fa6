package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MathHelper;

/**
 * Produces four bytes per pixel: red, green and blue derived from the CMYK-style values, then the
 * black value itself.
 */
public class CmykToRgb extends PixelConverter {
    /**
     * Initializes a new instance of the CmykToRgb class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public CmykToRgb(int containerWidth,
              int containerHeight,
              int containerStride,
              ColorSpaceDefs srcColorSpaceDefs,
              Rectangle drawingRectangle,
              ColorSpaceDefs destColorSpaceDefs,
              int destinationDataStreamBitsPerPixel) {
        super(containerWidth,
                containerHeight,
                containerStride,
                srcColorSpaceDefs,
                drawingRectangle.copy(),
                destColorSpaceDefs,
                destinationDataStreamBitsPerPixel);
    }

    /**
     * Converts the specified image.
     * @param src The source.
     * @param startOffset The start offset.
     * @param stride The stride.
     * @param width The width.
     * @param height The height.
     * @param dest The destination.
     * @param offset The offset.
     * @param destStride The destination stride.
     */
    @Override
    protected void convertRow(byte[] src, int startOffset, int stride, int width, int height, byte[] dest, int offset, int destStride) {
        for (int row = 0; row < height; row++) {
            int srcIndex = startOffset + sourceLineSize * row;
            int destIndex = offset + row * destStride;
            for (int x = 0; x < width; x++) {
                // Get values and convert to double range.
                double y = (src[x * 3 + 2 + srcIndex] & 0xFF) / 255d;
                double c = (src[x * 3 + srcIndex] & 0xFF) / 255d;
                double m = (src[x * 3 + 1 + srcIndex] & 0xFF) / 255d;

                // This is code for CMYK -> RGB conversion.
                // Note:
                // This makes assumption of CMYK being DeviceCMYK. (Uncalibrated CMYK.)
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1d, c), m), y);
                double r = 0d;
                double g = 0d;
                double b = 0d;
                // The tolerance skips the division when k is close to 1, where 1 - k would be near
                // zero.
                if (MathHelper.abs(k - 1d) < 1e-3) {
                    // Just the black makes the result 0,0,0. No need to compute rest.
                } else {
                    // Calculate colors.
                    r = (c - k) / (1d - k);
                    g = (m - k) / (1d - k);
                    b = (y - k) / (1d - k);
                }

                // Each value is clamped to 0..255 before the cast. The cast truncates, so c=0.6
                // and k=0.2 give r=0.5, then 127.5, then 127.
                dest[destIndex++] = (byte) MathHelper.max(0d, MathHelper.min(255d, r * 255d));    // Red
                dest[destIndex++] = (byte) MathHelper.max(0d, MathHelper.min(255d, g * 255d));    // Green
                dest[destIndex++] = (byte) MathHelper.max(0d, MathHelper.min(255d, b * 255d));    // Blue
                // The fourth output byte stores the black value, so the destination advances 4
                // bytes per pixel.
                dest[destIndex++] = (byte) MathHelper.max(0d, MathHelper.min(255d, k * 255d));    // Black
            }
        }
    }
}
