/*
 * Converts 4-byte pixels, read as y, cb and cr with the fourth byte skipped, into three output
 * bytes using integer table lookups. The constructor fills a per-instance table of 2048 entries in
 * 16.16 fixed point. For each output byte, convertRow adds three entries and shifts right by 16 to
 * drop the fraction, so no floating point is needed per pixel. Input rows are sourceLineSize apart
 * and output rows are oStride apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class YccBgrConverter
        extends PixelConverter {
    /**
     * Eight sections of 256 entries at offsets 0, 256, ..., 1792, each indexed by an unsigned byte
     * value plus the section offset.
     */
    private final int[] lookupTable;

    private int BYTES_PER_PIXEL = 4;

    public YccBgrConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
        this.lookupTable = new int[2048];
        // Eight 256-entry tables of 16.16 fixed-point products, with rounding and chroma offsets folded in.
        for (int i = 0; i <= 255; ++i) {
            // toFixedPoint(0.299) is 19595 (0.299 * 65536 = 19595.26), so entry i holds 19595 * i.
            this.lookupTable[i + 0] = YccBgrConverter.toFixedPoint(0.299) * i;
            this.lookupTable[i + 256] = YccBgrConverter.toFixedPoint(0.587) * i;
            // 32768 is 0.5 in 16.16 form; adding it here makes the final shift round instead of
            // truncate.
            this.lookupTable[i + 512] = YccBgrConverter.toFixedPoint(0.114) * i + 32768;
            this.lookupTable[i + 768] = -YccBgrConverter.toFixedPoint(0.16874) * i;
            this.lookupTable[i + 1024] = -YccBgrConverter.toFixedPoint(0.33126) * i;
            // 8388608 is 128 << 16, added together with 32768 and then reduced by 1.
            this.lookupTable[i + 1280] = YccBgrConverter.toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            this.lookupTable[i + 1536] = -YccBgrConverter.toFixedPoint(0.41869) * i;
            this.lookupTable[i + 1792] = -YccBgrConverter.toFixedPoint(0.08131) * i;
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
                // The first byte sums sections 0, 256 and 512, indexed by y, cb and cr. If all
                // three are 255, (19595 + 38470 + 7471) * 255 + 32768 = 16744448, and shifting
                // right 16 gives 255.
                oArray[idOffset++] = (byte)(this.lookupTable[(y & 0xFF) + 0] + this.lookupTable[(cb & 0xFF) + 256] + this.lookupTable[(cr & 0xFF) + 512] >> 16);
                // The second byte draws from sections 768, 1024 and 1280. The sum can be negative;
                // the arithmetic shift and the cast keep only the low 8 bits.
                oArray[idOffset++] = (byte)(this.lookupTable[(y & 0xFF) + 768] + this.lookupTable[(cb & 0xFF) + 1024] + this.lookupTable[(cr & 0xFF) + 1280] >> 16);
                // The third byte reads section 1280 with y as the index, together with sections
                // 1536 and 1792.
                oArray[idOffset++] = (byte)(this.lookupTable[(y & 0xFF) + 1280] + this.lookupTable[(cb & 0xFF) + 1536] + this.lookupTable[(cr & 0xFF) + 1792] >> 16);
            }
        }
    }

    /**
     * Rounds half up for the non-negative inputs used here; 0.5 becomes 32768.
     */
    private static int toFixedPoint(double value) {
        return (int)(value * 65536.0 + 0.5);
    }
}
