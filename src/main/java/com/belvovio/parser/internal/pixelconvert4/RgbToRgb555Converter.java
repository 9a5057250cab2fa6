/*
 * Packs 3-byte pixels into 16-bit 5-5-5 values written as two little-endian bytes. The third byte
 * fills bits 0-4, the second bits 5-9 and the first bits 10-14, and bit 15 stays 0. Rows are found
 * through sourceStride and dataStride.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from RGB to RGB555 samples
 */
public class RgbToRgb555Converter extends PixelConverter
{
    public RgbToRgb555Converter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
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
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int sourceI = sourceOffset + sourceY * sourceStride;
            int targetI = dataOffset + sourceY * dataStride;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                int sourcePixelOffset = currentPixel * 3;
                byte r = source[sourceI + sourcePixelOffset++];
                byte g = source[sourceI + sourcePixelOffset++];
                byte b = source[sourceI + sourcePixelOffset++];
                // Each byte is divided by 255 / 31 and rounded, so 255 gives 31, 128 gives 16 and
                // 0 gives 0. The 31 mask never changes these, since the largest result is 31.
                // Bytes (255, 128, 0) make 0x7E00, written as 0x00 then 0x7E.
                int rgb555 = (31 & (int)((b & 0xFF) / 8.225806451612903225806451612903 + 0.5))
                        | ((31 & (int)((g & 0xFF) / 8.225806451612903225806451612903 + 0.5)) << 5)
                        | ((31 & (int)((r & 0xFF) / 8.225806451612903225806451612903 + 0.5)) << 10);
                data[targetI++] = (byte)(rgb555 & 0x00FF);
                data[targetI++] = (byte)((rgb555 & 0xFF00) >> 8);
            }
        }
    }
}
