/*
 * Remaps packed palette indices into indices of a palette in the same pixel format through a
 * 256-entry byte table, so conversion is one table read per source byte. When allowIndexed is 2,
 * the constructor fills the table from convertIndexed's index mapping. Otherwise it matches each
 * source palette colour against the destination palette through CachedLookup.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedLookup;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.ArgumentNullException;

/**
 * Converts indexed pixels, uses lookup table
 */
public final class PaletteConverter extends PixelConverter
{
    private final byte[] lookup;

    public PaletteConverter(int sourceOffset, int sourceLineSize, int destinationLineSize,
                            HuffmanTable sourcePalette, PixelFormat2 pixelFormat,
                            Rectangle2 overrideRect, int overrideOffset, HuffmanTable destinationPalette,
                            int allowIndexed, IdctStep blockStep,
                            int defaultIndex)
    {
        // pixelFormat serves as both source and destination format, and overrideOffset is passed
        // where the other converters pass the destination pixel size.
        super(sourceOffset, sourceLineSize, destinationLineSize,
              pixelFormat, overrideRect.copy(), pixelFormat, overrideOffset);

        // Both palettes are required even on the allowIndexed 2 path, which reads neither.
        if (sourcePalette == null)
        {
            throw new ArgumentNullException("sourcePalette");
        }

        if (destinationPalette == null)
        {
            throw new ArgumentNullException("destinationPalette");
        }

        lookup = new byte[256];
        int srcColorCount = (int) MathHelper.pow(2.0, sourcePixelSize);
        byte[] result = null;
        int pixelsPerByte = 8 / sourcePixelSize;
        int mask = srcColorCount - 1;
        int indexMask = mask;

        if (allowIndexed == 2)
        {
            result = convertIndexed(blockStep, pixelFormat, pixelFormat, srcColorCount, srcColorCount);
            for (int j = 0; j < 256; j++)
            {
                // Fields are packed from the top bits down: with 4-bit indices and j = 0x3A, index
                // 3 is mapped into bits 4-7 with k = 4, then index 0xA into bits 0-3 with k = 0.
                int k = 8 - sourcePixelSize;
                byte b = 0;
                for (int i = 0; i < pixelsPerByte; ++i)
                {
                    int arg = result[(j >> k) & mask] & 0xFF;
                    b = (byte) ((b & 0xFF) | ((arg << k) & 0xFF));
                    k -= sourcePixelSize;
                }
                lookup[j] = b;
            }
        }
        else
        {
            int[] values = expandIntArray(sourcePalette, sourcePixelSize).getValues();
            CachedLookup lookupCache = new CachedLookup(destinationPalette);
            for (int j = 0; j < 256; ++j)
            {
                int k = 8 - sourcePixelSize;
                byte b = 0;
                for (int i = 0; i < pixelsPerByte; ++i)
                {
                    int arg = values[(j >> k) & mask];
                    // indexMask equals mask, so the limit applied below is 2^sourcePixelSize - 1,
                    // e.g. 15 for 4-bit indices, whatever code CachedLookup returns for this
                    // colour.
                    int code = lookupCache.getCodeFor(arg);
                    // Indexes outside the source range fall back to the default index
                    if (code > indexMask)
                        code = defaultIndex;
                    b = (byte) ((b & 0xFF) | ((code << k) & 0xFF));
                    k -= sourcePixelSize;
                }
                lookup[j] = b;
            }
        }
    }

    /**
     * Converts source pixels to destination pixels using the lookup table.
     */
    @Override
    protected void convertPixels(byte[] type, int offset, int stride, int width, int height, byte[] resultBuffer, int resultStart, int resultStride)
    {
        // stride acts as a starting bit position and lineWidth counts bytes spanned, e.g. stride
        // 3, width 10, 1-bit pixels give 12/8 - 0 + 1 = 2; whole bytes are remapped.
        int lineWidth = ((((stride + (width * sourcePixelSize)) - 1) / 8) - (stride / 8)) + 1;

        for (int y = 0; y < height; ++y)
        {
            int pos = offset + sourceLineSize * y;
            int rPos = y * resultStride + resultStart;
            for (int x = 0; x < lineWidth; ++x)
            {
                resultBuffer[rPos + x] = lookup[type[pos + x] & 0xFF];
            }
        }
    }
}
