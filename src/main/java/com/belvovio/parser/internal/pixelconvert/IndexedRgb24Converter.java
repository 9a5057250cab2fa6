/*
 * Builds, for every possible source byte, a three-bytes-per-index color expansion of the indexes
 * packed in it. The palette values come from resultValues, supplied by the base filter. Each
 * entry's low, middle and high bytes are written in that order.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

public class IndexedRgb24Converter extends ResultFilterBase {

    public IndexedRgb24Converter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride, IndexedPalette uselessParam) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride, uselessParam);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] resultValues) {
        byte[][] paletteTable = new byte[256][];
        final int pixelSize = this.rowBytesOut * this.indexesPerByte;
        for (int i = 0; i < paletteTable.length; i++) {
            paletteTable[i] = new byte[pixelSize];
            int destIndex = 0;
            final int shiftBase = 8;
            for (int j = 0; j < this.indexesPerByte; j++) {
                // j = 0 takes the top sourceBitsPerPixel bits. indexMask then trims away the
                // higher-order indexes that remain above after the shift.
                int index = i >> (shiftBase - ((j + 1) * this.sourceBitsPerPixel));
                int value = resultValues[index & this.indexMask];
                // For a value of 0x00112233 the bytes written are 0x33, 0x22, 0x11. destIndex
                // advances three per index, so pixelSize must be at least 3 * indexesPerByte.
                byte b = (byte) ((value >> 16) & 0xff);
                byte g = (byte) ((value >> 8) & 0xff);
                byte r = (byte) (value & 0xff);
                paletteTable[i][destIndex++] = r;
                paletteTable[i][destIndex++] = g;
                paletteTable[i][destIndex++] = b;
            }
        }

        return paletteTable;
    }
}
