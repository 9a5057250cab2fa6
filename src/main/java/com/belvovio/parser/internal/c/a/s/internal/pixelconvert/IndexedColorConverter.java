package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.streams2.CachingPixelSource;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/// <summary>
/// Provides an abstract base class for color indexed pixel source to color indexed converters
/// </summary>
public abstract class IndexedColorConverter extends ColorConverter
{
    /// <summary>
    /// Caching pixel source, used to convert ARGB pixels to their indexed color
    /// </summary>
    protected CachingPixelSource palette;
    /// <summary>
    /// The (2^destinationBitsPerPixel)-1
    /// </summary>
    protected int maxIndex;
    /// <summary>
    /// The number of the pixels per destination byte
    /// </summary>
    protected int pixelsPerByte;
    /// <summary>
    /// The ratio of the source bits per pixel to the destination bits per pixel
    /// </summary>
    protected int sourceRowBytes;
    /// <summary>
    /// The number of the bytes per source pixel
    /// </summary>
    protected int sourceBytesPerPixel;
    /// <summary>
    /// The first shift value which depends on the destination bits per pixel
    /// </summary>
    protected int firstShift;

    /// <summary>
    /// Called when the converter is initialized
    /// </summary>
    @Override
    protected void onInitialize()
    {
        // Only destinations of 8 bits or fewer need a palette; wider formats may pass null here,
        // but the caching source below is still built from it.
        if (this.destBitsPerPixel <= 8 && this.destPalette == null)
            throw new ArgumentNullException("DestinationColorPalette");
        this.palette = new CachingPixelSource(this.destPalette);
        // For example 4 destination bits give 2^4 - 1 = 15, the largest index that fits one packed
        // pixel.
        this.maxIndex = ObjectCasts.toInt32(MathHelper.pow(2.0, this.destBitsPerPixel), 14) - 1;
        // For example 4 destination bits give 2 pixels per byte and 1 bit gives 8; widths above 8
        // give 0.
        this.pixelsPerByte = 8 / this.destBitsPerPixel;
        this.sourceRowBytes = this.sourceBitsPerPixel / this.destBitsPerPixel;
        this.sourceBytesPerPixel = this.sourceBitsPerPixel / 8;
        // The shift that places the first pixel in the high bits of a byte; for 2 bits per pixel
        // it is 6.
        this.firstShift = 8 - this.destBitsPerPixel;
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        // Works out the starting shift from the pixel's position inside the current destination
        // byte, so a row that starts mid-byte packs into the right bits.
        int firstShift = (this.pixelsPerByte - (xIndex / this.sourceBitsPerPixel) % this.pixelsPerByte - 1) * this.destBitsPerPixel;
        convertLineShifted(src, srcOffset, xIndex, count, line, dest, outOffset, lineSize, firstShift);
    }

    /// <summary>
    /// Converts a line starting with the provided first bit shift
    /// </summary>
    protected abstract void convertLineShifted(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest,
                                               int outOffset, int lineSize, int firstShift);
}
