package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from RGB to YCbCr samples
 */
public class RgbToYCbCrConverter extends PixelConverter
{
    // table consists of fixed point y, u and v values (each 16 bits) for every level of R, G and B
    private final int[] colorTable;

    public RgbToYCbCrConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                               PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat, int resultBitsPerPixel)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel,
                sourcePixelFormat, sourcePixelRect.copy(), resultPixelFormat, resultBitsPerPixel);
        // Eight 256-entry blocks, one per R, G or B coefficient. Offset 1280 serves both Cb for B
        // and Cr for R, since both weights are 0.5.
        this.colorTable = new int[2048];
        for (int i = 0; i <= 255; ++i)
        {
            this.colorTable[i + 0] = toFixedPoint(0.299) * i; // Y channel coefficient for R channel
            this.colorTable[i + 256] = toFixedPoint(0.587) * i; // Y channel coefficient for G channel
            // The 0x8000 added to one Y term rounds the 16.16 sum at the >> 16.
            this.colorTable[i + 512] = toFixedPoint(0.114) * i + (0x8000); // Y channel coefficient for B channel

            this.colorTable[i + 768] = -toFixedPoint(0.16874) * i; // U channel coefficient for R channel
            this.colorTable[i + 1024] = -toFixedPoint(0.33126) * i; // U channel coefficient for G channel
            // 0x800000 adds 128 << 16 to center chroma. 0x8000 - 1 rounds just below one half.
            this.colorTable[i + 1280] = toFixedPoint(0.5) * i + (0x800000 + 0x8000 - 1); // U channel coefficient for B channel + 128 offset

            this.colorTable[i + 1536] = -toFixedPoint(0.41869) * i; // V channel coefficient for R channel
            this.colorTable[i + 1792] = -toFixedPoint(0.08131) * i; // V channel coefficient for G channel
        }
    }

    /**
     * 16.16 fixed point. For example, 0.299 becomes 19595.
     */
    private static int toFixedPoint(double value)
    {
        return (int)(value * (1 << 16) + 0.5);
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
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int sourceI = sourceOffset + sourceY * sourceStride;
            int targetI = dataOffset + sourceY * dataStride;
            int startOfSampleValue = sourceI;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                byte r = source[startOfSampleValue++];
                byte g = source[startOfSampleValue++];
                byte b = source[startOfSampleValue++];

                // The Y sum stays within 0..255 << 16 because the weights sum to 1.
                data[targetI++] = (byte)((this.colorTable[(r & 0xFF) + 0] + this.colorTable[(g & 0xFF) + 256] + this.colorTable[(b & 0xFF) + 512]) >> 16);
                data[targetI++] = (byte)((this.colorTable[(r & 0xFF) + 768] + this.colorTable[(g & 0xFF) + 1024] + this.colorTable[(b & 0xFF) + 1280]) >> 16);
                // Cr reuses the block at offset 1280, so it gets the same +128 offset and rounding
                // as Cb.
                data[targetI++] = (byte)((this.colorTable[(r & 0xFF) + 1280] + this.colorTable[(g & 0xFF) + 1536] + this.colorTable[(b & 0xFF) + 1792]) >> 16);
            }
        }
    }
}
