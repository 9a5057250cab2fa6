/*
 * Reduces each 3-byte pixel to one luminance byte, the weighted sum of its three bytes. Rows are
 * found through sourceStride and dataStride, and each pixel takes 3 source bytes and 1 destination
 * byte.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from RGB to grayscale samples
 */
public class RgbToGrayscaleConverter extends PixelConverter
{
    public RgbToGrayscaleConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                                   PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat, int resultBitsPerPixel)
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
        // The weights apply by position: the first byte of a pixel gets 0.0722, the second 0.7152
        // and the third 0.2126. They sum to 1.0, so results stay within 0..255.
        double ledPrimary2Luma = 0.2126;
        double ledPrimary1Luma = 0.7152;
        double ledPrimary3Luma = 0.0722;
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int sourceI = sourceOffset + sourceY * sourceStride;
            int targetI = dataOffset + sourceY * dataStride;
            int currentScanLineBgr24Index = sourceI;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                byte blue = source[currentScanLineBgr24Index++];
                byte green = source[currentScanLineBgr24Index++];
                byte red = source[currentScanLineBgr24Index++];
                // The cast truncates. Bytes (255, 0, 0) give 0.0722 * 255 = 18.4, stored as 18,
                // and (0, 0, 255) give 54.
                data[targetI++] = (byte)(ledPrimary2Luma * (red & 0xFF) + ledPrimary1Luma * (green & 0xFF) + ledPrimary3Luma * (blue & 0xFF));
            }
        }
    }
}
