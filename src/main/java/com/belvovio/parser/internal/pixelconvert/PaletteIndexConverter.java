/*
 * Expands packed palette indexes into fixed-size output pixels through a 256-entry table keyed by
 * whole source bytes, which a subclass builds from the palette's ARGB values. The table is built
 * on the first convertRows call and reused afterwards. Each source byte then contributes the table
 * bytes for as many of its indexes as fall inside the row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

public abstract class PaletteIndexConverter extends PixelRowConverter {
    protected final IndexedPalette sourcePalette;
    private byte[][] paletteTables;
    protected final int indexMask;
    protected final int indexesPerByte;
    protected final int entriesPerOutputByte;
    protected final int rowBytesOut;

    protected PaletteIndexConverter(int sourceFormat, int destFormat,
                                    int sourceBitsPerPixel, ByteBuffer2 originalBuffer,
                                    Rectangle2 bounds, ByteBuffer2 destBuffer,
                                    int outputBitsPerPixel, IndexedPalette srcPalette) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, originalBuffer,
                bounds.copy(), destBuffer, outputBitsPerPixel);

        if (srcPalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        this.sourcePalette = srcPalette;
        // For 4 bits per pixel the mask is 15 and two indexes fit in a byte. A 24-bit output gives
        // rowBytesOut 3.
        this.indexMask = (int) MathUtil.pow(2.0, this.sourceBitsPerPixel) - 1;
        this.indexesPerByte = 8 / this.sourceBitsPerPixel;
        this.entriesPerOutputByte = destBitsPerPixel / this.sourceBitsPerPixel;
        this.rowBytesOut = destBitsPerPixel / 8;
    }

    /**
     * Must return 256 arrays, one per byte value, each holding indexesPerByte output pixels of
     * rowBytesOut bytes, ordered from the high bits down, because convertRows offsets into them by
     * index position.
     */
    protected abstract byte[][] buildPaletteTable(int[] argbValues);

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData, int destOffset, int destStride) {
        // The table is built lazily on first use, so the palette is read only once per converter.
        if (paletteTables == null) {
            int[] palette = lookupPalette(sourcePalette, sourceBitsPerPixel).getValues();
            paletteTables = buildPaletteTable(palette);
        }

        int destRowPos = destOffset;

        for (int row = 0; row < rowCount; row++) {
            int srcLineStart = srcOffset + row * sourceLineSize;
            int bitsToProcess = srcBitOffset + width * sourceBitsPerPixel;
            int bytesToRead = (bitsToProcess - 1) / 8 - srcBitOffset / 8 + 1;
            int bitPosition = srcBitOffset;
            // Skips the output pixels for indexes that come before srcBitOffset within the first
            // byte.
            int tableSkip = srcBitOffset % 8 / sourceBitsPerPixel * rowBytesOut;
            int destPos = 0;

            // With 4 bits per pixel, srcBitOffset 4, width 3 and rowBytesOut 3, bitsToProcess is
            // 16 and two bytes are read. Byte 0 yields one index, copied from table offset 3, and
            // byte 1 yields two, so 9 bytes are written in all.
            for (int byteIdx = 0; byteIdx < bytesToRead; byteIdx++) {
                int srcByte = srcData[srcLineStart + byteIdx] & 0xFF;

                byte[] tableEntry = paletteTables[srcByte];

                int bitsInByteBoundary = (bitPosition + 8) / 8 * 8;
                // Counts bits only up to the next byte boundary or the row end, whichever comes
                // first.
                int bitsAvailable = MathUtil.min(bitsInByteBoundary, bitsToProcess) - bitPosition;
                int availableEntries = bitsAvailable / sourceBitsPerPixel;
                int bytesToCopy = availableEntries * rowBytesOut;

                System.arraycopy(tableEntry, tableSkip, destData, destRowPos + destPos, bytesToCopy);

                bitPosition += availableEntries * sourceBitsPerPixel;

                tableSkip = 0;
                destPos += bytesToCopy;
            }

            destRowPos += destStride;
        }
    }
}
