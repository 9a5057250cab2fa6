package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/// The palette expander class. Expands packed palette indices into 4-byte colors using a lookup table
class PaletteExpander extends PaletteIndexConverter
{
    /// Initializes a new instance of the PaletteExpander class.
    /// @param srcBpp Number of bytes per pixel in the source image.
    /// @param srcStride Number of bytes in one line of the source image.
    /// @param destBpp Number of bytes per pixel in the destination image.
    /// @param srcPixels The source pixels data.
    /// @param sourceImageRectangle The rectangle in the source image.
    /// @param destPixels The target pixels data.
    /// @param destStride Number of bytes in one line of the target image.
    /// @param sourcePalette The source palette.
    public PaletteExpander(int srcBpp, int srcStride, int destBpp,  ByteBuffer2 srcPixels, Rectangle2 sourceImageRectangle, 
        ByteBuffer2 destPixels, int destStride, IndexedPalette sourcePalette)
    {
        // The rectangle is copied so the caller's instance is not shared with the converter.
        super(srcBpp, srcStride, destBpp, srcPixels, sourceImageRectangle.copy(), destPixels, destStride, sourcePalette);        
    }

    @Override
    protected byte[][] buildPaletteTable(int[] palette)
    {
        // one entry per byte value (covering all possible indices)
        byte[][] lookup = new byte[256][];
        int idx, k, count = this.pixelsPerByte;
        int value, i;
        // Each entry holds the expanded colors of every index packed into one byte.
        int rowBytes = this.rowBytesOut * count;

        int indexOffsets = 0;
        for (idx = 0; idx < 256; idx++)
        {
            lookup[idx] = new byte[rowBytes];

            indexOffsets = 0;
            for (i = 0; i < count; i++)
            {
                // the palette index packed in the byte value
                k = ((idx >> (8 - ((i + 1) * sourceBitsPerPixel))) & this.indexMask);
                // Every packed index must be within the palette length, otherwise this throws.
                value = palette[k];

                // The palette value is ARGB. The output is written in R, G, B, A order.
                byte a = (byte) (value >> 24);
                byte r = (byte) ((value >> 16) & 0xFF);
                byte g = (byte) ((value >> 8) & 0xFF);
                byte b = (byte) ((value) & 0xFF);

                lookup[idx][indexOffsets++] = (byte) r;
                lookup[idx][indexOffsets++] = (byte) g;
                lookup[idx][indexOffsets++] = (byte) b;
                lookup[idx][indexOffsets++] = (byte) a;
            }
        }

        return lookup;
    }
}
