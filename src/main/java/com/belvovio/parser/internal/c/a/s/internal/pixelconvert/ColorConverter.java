package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagCollection;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.streams2.ArgbPalette;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// The base class for image color pixels conversion. Uses inverted PDF order for the source image pixels and common order
/// for the destination pixels (from left to right and from top to bottom).
/// </summary>
public abstract class ColorConverter
{
    /**
     * Set at the end of initialize; convert and convertPlanar throw until it is set.
     */
    private boolean initialized;
    public int maxSourceByte;
    private int sourceMaxByteIndex;
    public Rectangle2 sourceRectangle = new Rectangle2();
    public int destRowStartByte;
    public int destRowBits;
    public int maxBitIndex;
    public int sourceBitsPerPixel;
    public int maxByteIndex;
    public int destBitsPerPixel;
    public int destLineSize;
    public int width;
    public int paletteOffset;
    public int sourceWidth;
    public int sourceLineSize;
    public PixelFormat2 sourceFormat;
    public PixelFormat2 destinationFormat;
    public ImageTagSet sourcePalette;
    public ImageTagSet destPalette;
    public ImageTagCollection indexedConverter;
    public int fallbackIndex;
    public ColorInfo sourceColorInfo;
    protected Object converterState;
    public int destPixelsPerByte;

    /// <summary>
    /// Called when the converter is initialized
    /// </summary>
    protected void onInitialize()
    {
    }

    /// <summary>
    /// Initializes the converter
    /// </summary>
    /// <param name="line">The image width in pixels</param>
    /// <param name="srcWidth">The source data width</param>
    /// <param name="srcline">The source line size (scanline)</param>
    /// <param name="srcPalette">The source color palette. Can be null for non-indexed source format.</param>
    /// <param name="srcFormat">The source pixel format</param>
    /// <param name="srcRect">The source rectangle bounds</param>
    /// <param name="dstPalette">The destination color palette</param>
    /// <param name="dstFormat">The destination pixel format</param>
    /// <param name="dstline">The destination line size</param>
    /// <param name="dstPaletteOffset">The destination palette offset</param>
    /// <param name="indexedConv">The object used to convert one indexed color into another</param>
    /// <param name="colorInfo">The source color information</param>
    /// <param name="fallbackIndex">The fallback index for palette conversion</param>
    /// <param name="state">The converter state</param>
    public final void initialize(int line, int srcWidth, int srcline, ImageTagSet srcPalette, PixelFormat2 srcFormat,
                                 Rectangle2 srcRect, ImageTagSet dstPalette, PixelFormat2 dstFormat, int dstline, int dstPaletteOffset,
                                 ImageTagCollection indexedConv, ColorInfo colorInfo, int fallbackIndex, Object state)
    {
        this.width = line;
        this.sourceWidth = srcWidth;
        this.sourceLineSize = srcline;
        this.sourceFormat = srcFormat;
        srcRect.copyTo(this.sourceRectangle);
        this.destLineSize = dstline;
        this.destinationFormat = dstFormat;
        this.destBitsPerPixel = dstFormat.getBitsPerPixel();
        // The destination bit position of the rectangle's left edge; for left 3 at 4 bits per
        // pixel it is 12, which is byte 1.
        this.destRowBits = this.sourceRectangle.getLeft() * this.destBitsPerPixel;
        // The last destination bit the rectangle covers, so maxByteIndex below is inclusive.
        this.maxBitIndex = this.sourceRectangle.getRight() * this.destBitsPerPixel - 1;
        this.destRowStartByte = this.destRowBits / 8;
        this.maxByteIndex = this.maxBitIndex / 8;
        // For example left 0, right 10 at 4 bits per pixel covers bits 0..39, which is bytes 0..4,
        // so at least 5 bytes.
        int minDestLineSize = this.maxByteIndex - this.destRowStartByte + 1;
        this.converterState = state;
        if (dstline < minDestLineSize)
            throw new ArgumentOutOfRangeException("destinationLineSize",
                    StringHelper.concat(new String[]{"Expected at least ", Int32.toString(minDestLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        this.sourceBitsPerPixel = srcFormat.getBitsPerPixel();
        // Rounds up to whole bytes; 10 pixels at 12 bits take (120 + 7) / 8 = 15 bytes.
        int minSourceLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (srcline < minSourceLineSize)
            throw new ArgumentOutOfRangeException("lineSize",
                    StringHelper.concat(new String[]{"Expected at least ", Int32.toString(minSourceLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        // The last destination byte of a full-width row; computeRowBytes uses it to spot whole-row
        // conversions.
        this.maxSourceByte = (line * this.destBitsPerPixel - 1) / 8;
        this.sourceMaxByteIndex = (this.sourceRectangle.getRight() * this.sourceBitsPerPixel - 1) / 8;
        this.destPixelsPerByte = 8 / this.destBitsPerPixel;
        this.sourcePalette = srcPalette;
        this.destPalette = dstPalette;
        this.paletteOffset = dstPaletteOffset;
        this.indexedConverter = indexedConv;
        this.fallbackIndex = fallbackIndex;
        this.sourceColorInfo = colorInfo;
        // Subclass setup runs after all base fields are set, because it reads destBitsPerPixel,
        // destPalette and sourceBitsPerPixel.
        this.onInitialize();
        this.initialized = true;
    }

    /// <summary>
    /// Converts image data to a different pixel format
    /// </summary>
    /// <param name="rectangle">The rectangle bounds. Uses the common order from left to right and from top to bottom.</param>
    /// <param name="data">The source data</param>
    /// <param name="dataOffset">The first element offset in array that should be converted</param>
    /// <param name="outputData">The output data</param>
    /// <param name="outputDataOffset">The first element offset in the output array</param>
    /// <returns>The number of converted bytes</returns>
    public final int convert(Rectangle2 rectangle, byte[] data, int dataOffset, byte[] outputData,
                             int outputDataOffset)
    {
        if (!this.initialized)
            throw new DecodeException("The color converter is not initialized.");
        if (data == null)
            throw new ArgumentNullException("data");
        // Rejects a negative offset and an offset at or past the end; an empty source array is
        // rejected too.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        if (outputData == null)
            throw new ArgumentNullException("outputData");
        // Unlike the source check, an offset equal to the length passes; the size check further
        // down catches a zero-byte area.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        // Only the part of the request inside the configured source rectangle is converted; no
        // overlap returns 0 with nothing written.
        Rectangle2 bounds = Rectangle2.intersect(this.sourceRectangle.copy(), rectangle.copy()).copy();
        int boundsWidth = bounds.getWidth();
        int boundsHeight = bounds.getHeight();
        int boundsLeft = bounds.getLeft();
        int rectangleLeft = rectangle.getLeft();
        if (boundsWidth <= 0 || boundsHeight <= 0)
            return 0;
        int bitOffset = boundsLeft * this.sourceBitsPerPixel;
        int rowOffset = (bounds.getTop() - rectangle.getTop()) * this.sourceLineSize;
        // The source start is relative to the request's own left and top, since data holds the
        // requested rectangle and not the full image.
        int srcOffset = bitOffset / 8 - rectangleLeft * this.sourceBitsPerPixel / 8 + rowOffset + dataOffset;
        int rowBytes = this.computeRowBytes(bitOffset, boundsWidth, boundsHeight);
        int outputSize = rowBytes * boundsHeight;
        // The required output space is checked before any write, so a short buffer fails with
        // nothing changed.
        if (outputData.length - outputDataOffset < outputSize)
            throw new ArgumentOutOfRangeException("outputData",
                    StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                            new Object[]{outputSize, outputData.length - outputDataOffset}));
        // Here xIndex is a bit offset, not a pixel index; IndexedColorConverter divides it by the
        // source bits per pixel.
        this.convertLine(data, srcOffset, bitOffset, boundsWidth, boundsHeight, outputData, outputDataOffset, rowBytes);
        return outputSize;
    }

    /// <summary>
    /// Converts the image data to a different pixel format. The data in form of scanlines split to one array for every
    /// channel.
    /// </summary>
    /// <param name="rectangle">The rectangle bounds. Uses the common order from left to right and from top to bottom.</param>
    /// <param name="data">The source data</param>
    /// <param name="dataOffset">The first element offset in array that should be converted</param>
    /// <param name="outputData">The output data</param>
    /// <param name="outputDataOffset">The first element offset in the output array</param>
    /// <param name="planeWidth">The width of particular plane.</param>
    /// <returns>the number of converted bytes</returns>
    public final int convertPlanar(Rectangle2 rectangle, byte[][] data, int dataOffset, byte[] outputData,
                                   int outputDataOffset, int planeWidth)
    {
        if (!this.initialized)
            throw new DecodeException("The color converter is not initialized.");
        if (data == null)
            throw new ArgumentNullException("data");
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        if (outputData == null)
            throw new ArgumentNullException("outputData");
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        Rectangle2 bounds = Rectangle2.intersect(this.sourceRectangle.copy(), rectangle.copy()).copy();
        int boundsWidth = bounds.getWidth();
        int boundsHeight = bounds.getHeight();
        int boundsLeft = bounds.getLeft();
        int rectangleLeft = rectangle.getLeft();
        if (boundsWidth <= 0 || boundsHeight <= 0)
            return 0;
        int bitOffset = boundsLeft * this.sourceBitsPerPixel;
        int rowOffset = (bounds.getTop() - rectangle.getTop()) * this.sourceLineSize;
        int srcOffset = bitOffset / 8 - rectangleLeft * this.sourceBitsPerPixel / 8 + rowOffset + dataOffset;
        int rowBytes = this.computeRowBytes(bitOffset, boundsWidth, boundsHeight);
        int outputSize = rowBytes * boundsHeight;
        // Unlike convert, the output size is not checked here; an override may write outside the
        // reported size.
        this.convertPlanarRows(bounds.copy(), data, srcOffset, bitOffset, boundsWidth, boundsHeight, outputData, outputDataOffset, rowBytes, planeWidth);
        return outputSize;
    }

    /// <summary>
    /// Converts a color into destination raw format (i.e. ARGB)
    /// </summary>
    protected abstract void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest,
                                        int outOffset, int lineSize);

    /// <summary>
    /// Interleaves the planar channel data into a single buffer and converts it
    /// </summary>
    protected void convertPlanarRows(Rectangle2 rectangle, byte[][] data, int dataOffset, int dataIndex, int width,
                                     int height, byte[] outputData, int outputDataOffset, int outputLineSize, int planeWidth)
    {
        int componentNumber = this.sourceFormat.getChannelCount();
        // Channels are interleaved into a temporary buffer, one source line per row, so the packed
        // convertLine can be reused.
        byte[] buffer = new byte[this.sourceLineSize * height];
        int planeIndex = dataOffset + rectangle.getTop() * planeWidth;
        // The temporary buffer holds only the converted rows, so its first row starts at index 0.
        int rowStart = 0;
        for (int y = 0; y < height; ++y)
        {
            int bufferIndex = rowStart;
            for (int x = 0; x < width; ++x)
            {
                for (int channel = 0; channel < componentNumber; ++channel)
                    buffer[bufferIndex++] = data[channel][planeIndex + x];
            }
            planeIndex += planeWidth;
            rowStart += this.sourceLineSize;
        }
        this.convertLine(buffer, 0, dataIndex, width, height, outputData, outputDataOffset, outputLineSize);
    }

    /// <summary>
    /// Computes the number of destination bytes per converted row
    /// </summary>
    /// <param name="bitOffset">The source bit offset</param>
    /// <param name="pixelWidth">The pixel width</param>
    /// <param name="line">The lines number</param>
    /// <returns>The number of written bytes</returns>
    protected final int computeRowBytes(int bitOffset, int pixelWidth, int line)
    {
        // Turns the source bit offset into a pixel index, then into a destination bit offset.
        int destBitOffset = bitOffset / this.sourceBitsPerPixel * this.destBitsPerPixel;
        int firstByte = destBitOffset / 8;
        int lastByte = (destBitOffset + pixelWidth * this.destBitsPerPixel - 1) / 8;
        int rowBytes = lastByte - firstByte + 1;
        // A full-width block of several rows uses the whole destination line size, so each row's
        // padding is part of the output.
        if (firstByte == 0 && lastByte == this.maxSourceByte && line > 1)
        {
            rowBytes = this.destLineSize;
        } else
        {
            // When source pixels are wider than destination pixels, one byte is dropped unless the
            // row ends on the last group of a ratio-sized block or on the last source byte.
            int ratio = this.sourceBitsPerPixel / this.destBitsPerPixel;
            if (ratio > 1)
            {
                int lastSourceByte = (bitOffset + pixelWidth * this.sourceBitsPerPixel - 1) / 8;
                if (lastSourceByte % ratio < ratio - 1 && lastSourceByte != this.sourceMaxByteIndex)
                    --rowBytes;
            }
        }
        return rowBytes;
    }

    protected static ImageTagSet padPalette(ImageTagSet palette, int bitsPerPixel)
    {
        // A palette is padded with zero entries to all 2^bitsPerPixel slots, so any index in range
        // can be looked up; a larger palette is returned as it is.
        int length = ObjectCasts.toInt32(MathHelper.pow(2.0, bitsPerPixel), 14);
        if (palette.getEntryCount() < length)
        {
            int[] values = new int[length];
            int[] entries = palette.getEntries();
            System.arraycopy(entries, 0, values, 0, entries.length);
            palette = new ArgbPalette(values);
        }
        return palette;
    }

    /**
     * Every entry is checked against limit, so one index out of range fails the whole map.
     */
    protected final byte[] buildIndexMap(ImageTagCollection map, PixelFormat2 srcFormat, PixelFormat2 dstFormat,
                                         int size, int limit)
    {
        byte[] indexMap = new byte[size];
        if (map == null)
            throw new ArgumentNullException("indexedConverter");
        map.fillIndexMap(indexMap, srcFormat, dstFormat);
        for (int index = 0; index < size; ++index)
        {
            // The byte is read unsigned so entries above 127 are compared as 128..255.
            if ((indexMap[index] & 0xff) >= limit)
                throw new ArgumentOutOfRangeException("indexedConverter",
                        StringHelper.concat(new String[]{"The converted value at map index ",
                                Int32.toString(index),
                                " is not valid since it goes out of destination entries range."}));
        }
        return indexMap;
    }
}
