/*
 * Builds a byte lookup table at construction that maps every possible packed source byte to the
 * result byte or bytes it becomes. convertPixels then translates each row of packed indices by
 * table lookups alone. When result pixels are wider than source pixels, one source byte expands
 * into several result bytes, kept in consecutive 256-entry blocks. Otherwise each source byte maps
 * to one result byte that holds its pixels in the top bits. availability picks how a source index
 * becomes a result index: through palette colours, unchanged, or through a table from
 * convertIndexed.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.shaded.core.imaging.system.exceptions.ArgumentNullException;

/**
 * Converts packed indexed samples to indexed samples of another bit depth through a lookup table
 */
public class PackedIndexedConverter extends PixelConverter
{
    /**
     * Block j (entries 256*j to 256*j+255) holds the j-th result byte produced from each source
     * byte value. Subclasses read this table directly.
     */
    protected final byte[] lookupTable;

    /**
     * Number of result bytes made from one source byte; this is never less than 1.
     */
    private int pixelsPerByte;
    /**
     * Source bits covered by one result byte. convertPixels uses it to find which block the first
     * pixel of a span falls in.
     */
    private final int bitsPerPixel;

    public PackedIndexedConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                                  HuffmanTable sourcePalette, PixelFormat2 sourcePixelFormat,
                                  Rectangle2 sourceRectangle, int resultBitsPerPixel,
                                  HuffmanTable resultPalette, PixelFormat2 resultPixelFormat, int availability,
                                  IdctStep jpegBuffer, int directlyMappedColorsCount)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel,
                sourcePixelFormat, sourceRectangle.copy(),
                resultPixelFormat, resultBitsPerPixel);

        // Both palettes are required whatever availability is, and these checks run only after the
        // base constructor.
        if (sourcePalette == null)
        {
            throw new ArgumentNullException("sourcePalette");
        }

        if (resultPalette == null)
        {
            throw new ArgumentNullException("destinationPalette");
        }

        // Example: converting 1-bit source to 4-bit result gives 8 source and 2 result pixels per
        // byte. pixelsPerByte is then 4, and sourceBitsPerPixelToUse is 2 source pixels per result
        // byte.
        final int sourceSampleCount = (int) MathHelper.pow(2.0, sourcePixelSize);
        final int sourcePixelsPerByte = 8 / sourcePixelSize;
        final int sourcePixelMask = sourceSampleCount - 1;
        final int resultSampleCount = (int) MathHelper.pow(2.0, destinationPixelSize);
        final int resultSampleMaximum = resultSampleCount - 1;
        final int resultPixelsPerByte = 8 / destinationPixelSize;
        this.pixelsPerByte = sourcePixelsPerByte / resultPixelsPerByte;
        int sourceBitsPerPixelToUse = resultPixelsPerByte;

        // A source pixel wider than a result pixel makes the integer division 0. In that case one
        // result byte is made per source byte, holding all of its pixels in the top bits. For
        // example, 4-bit to 1-bit puts 2 pixels in the top 2 bits.
        if (this.pixelsPerByte == 0)
        {
            this.pixelsPerByte = 1;
            sourceBitsPerPixelToUse = sourcePixelsPerByte;
        }

        this.bitsPerPixel = 8 / this.pixelsPerByte;

        // Lookup table: 256 entries for each result byte produced from one source byte
        this.lookupTable = new byte[256 * this.pixelsPerByte];

        if (availability == 1)
        {
            // Map indices through the source palette colors into the result palette
            int sourceRGBA32Colors[] = expandIntArray(sourcePalette, sourcePixelSize).getValues();
            for (int sourceByte = 0; sourceByte < 256; ++sourceByte)
            {
                // Source pixels are taken from the most significant bits down, and each result
                // byte is filled from its top bits down, so pixel order is kept.
                int sourceShiftCounter = 8 - sourcePixelSize;
                int sourceBitsRemaining = sourcePixelsPerByte;
                int sourceIndexTableDisplacement = 0;
                // sourceBitsRemaining counts source pixels still to place. Each pass fills one
                // result byte and then moves to the next 256-entry block.
                while (sourceBitsRemaining > 0)
                {
                    int bitsRemaining = sourceBitsPerPixelToUse;
                    byte result = 0;
                    int resultShiftCounter = 8 - destinationPixelSize;
                    while (bitsRemaining > 0)
                    {
                        // The colour of the extracted source index is looked up with
                        // resultPalette.getCodeFor. Any code above the largest result index is
                        // replaced by directlyMappedColorsCount.
                        int resultIndex = resultPalette.getCodeFor(sourceRGBA32Colors[(sourceByte >> sourceShiftCounter) & sourcePixelMask]);
                        if (resultIndex > resultSampleMaximum)
                        {
                            resultIndex = directlyMappedColorsCount;
                        }
                        result = (byte)((result & 0xFF) | ((resultIndex << resultShiftCounter) & 0xFF));
                        sourceShiftCounter = sourceShiftCounter - sourcePixelSize;
                        resultShiftCounter = resultShiftCounter - destinationPixelSize;
                        bitsRemaining = bitsRemaining - 1;
                    }

                    this.lookupTable[sourceByte + sourceIndexTableDisplacement] = result;
                    sourceBitsRemaining = sourceBitsRemaining - sourceBitsPerPixelToUse;
                    sourceIndexTableDisplacement = sourceIndexTableDisplacement + 256;
                }
            }
        }
        else if (availability == 0)
        {
            // Source indices are kept; those beyond the result palette take directlyMappedColorsCount
            for (int sourceByte = 0; sourceByte < 256; ++sourceByte)
            {
                // Example for 1-bit to 4-bit with source byte 0xB0, whose pixels are
                // 1,0,1,1,0,0,0,0: blocks 0 to 3 receive 0x10, 0x11, 0x00 and 0x00.
                int sourceShiftCounter = 8 - sourcePixelSize;
                int sourceBitsRemaining = sourcePixelsPerByte;
                int sourceIndexTableDisplacement = 0;
                while (sourceBitsRemaining > 0)
                {
                    int bitsRemaining = sourceBitsPerPixelToUse;
                    byte result = 0;
                    int resultShiftCounter = 8 - destinationPixelSize;
                    while (bitsRemaining > 0)
                    {
                        int sourceIndex = ((sourceByte >> sourceShiftCounter) & sourcePixelMask);
                        int resultIndex = sourceIndex;
                        if (sourceIndex > resultSampleMaximum)
                        {
                            resultIndex = directlyMappedColorsCount;
                        }

                        result = (byte)((result & 0xFF) | ((resultIndex << resultShiftCounter) & 0xFF));
                        sourceShiftCounter = sourceShiftCounter - sourcePixelSize;
                        resultShiftCounter = resultShiftCounter - destinationPixelSize;
                        bitsRemaining = bitsRemaining - 1;
                    }

                    this.lookupTable[sourceByte + sourceIndexTableDisplacement] = result;
                    sourceBitsRemaining = sourceBitsRemaining - sourceBitsPerPixelToUse;
                    sourceIndexTableDisplacement = sourceIndexTableDisplacement + 256;
                }
            }
        }
        else
        {
            // Map indices through the index table built by convertIndexed
            byte resultIndexedBuffer[] = this.convertIndexed(jpegBuffer, sourcePixelFormat, resultPixelFormat, sourceSampleCount, resultSampleCount);
            for (int sourceByte = 0; sourceByte < 256; ++sourceByte)
            {
                int sourceShiftCounter = 8 - sourcePixelSize;
                int sourceBitsRemaining = sourcePixelsPerByte;
                int sourceIndexTableDisplacement = 0;
                while (sourceBitsRemaining > 0)
                {
                    int bitsRemaining = sourceBitsPerPixelToUse;
                    byte result = 0;
                    int resultShiftCounter = 8 - destinationPixelSize;
                    while (bitsRemaining > 0)
                    {
                        // resultIndexedBuffer is indexed by the raw source pixel value, so it
                        // needs at least sourceSampleCount entries.
                        result = (byte)((result & 0xFF) | (((resultIndexedBuffer[(sourceByte >> sourceShiftCounter) & sourcePixelMask] & 0xFF) << resultShiftCounter) & 0xFF));
                        sourceShiftCounter = sourceShiftCounter - sourcePixelSize;
                        resultShiftCounter = resultShiftCounter - destinationPixelSize;
                        bitsRemaining = bitsRemaining - 1;
                    }

                    this.lookupTable[sourceByte + sourceIndexTableDisplacement] = result;
                    sourceBitsRemaining = sourceBitsRemaining - sourceBitsPerPixelToUse;
                    sourceIndexTableDisplacement = sourceIndexTableDisplacement + 256;
                }
            }
        }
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
        // sourceX is a bit offset into the row here. In the 1-bit to 4-bit case with sourceX 4 and
        // width 6, bits 4..9 touch source bytes 0 and 1, so sourceBytesToRead is 2.
        int sourceBitsToRead = sourceWidth * sourcePixelSize;
        int sourceBytesToRead = ((sourceX + sourceBitsToRead - 1) / 8) - (sourceX / 8) + 1;

        // The same span measured in result bits starts at result byte 16 / 8 = 2 and ends at byte
        // 39 / 8 = 4. resultByteCount is therefore 3.
        int sourceBytesToProduce = (sourceX * (this.pixelsPerByte)) / 8;
        int sourceTotalBitsToProduce = (sourceBitsToRead + sourceX) * (this.pixelsPerByte) - 1;
        int sourceBytesToProduceAdjusted = sourceTotalBitsToProduce / 8;
        int resultByteCount = sourceBytesToProduceAdjusted - sourceBytesToProduce + 1;
        // In the example the first source byte starts at block (4 / 2) % 4 = 2, since its pixels 4
        // and 5 land in the third result byte it produces.
        int resultBlockIndex = (sourceX / this.bitsPerPixel) % this.pixelsPerByte;
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int currentSourceOffset = sourceOffset + (sourceY * sourceStride);
            // Each row's output starts at dataOffset. The result-byte offset computed above only
            // serves to size resultByteCount.
            int currentDestinationIndex = dataOffset + (sourceY * dataStride);
            int currentLookupTableOffset = resultBlockIndex * 256;
            byte sourceByte;
            int resultSymbolRepeat = 0;
            int lookupTableIndex = resultBlockIndex;
            int repeat;
            for (int i = 0; i < sourceBytesToRead; ++i)
            {
                sourceByte = source[currentSourceOffset++];
                // repeat limits one source byte's output by the blocks left after lookupTableIndex
                // and by the bytes still owed for the row. In the example the first byte writes
                // blocks 2 and 3 and the second writes only block 0.
                repeat = MathHelper.min(
                        MathHelper.min(
                                this.pixelsPerByte,
                                this.pixelsPerByte - lookupTableIndex),
                        resultByteCount - resultSymbolRepeat);
                for (int x = 0; x < repeat; ++x)
                {
                    data[currentDestinationIndex + resultSymbolRepeat++] = this.lookupTable[currentLookupTableOffset + (sourceByte & 0xFF)];
                    currentLookupTableOffset = currentLookupTableOffset + 256;
                }

                // Only the first source byte of a row can start part-way through its blocks; later
                // bytes start at block 0.
                currentLookupTableOffset = 0;
                lookupTableIndex = 0;
            }
        }
    }
}
