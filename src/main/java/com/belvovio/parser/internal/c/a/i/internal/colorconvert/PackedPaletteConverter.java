/*
 * Base class for converters that emit palette indices of destBitsPerEntry bits, packed several to
 * a byte. The constructor checks that a palette is present for outputs of 8 bits or fewer and
 * precomputes the mask, shift and per-byte counts that subclasses read. convertRow only derives
 * the first pixel's bit offset from x, then delegates all the work to convertPacked.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.bundled.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.core.imaging.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.bundled.core.imaging.internal.util.MathHelper;

public abstract class PackedPaletteConverter
        extends PixelConverter {
    /**
     * The largest index one entry can hold, 2^destBitsPerEntry - 1: 1 for 1-bit entries, 15 for
     * 4-bit.
     */
    protected final int valueMask;
    protected final ColorPalette2 palette;
    /**
     * The index substituted when a palette lookup returns a value above valueMask.
     */
    protected final int colorMode;
    /**
     * Bit offset of the highest entry slot in a byte, 8 - destBitsPerEntry: 7 for 1-bit entries, 4
     * for 4-bit.
     */
    protected final int bitShift;
    /**
     * Source entry width divided by destination width, for example 32 / 4 = 8.
     */
    protected final int packedWidth;
    /**
     * Bytes per source pixel, sourceBitsPerEntry / 8; integer division drops any remaining bits.
     */
    protected final int stride;
    /**
     * Entries per output byte, 8 / destBitsPerEntry: 8 for 1-bit entries, 2 for 4-bit.
     */
    protected final int pixelsPerByte;

    protected PackedPaletteConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize, ColorPalette2 destinationPalette, int colorMode) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
        // A null palette is rejected only for outputs of 8 bits or fewer; wider outputs store
        // whatever palette is passed.
        if (this.destBitsPerEntry <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        this.palette = destinationPalette;
        // The power is computed in double and then cast, so 2^4 - 1 gives exactly 15.
        this.valueMask = (int)MathHelper.pow(2.0, this.destBitsPerEntry) - 1;
        this.colorMode = colorMode;
        this.pixelsPerByte = 8 / this.destBitsPerEntry;
        this.packedWidth = this.sourceBitsPerEntry / this.destBitsPerEntry;
        this.stride = this.sourceBitsPerEntry / 8;
        this.bitShift = 8 - this.destBitsPerEntry;
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        // Bit offset of the first pixel within its destination byte.
        int bitPosition = (this.pixelsPerByte - x / this.sourceBitsPerEntry % this.pixelsPerByte - 1) * this.destBitsPerEntry;
        this.convertPacked(iArray, iArrayStart, x, numPixelsInRow, rowCount, oArray, oIndex, oStride, bitPosition);
    }

    protected abstract void convertPacked(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride, int bitPosition);
}
