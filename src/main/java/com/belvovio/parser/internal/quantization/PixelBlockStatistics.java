/*
 * Keeps one Histogram per pixel position of a block. Adding a value for a pixel creates that
 * pixel's histogram on first use. Histograms can later be read back one pixel at a time or
 * summarised by getBounds into two per-pixel arrays. The current pixel is set only by the
 * constructor.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;

class PixelBlockStatistics
{
    private final Histogram[] pixels;
    private int _currentPixel;

    public PixelBlockStatistics(int blockSize, int startPixel)
    {
        pixels = new Histogram[blockSize];
        setCurrentPixel(startPixel);
    }

    public final int getCurrentPixel()
    {
        return _currentPixel;
    }

    private void setCurrentPixel(int value)
    {
        _currentPixel = value;
    }

    public final void addPixelValue(double value, int pixel)
    {
        // Only the upper bound is checked here; a negative pixel is caught by Java's own array
        // bounds check.
        if (pixel >= pixels.length)
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (pixels[pixel] == null)
        {
            // histogram isn't created yet - creating new one
            pixels[pixel] = new Histogram(pixel);
        }

        pixels[pixel].addValue(value);
    }

    public final Histogram getPixelStatistics(int pixel)
    {
        if (pixel >= pixels.length)
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (pixels[pixel] == null)
        {
            // histogram isn't created yet
            throw new IndexOutOfRangeException("The statistics for pixel is not ready");
        }

        return pixels[pixel];
    }

    public final int[][] getBounds(int levels, int maximum, int identity)
    {
        int[][] data = new int[2][];
        data[0] = new int[pixels.length];
        data[1] = new int[pixels.length];
        int[] rangesArray = data[0];
        int[] bounds = data[1];
        for (int i = 0; i < pixels.length; i++)
        {
            // Every slot must already hold a histogram: an index that never received addPixelValue
            // is null and throws NullPointerException here.
            rangesArray[i] = pixels[i].identity(levels);
            bounds[i] = pixels[i].clampCount(maximum, identity);
            // The bound is raised to at least the range; for example, a range of 5 and a clamped
            // count of 3 store 5 in data[1].
            if (bounds[i] < rangesArray[i])
            {
                bounds[i] = rangesArray[i];
            }
        }

        return data;
    }
}
