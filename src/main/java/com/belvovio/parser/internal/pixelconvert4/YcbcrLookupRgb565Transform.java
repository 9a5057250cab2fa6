/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 2-byte little-endian words with 5 bits per
 * channel. Per-instance chroma tables, built in the constructor, give an offset that is added to
 * Y. The shared lookup data at base getLength() then supplies each red, green and blue byte. Each
 * byte is rescaled from 0..255 to 0..31 with rounding and packed with blue low and red high,
 * leaving bit 15 zero. Input rows are stepped by the inherited inputRowStride, and output rows by
 * the outputStride argument.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.codecs.imaging.core.internal.numeric.IntegerMath;

/**
 * YCbCr to 16-bit RGB transform using shared lookup table.
 * 
 * <p>Input format: 24-bit YCbCr (3 bytes: Y, Cb, Cr)</p>
 * <p>Output format: 16 bits, little-endian: 5 bits Blue (bits 0-4), 5 bits Green (bits 5-9),
 * 5 bits Red (bits 10-14)</p>
 */
public class YcbcrLookupRgb565Transform extends PixelConverter {
    private final JpegRawSegment tables = ProgressiveJpegDecoder.getSharedLookupTable();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YcbcrLookupRgb565Transform(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
        
        // This must run before any convertPixels call, which reads all four tables.
        this.initTables();
    }

    @Override
    protected void convertPixels(byte[] source, int inputOffset, int inputStride,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputStride) {
        
        final int lookupOffset = this.tables.getLength();
        final byte[] lookupData = this.tables.getData();

        for (int y = 0; y < rowCount; y++) {
            int inputPos = inputOffset + inputRowStride * y;
            // Each output row takes 2 bytes per pixel, so outputStride below 2 * pixelCount makes
            // rows overlap.
            int outputPos = (y * outputStride) + outputOffset;
            int pixelIdx = inputPos;

            for (int x = 0; x < pixelCount; x++) {
                short Y = (short)(source[pixelIdx++] & 255);
                short Cb = (short)(source[pixelIdx++] & 255);
                short Cr = (short)(source[pixelIdx++] & 255);
                
                // Fixed point calculations for RGB components
                final byte r = lookupData[lookupOffset + Y + this.redFromCrTable[Cr]];
                // Green sums the two 16.16 fixed-point parts and rounds once with a 16-bit shift.
                // Only the Cb part carries the 32768 half, so that half is added exactly once.
                final byte g = lookupData[lookupOffset + Y + IntegerMath.roundShift(
                        this.greenFromCbTable[Cb] + this.greenFromCrTable[Cr], 16)];
                final byte b = lookupData[lookupOffset + Y + this.blueFromCbTable[Cb]];
                
                // Each channel is scaled from 0..255 to 0..31 (255 / 31 = 8.2258...)
                int v = 0x1f & (int)((b & 255) / 8.225806451612904 + 0.5)
                        | (0x1f & (int)((g & 255) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int)((r & 255) / 8.225806451612904 + 0.5)) << 10;

                // Store 16-bit pixel (little-endian)
                output[outputPos++] = (byte)(v & 255);
                // v never exceeds 0x7FFF, so the high byte holds red plus the top two green bits.
                // Blue 255 alone gives 0x001F, written as 0x1F then 0x00.
                output[outputPos++] = (byte)((v & 65280) >> 8);
            }
        }
    }

    private static int toFixedPoint(double value) {
        // Truncating after adding 0.5 rounds the positive coefficients used here to the nearest
        // 1/65536. For example, 1.772 becomes (int)(116129.79 + 0.5) = 116130, and 0.34414 becomes
        // 22554.
        return (int)(value * 65536.0 + 0.5);
    }

    private void initTables() {
        this.redFromCrTable = new int[256];
        this.blueFromCbTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];
        // i is the chroma byte and Cr is its centred value i - 128. Both step together, i inside
        // the body, for 256 entries. Red and blue entries are whole-number offsets; for i = 255,
        // red is about 1.402 * 127 = 178.05 before rounding. Green entries stay scaled by 65536
        // until convertPixels shifts their sum.
        for (int i = 0, Cr = -128; i <= 255; ++Cr) {
            this.redFromCrTable[i] = IntegerMath.roundShift(toFixedPoint(1.402) * Cr + 32768, 16);
            this.blueFromCbTable[i] = IntegerMath.roundShift(toFixedPoint(1.772) * Cr + 32768, 16);
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * Cr;
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * Cr + 32768;
            ++i;
        }
    }
}
