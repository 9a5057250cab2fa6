/*
 * Converts three-byte Y, Cb, Cr pixels to opaque ARGB colors, looks each color up in a ColorMap,
 * and packs the resulting indices several to an output byte. The per-pixel color math goes through
 * the static YccToRgb helpers, while the constructor also fills four fixed-point chroma tables
 * through initTables. Palette lookup, fallbackIndex, frW, pixW and pixS are inherited from
 * PackedPaletteConverter. The convert method walks height rows of width pixels with sourceLineSize
 * and destinationStride as row pitches, starting each row at the given shift.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder;
import com.belvovio.parser.internal.jpeg.core.ClampTable;
import com.belvovio.parser.internal.c.a.p.internal.mathutil.FixedMath;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;

public class YCbCrPaletteConverter extends PackedPaletteConverter {
    private static final int SCALE_BITS = 16;
    private static final int ONE_HALF = 32768;
    private final ClampTable lookupTable = JpegDecoder.getClampTable();
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;
    private int[] crToRed;
    // output byte that collects the packed palette indices
    private byte packedByte;

    public YCbCrPaletteConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize, ColorMap colorMap, int bitsPerIndex) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize, colorMap, bitsPerIndex);
        initTables();
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedPaletteConverter
    protected void convert(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int startShift) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destinationStride) + destinationOffset;
            int shift = startShift;
            this.lookupTable.getOffset();
            this.lookupTable.getTable();
            int srcIndex = rowStart;
            for (int x = 0; x < width; x++) {
                byte y = source[srcIndex];
                int cbIndex = srcIndex + 1;
                byte cb = source[cbIndex];
                int crIndex = cbIndex + 1;
                byte cr = source[crIndex];
                srcIndex = crIndex + 1;
                // Channels are packed as 0xFFRRGGBB. Each helper result is masked with 255 so that
                // a negative byte cannot spread into the other channels.
                int argb = (-16777216) | ((YccToRgb.ycbcrToRed(y, cb, cr) & 255) << 16) | ((YccToRgb.ycbcrToGreen(y, cb, cr) & 255) << 8) | (YccToRgb.ycbcrToBlue(y, cb, cr) & 255);
                int index = this.palette.findIndex(argb);
                // Any index above frW falls back to fallbackIndex.
                if (index > this.frW) {
                    index = this.fallbackIndex;
                }
                // The index is ORed in at the current shift, and the shift then drops by pixW. For
                // example, with pixW 2 and a start shift of 6, four pixels fill bits 7-6, 5-4, 3-2
                // and 1-0, after which the shift reaches -2 and the byte is flushed.
                this.packedByte = (byte) ((this.packedByte & 255) | ((byte) (index << shift)));
                shift -= this.pixW;
                // flush the byte when it is full or the row ends
                if (shift < 0 || x + 1 == width) {
                    // Because the flush also runs on a row's last pixel, packedByte is zero at the
                    // start of every row and rows never share an output byte.
                    shift = this.pixS;
                    destination[destIndex] = this.packedByte;
                    destIndex++;
                    this.packedByte = (byte) 0;
                }
            }
        }
    }

    /**
     * Converts a real factor to 16.16 fixed point, rounded to nearest. For example, 1.402 becomes
     * (int)(91881.47 + 0.5) = 91881.
     */
    private static int toFixed(double d) {
        return (int) ((65536.0d * d) + 0.5d);
    }

    // fixed-point YCbCr to RGB tables with 16 fractional bits
    private void initTables() {
        // Each table has one entry per possible chroma byte value, 0 to 255.
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        // centered equals i - 128 on every pass, so entry 0 holds the term for -128 and entry 255
        // the term for 127.
        int i = 0;
        int centered = -128;
        while (i < 256) {
            // Red and blue terms are rounded to whole units by adding half (32768) before
            // FixedMath.shiftRight by 16. For example, Cr 255 gives (91881*127 + 32768) >> 16 =
            // 178.
            this.crToRed[i] = FixedMath.shiftRight((toFixed(1.402d) * centered) + 32768, 16);
            this.cbToBlue[i] = FixedMath.shiftRight((toFixed(1.772d) * centered) + 32768, 16);
            // Green terms stay unshifted in 16.16 form, and only cbToGreen carries the 32768 half.
            // Adding one entry from each table and shifting right by 16 therefore rounds the sum
            // once.
            this.crToGreen[i] = (-toFixed(0.71414d)) * centered;
            this.cbToGreen[i] = ((-toFixed(0.34414d)) * centered) + 32768;
            i++;
            centered++;
        }
    }
}
