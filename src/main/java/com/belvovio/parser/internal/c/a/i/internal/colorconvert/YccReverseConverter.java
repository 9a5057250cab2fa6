/*
 * Converts 4-byte pixels, read as y, cb and cr with the fourth byte skipped, into three output
 * bytes through a precomputed integer table. Cr indexes the first section of each group of three
 * and y indexes the last. The constructor builds one 2048-entry table of 16.16 fixed-point
 * products per instance; convertRow then adds three entries for each output byte and shifts right
 * by 16. Input rows are sourceLineSize apart and output rows are oStride apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class YccReverseConverter
        extends PixelConverter {
    /**
     * Eight 256-entry sections at offsets 0 to 1792, each indexed by an unsigned byte plus its
     * section offset.
     */
    private final int[] lookupTable;

    public YccReverseConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
        this.lookupTable = new int[2048];
        // Eight 256-entry tables of 16.16 fixed-point products, with rounding and chroma offsets folded in.
        for (int i = 0; i <= 255; ++i) {
            // The coefficient is rounded to 19595 once, so each entry is a single multiply, 19595
            // * i.
            this.lookupTable[i + 0] = YccReverseConverter.toFixedPoint(0.299) * i;
            this.lookupTable[i + 256] = YccReverseConverter.toFixedPoint(0.587) * i;
            // Adding 32768 (0.5 in 16.16) to this section rounds the shifted sum to the nearest
            // integer.
            this.lookupTable[i + 512] = YccReverseConverter.toFixedPoint(0.114) * i + 32768;
            this.lookupTable[i + 768] = -YccReverseConverter.toFixedPoint(0.16874) * i;
            this.lookupTable[i + 1024] = -YccReverseConverter.toFixedPoint(0.33126) * i;
            // Adds 128 << 16 (8388608) and 32768, less 1, to every entry in this section.
            this.lookupTable[i + 1280] = YccReverseConverter.toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            this.lookupTable[i + 1536] = -YccReverseConverter.toFixedPoint(0.41869) * i;
            this.lookupTable[i + 1792] = -YccReverseConverter.toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        int idOffset = 0;
        for (int r = 0; r < rowCount; ++r) {
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            idOffset = r * oStride + oIndex;
            for (int p = 0; p < numPixelsInRow; ++p) {
                byte y = iArray[iLineOffset++];
                byte cb = iArray[iLineOffset++];
                byte cr = iArray[iLineOffset++];
                // The fourth input byte is skipped.
                ++iLineOffset;
                // The first byte uses cr for section 0, cb for section 256 and y for section 512;
                // all-zero input gives 32768 >> 16 = 0.
                oArray[idOffset++] = (byte)(this.lookupTable[(cr & 0xFF) + 0] + this.lookupTable[(cb & 0xFF) + 256] + this.lookupTable[(y & 0xFF) + 512] >> 16);
                // With all-zero input, section 1280 alone contributes 8421375, and shifting right
                // 16 gives 128.
                oArray[idOffset++] = (byte)(this.lookupTable[(cr & 0xFF) + 768] + this.lookupTable[(cb & 0xFF) + 1024] + this.lookupTable[(y & 0xFF) + 1280] >> 16);
                // Section 1280 is read again, this time indexed by cr, so all-zero input makes
                // this byte 128 as well.
                oArray[idOffset++] = (byte)(this.lookupTable[(cr & 0xFF) + 1280] + this.lookupTable[(cb & 0xFF) + 1536] + this.lookupTable[(y & 0xFF) + 1792] >> 16);
            }
        }
    }

    /**
     * Converts a coefficient to 16.16 fixed point, rounding half up for positive values; 0.114
     * becomes 7471.
     */
    private static int toFixedPoint(double value) {
        return (int)(value * 65536.0 + 0.5);
    }
}
