/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 4-byte pixels written blue, green, red, then alpha
 * -1 (0xFF). Each colour byte comes from the shared lookup data at base getLength() plus Y plus an
 * offset from per-instance chroma tables. Those tables are built in the constructor with 16
 * fractional bits. Green sums two fixed-point parts before one rounding shift. Input rows are
 * stepped by the inherited inputRowStride, and output rows by outputStride.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.codecs.imaging.core.internal.numeric.IntegerMath;

/**
 * YCbCr to 32-bit color transform using shared lookup table.
 * Converts YCbCr data to a 4-byte format with the alpha channel set to opaque (255).
 * 
 * <p>Each input YCbCr pixel (3 bytes) generates an output pixel (4 bytes).</p>
 * 
 * <p>Input format: 24-bit YCbCr (3 bytes: Y, Cb, Cr)</p>
 * <p>Output format: 32-bit (4 bytes: B, G, R, A)</p>
 */
public class YcbcrRgbaLookupTransform extends PixelConverter {
    private final JpegRawSegment tables = ProgressiveJpegDecoder.getSharedLookupTable();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YcbcrRgbaLookupTransform(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
        
        // This must run before any convertPixels call, which indexes all four tables.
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
            // Each output row takes 4 bytes per pixel, so outputStride below 4 * pixelCount makes
            // rows overlap.
            int outputPos = (y * outputStride) + outputOffset;
            int pixelIdx = inputPos;

            for (int x = 0; x < pixelCount; x++) {
                byte Y = source[pixelIdx++];
                byte Cb = source[pixelIdx++];
                // These stay signed bytes, so every use below masks them with 255. Without the
                // mask, a Cr byte of 0x80 reads as -128 and would index before the start of the
                // table.
                byte Cr = source[pixelIdx++];
                
                // Blue component
                output[outputPos++] = lookupData[lookupOffset + (Y & 255) + this.blueFromCbTable[Cb & 255]];
                // Green component
                output[outputPos++] = lookupData[lookupOffset + (Y & 255) + IntegerMath.roundShift(
                        this.greenFromCbTable[Cb & 255] + this.greenFromCrTable[Cr & 255], 16)];
                // Red component
                output[outputPos++] = lookupData[lookupOffset + (Y & 255) + this.redFromCrTable[Cr & 255]];
                // Alpha (always opaque)
                output[outputPos++] = -1;
            }
        }
    }

    private static int toFixedPoint(double value) {
        // Adding 0.5 before truncation rounds these positive coefficients. For example, 0.71414
        // becomes (int)(46801.88 + 0.5) = 46802.
        return (int) (value * 65536.0 + 0.5);
    }

    private void initTables() {
        this.redFromCrTable = new int[256];
        this.blueFromCbTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];
        // Entries cover chroma bytes 0..255, with Cr = i - 128. For i = 255, blue is 116130 * 127
        // + 32768 before the shift, about 225.5 * 65536. So the largest Cb moves the lookup index
        // roughly 225 above Y.
        for (int i = 0, Cr = -128; i <= 255; ++Cr) {
            this.redFromCrTable[i] = IntegerMath.roundShift(toFixedPoint(1.402) * Cr + 32768, 16);
            this.blueFromCbTable[i] = IntegerMath.roundShift(toFixedPoint(1.772) * Cr + 32768, 16);
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * Cr;
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * Cr + 32768;
            ++i;
        }
    }
}
