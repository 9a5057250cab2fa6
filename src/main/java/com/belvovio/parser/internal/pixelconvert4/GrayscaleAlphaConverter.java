/*
 * Reduces each 3-byte pixel to a weighted luminance byte, followed by an opaque 0xFF byte. Rows
 * are processed one by one using the construction-time sourceStride and the per-call dataStride,
 * with 3 bytes read and 2 written per pixel.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from BGR samples to grayscale with alpha channel samples
 */
public class GrayscaleAlphaConverter extends PixelConverter
{
    public GrayscaleAlphaConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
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
        // The weights apply by position: the third byte of a pixel gets 0.2126, the second 0.7152
        // and the first 0.0722. They sum to 1.0, so a weighted sum of 0..255 samples stays within
        // 0..255 and fits an unsigned byte.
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
                // The cast truncates rather than rounds. A pixel with bytes (0, 0, 255) gives
                // 0.2126 * 255 = 54.2, which is stored as 54.
                data[targetI++] = (byte)(ledPrimary2Luma * (red & 0xFF) + ledPrimary1Luma * (green & 0xFF) + ledPrimary3Luma * (blue & 0xFF));
                data[targetI++] = (byte)0xFF;
            }
        }
    }
}
