/*
 * Converts three-byte pixels into packed palette indices of destBitsPerPixel bits, several to a
 * byte. Each pixel goes through YcbcrToRgbConverter to an opaque ARGB int and is looked up in
 * palette4. The index is then ORed into pendingByte at a falling bit position. The byte is flushed
 * to output when the position drops below zero or the row ends. The DitherState is reset and
 * advanced at the start of every row.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.shaded.imaging.core.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.mathutil.BlockMath;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.shaded.imaging.core.internal.decoding2.DitherState;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class DitheredYccPaletteConverter extends PackedBitConverter {
    private final DitherState ditherState = JpegDecoder.getClampTable();

    private int[] crToRedTable;
    private int[] cbToBlueTable;
    private int[] crToGreenTable;
    private int[] cbToGreenTable;
    /**
     * Byte being assembled from palette indices. It is zeroed after every flush, and because the
     * last pixel of a row always flushes, each row with at least one pixel starts from zero.
     */
    private byte pendingByte;
    private static final int fixedPointShift = 16;

    private static int toFixed(double value) {
        return (int) ((value * (1 << fixedPointShift)) + 0.5);
    }

    private static final int roundingHalf = 1 << 15;

    public DitheredYccPaletteConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize, ColorPalette2 palette4, int shift) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize, palette4, shift);

        this.buildTables();
    }

    private void buildTables() {
        this.crToRedTable = new int[256];
        this.cbToBlueTable = new int[256];
        this.crToGreenTable = new int[256];
        this.cbToGreenTable = new int[256];

        for (int i = 0, j = -0x80; i < 0xff; ++i, j++) {
            this.crToRedTable[i] = BlockMath.roundShift(toFixed(1.402) * j + roundingHalf, fixedPointShift);
            this.cbToBlueTable[i] = BlockMath.roundShift(toFixed(1.772) * j + roundingHalf, fixedPointShift);
            this.crToGreenTable[i] = -toFixed(0.71414) * j;
            this.cbToGreenTable[i] = -toFixed(0.34414) * j + roundingHalf;
        }
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY, int shift) {
        for (int row = 0; row < height; row++) {
            int index = this.sourceLineSize * row + offset;
            int targetOffset = (row * targetY) + targetX;
            // b is the left shift for the next index; it starts from the shift argument and falls
            // by destBitsPerPixel after each pixel.
            int b = shift;

            // Reset and advance happen once per row here, before the row's first pixel.
            this.ditherState.reset();
            this.ditherState.advance();

            for (int column = 0; column < lineSize; column++) {
                byte c0 = input[index++];
                byte c1 = input[index++];
                byte c2 = input[index++];

                int red = YcbcrToRgbConverter.toRed(c0, c1, c2) & 0xff;
                int green = YcbcrToRgbConverter.toGreen(c0, c1, c2) & 0xff;
                int blue = YcbcrToRgbConverter.toBlue(c0, c1, c2) & 0xff;
                // Alpha is forced to 0xff, so the palette is searched with a fully opaque colour.
                int rgb = 0xff000000 | (red << 16) | (green << 8) | blue;
                int paletteIndex = this.palette4.findIndex(rgb);

                // An index above maxValue would not fit in the packed field, so defaultIndex is
                // used in its place.
                if (paletteIndex > this.maxValue) {
                    paletteIndex = this.defaultIndex;
                }

                // The shifted index is cut to eight bits and ORed in, so bits already placed for
                // earlier pixels in this byte are kept.
                this.pendingByte = (byte) ((((int) this.pendingByte) & 0xff) | ((((int) ((byte) (paletteIndex << b))) & 0xff)));
                b = b - this.destBitsPerPixel;
                // With 4 bits per pixel and a start shift of 4, pixel 0 fills bits 4 to 7 and b
                // becomes 0; pixel 1 fills bits 0 to 3 and b becomes -4, which flushes the byte.
                // An odd last pixel flushes with its low bits left zero.
                if ((b < 0) || (column + 1 == lineSize)) {
                    b = this.shift;
                    output[targetOffset++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
