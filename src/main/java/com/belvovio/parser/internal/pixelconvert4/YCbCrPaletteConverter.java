/*
 * Converts 3-byte Y, Cb, Cr source pixels to RGB through YcbcrRgbaTransform, looks each opaque
 * colour up in the palette and packs the resulting indexes into destination bytes from the most
 * significant bits down, using the shift and constants from PalettePackedConverter. The partly
 * filled byte lives in a field that is written out when the shift drops below zero or the row
 * ends. The constructor also fills four 256-entry fixed-point tables through initTables after the
 * superclass has set its constants.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.components.imaging.core.internal.numerics.IntegerMath;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public class YCbCrPaletteConverter extends PalettePackedConverter {
    private final JpegRawSegment colorCache = ProgressiveJpegDecoder.getSharedLookupTable();
    /**
     * Output byte under construction; zero at construction and reset to zero after every write, so
     * each row starts empty.
     */
    private byte currentPackedByte;
    private int[] redTable, blueTable, greenFromCbTable, greenFromCrTable;

    public YCbCrPaletteConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride, HuffmanTable palette, int fallbackIndex) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride, palette, fallbackIndex);
        this.initTables();
    }

    @Override
    protected void convertPacked(byte[] source, int sourceOffset,
                                 int srcHorizontalOffset, int lineWidth, int lineCount,
                                 byte[] destination, int destinationOffset, int destinationStride,
                                 int shift) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            // The first byte of every row restarts at the offset-derived shift; later bytes in the
            // row restart at unusedBits.
            int currentShift = shift;
            this.colorCache.getLength();
            this.colorCache.getData();
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte y = source[sourceLinePixel++];
                byte cb = source[sourceLinePixel++];
                byte cr = source[sourceLinePixel++];
                // Each channel is masked to 0..255 and combined with alpha 0xFF, so a pixel
                // converting to red 1, green 2 and blue 3 gives 0xFF010203.
                int argb = (0xFF << 24)
                        | ((YcbcrRgbaTransform.ycbcrToRed(y, cb, cr) & 0xFF) << 16)
                        | ((YcbcrRgbaTransform.ycbcrToGreen(y, cb, cr) & 0xFF) << 8)
                        | (YcbcrRgbaTransform.ycbcrToBlue(y, cb, cr) & 0xFF);
                // Codes above maxIndex do not fit in destinationPixelSize bits and are replaced by
                // fallbackIndex, e.g. code 20 with 4-bit indexes, whose maximum is 15.
                int bitsFromColor = this.palette2.getCodeFor(argb);
                if (bitsFromColor > maxIndex) {
                    bitsFromColor = fallbackIndex;
                }
                // With 2-bit indexes and a zero offset the first pixel lands at shift 6, then 4, 2
                // and 0; after the fourth the shift becomes -2 and the byte is written.
                currentPackedByte = (byte) (currentPackedByte | (byte) (0xFF & (bitsFromColor << currentShift)));
                currentShift -= this.destinationPixelSize;
                if (currentShift < 0 || xi + 1 == lineWidth) {
                    currentShift = this.unusedBits;
                    destination[destinationPixel++] = currentPackedByte;
                    currentPackedByte = 0;
                }
            }
        }
    }

    /**
     * Rounds to nearest only for non-negative values, since the int cast truncates toward zero;
     * initTables passes positive weights and applies the sign afterwards.
     */
    private static int toFixed(double value) {
        return (int) ((value * 65536) + 0.5);
    }

    private void initTables() {
        this.redTable = new int[256];
        this.blueTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];

        // i runs from 0 to 254 with c = i - 128, so c spans -128 to 126 and entry 255 of each
        // table keeps Java's default of 0.
        for (int c = -128, i = 0; i < 255; c++, i++) {
            // Red and blue entries are rounded to whole numbers here: the fixed-point product plus
            // 1 << 15, shifted right by 16 through IntegerMath.shiftRight.
            this.redTable[i] = IntegerMath.shiftRight((toFixed(1.402) * c) + (1 << 15), 16);
            this.blueTable[i] = IntegerMath.shiftRight((toFixed(1.772) * c) + (1 << 15), 16);
            // The green tables stay in 16.16 form without a shift, e.g. at c = 0 greenFromCrTable
            // holds 0 and greenFromCbTable holds the rounding half 1 << 15 = 32768.
            this.greenFromCrTable[i] = -toFixed(0.71414) * c;
            this.greenFromCbTable[i] = ((-toFixed(0.34414)) * c) + (1 << 15);
        }
    }
}
