/*
 * Converts 3-byte pixels, read as y, cb and cr with no padding byte, into three output bytes
 * through a precomputed integer table. The constructor fills a per-instance table of eight
 * 256-entry sections in 16.16 fixed point. For each output byte, convertRow adds three entries,
 * with cr indexing the first section and y the last, and shifts right by 16. Input rows are
 * sourceLineSize apart and output rows are oStride apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class YccRgbConverter
        extends PixelConverter {
    /**
     * Sections start at offsets 0, 256, ..., 1792; each is indexed by an unsigned byte plus its
     * section offset.
     */
    private final int[] lookupTable;

    public YccRgbConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
        this.lookupTable = new int[2048];
        // Eight 256-entry tables of 16.16 fixed-point products, with rounding and chroma offsets folded in.
        for (int i = 0; i <= 255; ++i) {
            // 0.299 rounds to 19595 in 16.16, so entry i is 19595 * i.
            this.lookupTable[i + 0] = YccRgbConverter.toFixedPoint(0.299) * i;
            this.lookupTable[i + 256] = YccRgbConverter.toFixedPoint(0.587) * i;
            // The 32768 bias (0.5) makes the final >> 16 round rather than truncate.
            this.lookupTable[i + 512] = YccRgbConverter.toFixedPoint(0.114) * i + 32768;
            this.lookupTable[i + 768] = -YccRgbConverter.toFixedPoint(0.16874) * i;
            this.lookupTable[i + 1024] = -YccRgbConverter.toFixedPoint(0.33126) * i;
            // 128 << 16 (8388608) plus 32768, minus 1, is added to each entry of this section.
            this.lookupTable[i + 1280] = YccRgbConverter.toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            this.lookupTable[i + 1536] = -YccRgbConverter.toFixedPoint(0.41869) * i;
            this.lookupTable[i + 1792] = -YccRgbConverter.toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        int idOffset = 0;
        int iLineOffset = 0;
        for (int r = 0; r < rowCount; ++r) {
            iLineOffset = iArrayStart + this.sourceLineSize * r;
            // Each row's output base is recomputed, so the oStride gap between rows is left
            // untouched.
            idOffset = oIndex + oStride * r;
            for (int p = 0; p < numPixelsInRow; ++p) {
                byte y = iArray[iLineOffset++];
                byte cb = iArray[iLineOffset++];
                // Only three bytes are read per pixel, so the input advances 3 bytes per pixel.
                byte cr = iArray[iLineOffset++];
                // All-255 input gives (19595 + 38470 + 7471) * 255 + 32768 = 16744448, which
                // shifts to 255.
                oArray[idOffset++] = (byte)(this.lookupTable[(cr & 0xFF) + 0] + this.lookupTable[(cb & 0xFF) + 256] + this.lookupTable[(y & 0xFF) + 512] >> 16);
                // For all-255 input, sections 768 and 1024 give -(11059 + 21709) * 255 and section
                // 1280 gives 16777215. The total is 8421375, which shifts to 128.
                oArray[idOffset++] = (byte)(this.lookupTable[(cr & 0xFF) + 768] + this.lookupTable[(cb & 0xFF) + 1024] + this.lookupTable[(y & 0xFF) + 1280] >> 16);
                // For all-255 input, sections 1536 and 1792 give -(27439 + 5329) * 255, which also
                // totals 8421375 with section 1280, so this byte is 128.
                oArray[idOffset++] = (byte)(this.lookupTable[(cr & 0xFF) + 1280] + this.lookupTable[(cb & 0xFF) + 1536] + this.lookupTable[(y & 0xFF) + 1792] >> 16);
            }
        }
    }

    /**
     * Rounds half up for the positive coefficients used here; 0.5 becomes 32768.
     */
    private static int toFixedPoint(double value) {
        return (int)(value * 65536.0 + 0.5);
    }
}
