/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 3-byte pixels written in the order blue, green,
 * red. It uses the same table scheme as the other lookup transforms here, but with 13 fractional
 * bits: coefficients are scaled by 8192, rounded with a 4096 half, and shifted back by 13. Red and
 * blue entries are whole offsets added to Y. The green parts stay scaled and are summed before one
 * shift. Each final byte comes from the shared lookup data at base getLength() plus Y plus the
 * offset.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.codecs.imaging.core.internal.numeric.IntegerMath;

/**
 * YCbCr to BGR transform with 13-bit fixed point precision using shared lookup table.
 * 
 * <p>This transform uses fixed-point arithmetic with 13-bit precision (8192 scale factor).</p>
 * 
 * <p>Output byte order: [Blue, Green, Red]</p>
 */
public class YcbcrRgbTransform13 extends PixelConverter {
    private final JpegRawSegment tables = ProgressiveJpegDecoder.getSharedLookupTable();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YcbcrRgbTransform13(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
        
        // All four tables must be filled here before convertPixels reads them.
        this.initTables();
    }

    @Override
    protected void convertPixels(byte[] source, int inputOffset, int inputStride,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputStride) {
        
        // The green roundShift below uses 13 to match the 8192 scale of the green tables. A 16-bit
        // shift would shrink the green offset by a factor of 8.
        final int lookupOffset = this.tables.getLength();
        final byte[] lookupData = this.tables.getData();
        // Processes rowCount rows of pixelCount pixels, 3 bytes each. Source rows advance by the
        // inherited sourceLineSize; the inputStride argument is the starting bit offset.
        for (int row = 0; row < rowCount; ++row) {
          // Each output row takes 3 bytes per pixel, so outputStride below 3 * pixelCount makes
          // rows overlap.
          int outputPos = outputOffset + row * outputStride;
          for (int n = 0, pos = inputOffset + row * this.sourceLineSize; n < pixelCount; ++n, pos += 3) {
            short Y = (short)(source[pos] & 255);
            short Cb = (short)(source[pos + 1] & 255);
            short Cr = (short)(source[pos + 2] & 255);
            
            // Blue component
            output[outputPos++] = lookupData[lookupOffset + Y + this.blueFromCbTable[Cb]];
            // Green component (13-bit precision)
            output[outputPos++] = lookupData[lookupOffset + Y + IntegerMath.roundShift(
                    this.greenFromCbTable[Cb] + this.greenFromCrTable[Cr], 13)];
            // Red component
            output[outputPos++] = lookupData[lookupOffset + Y + this.redFromCrTable[Cr]];
          }
        }
    }

    // 13-bit precision for table-based conversion (8192 = 2^13)
    private static int toFixedPoint(double value) {
        // Adding 0.5 before truncation rounds these positive values. For example, 1.402 * 8192 =
        // 11485.18 gives 11485, 1.772 gives 14516, 0.71414 gives 5850, and 0.34414 gives 2819.
        return (int) (value * 8192.0 + 0.5);
    }

    private void initTables() {
        this.redFromCrTable = new int[256];
        this.blueFromCbTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];
        
        // Index i is the chroma byte and Cr is the centred value i - 128. For i = 0, red is 11485
        // * -128 + 4096 = -1465984, about -178.95 * 8192 before roundShift. The 4096 half appears
        // only in greenFromCbTable, so the summed green terms are rounded once.
        for (int i = 0, Cr = -128; i <= 255; ++Cr) {
            this.redFromCrTable[i] = IntegerMath.roundShift(toFixedPoint(1.402) * Cr + 4096, 13);
            this.blueFromCbTable[i] = IntegerMath.roundShift(toFixedPoint(1.772) * Cr + 4096, 13);
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * Cr;
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * Cr + 4096;
            ++i;
        }
    }
}
