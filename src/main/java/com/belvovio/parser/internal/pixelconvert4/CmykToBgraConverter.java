/*
 * Turns each pixel of three 8-bit samples into four bytes. Each sample is inverted into a level
 * from 0 to 1, and the smallest of the three levels becomes a fourth black value. The other three
 * levels are then rescaled with that black removed. Rows are found through the construction-time
 * sourceStride and the per-call dataStride, and pixels inside a row are packed with 3 bytes in and
 * 4 bytes out.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * Converts three-channel color samples to CMYK samples
 */
public class CmykToBgraConverter extends PixelConverter
{
    public CmykToBgraConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                               PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat,
                               int resultBitsPerPixel)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel,
                sourcePixelFormat, sourcePixelRect.copy(), resultPixelFormat, resultBitsPerPixel);
    }

    @Override
    protected void convertPixels(
            byte[] source,
            int sourceOffset,
            int sourceX,
            int sourceWidth,
            int sourceHeight,
            byte[] data,
            int dataOffset,
            int dataStride)
    {
        double sourceRamp = 255.0;
        double resultRamp = 255.0;
        sourcePixelFormat.getChannelCount();
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int sourceI = sourceOffset + sourceY * sourceStride;
            int targetI = dataOffset + sourceY * dataStride;

            int startOfSampleValue = sourceI;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                double c = 1.0 - ((source[startOfSampleValue++] & 0xFF) / sourceRamp);
                double m = 1.0 - ((source[startOfSampleValue++] & 0xFF) / sourceRamp);
                double y = 1.0 - ((source[startOfSampleValue++] & 0xFF) / sourceRamp);
                // k is the smallest of the three inverted levels, because the 1.0 bound never
                // lowers it. For samples (51, 102, 153) the levels are 0.8, 0.6 and 0.4, so k is
                // 0.4.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), y);
                double r;
                double g;
                double b;
                // k lands near 1 only when all three samples are 0. The first three outputs are
                // then set to 0, so the division by 1 - k below never divides by zero.
                if (MathHelper.abs(k - 1.0) < 0.001)
                {
                    r = 0.0;
                    g = 0.0;
                    b = 0.0;
                }
                else
                {
                    // Continuing the example, (0.8 - 0.4) / 0.6 and (0.6 - 0.4) / 0.6 give about
                    // 0.667 and 0.333, and the last level gives 0.
                    r = (c - k) / (1.0 - k);
                    g = (m - k) / (1.0 - k);
                    b = (y - k) / (1.0 - k);
                }

                // Each output is scaled to 0..255 and clamped on both sides before the cast. The
                // example yields about 170, 85, 0 and 102.
                double val1 = MathHelper.min(resultRamp, resultRamp * r);
                data[targetI++] = (byte)MathHelper.max(0.0, val1);
                val1 = MathHelper.min(resultRamp, resultRamp * g);
                data[targetI++] = (byte)MathHelper.max(0.0, val1);
                val1 = MathHelper.min(resultRamp, resultRamp * b);
                data[targetI++] = (byte)MathHelper.max(0.0, val1);
                val1 = MathHelper.min(resultRamp, resultRamp * k);
                data[targetI++] = (byte)MathHelper.max(0.0, val1);
            }
        }
    }
}
