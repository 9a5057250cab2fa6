/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 3-byte pixels written in the order red, green,
 * blue. Four per-instance tables, built once in the constructor, turn a chroma byte into an offset
 * that is added to Y. Red and blue offsets are stored as whole numbers. The two green parts stay
 * in 16.16 fixed point and are summed before a single rounding shift. Each final byte is read from
 * the shared lookup data at base getLength() plus Y plus that offset.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.codecs.imaging.core.internal.numeric.IntegerMath;

/**
 * YCbCr to 24-bit color transform using shared lookup table.
 * 
 * <p>Output byte order: [Red, Green, Blue]</p>
 */
public class YcbcrBgrTransform extends PixelConverter {
    private final JpegRawSegment tables = ProgressiveJpegDecoder.getSharedLookupTable();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YcbcrBgrTransform(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
        
        // The tables must be filled before convertPixels runs, since it indexes all four arrays.
        this.initTables();
    }

    @Override
    protected void convertPixels(byte[] source, int inputOffset, int inputStride,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputStride) {
        
        // Indexes built from this base range from roughly base - 227 (Y 0, Cb 0, blue) to base +
        // 255 + 225, so the lookup data is read on both sides of getLength().
        final int lookupOffset = this.tables.getLength();
        final byte[] lookupData = this.tables.getData();
        // Processes rowCount rows of pixelCount pixels, 3 bytes each. Source rows advance by the
        // inherited sourceLineSize; the inputStride argument is the starting bit offset.
        for (int row = 0; row < rowCount; ++row) {
          int outputPos = outputOffset + row * outputStride;
          for (int n = 0, pos = inputOffset + row * this.sourceLineSize; n < pixelCount; ++n, pos += 3) {
            short Y = (short)(source[pos] & 255);
            short Cb = (short)(source[pos + 1] & 255);
            short Cr = (short)(source[pos + 2] & 255);
            
            // Red component (at position 0 in output)
            output[outputPos++] = lookupData[lookupOffset + Y + this.redFromCrTable[Cr]];
            // Green component (at position 1 in output)
            output[outputPos++] = lookupData[lookupOffset + Y + IntegerMath.roundShift(
                    this.greenFromCbTable[Cb] + this.greenFromCrTable[Cr], 16)];
            // Blue component (at position 2 in output)
            output[outputPos++] = lookupData[lookupOffset + Y + this.blueFromCbTable[Cb]];
          }
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    private void initTables() {
        this.redFromCrTable = new int[256];
        this.blueFromCbTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];
        
        // Index i is the chroma byte, and Cr moves with it from -128, so each entry uses the
        // centred value i - 128; the Cb tables reuse the same variable. Only greenFromCbTable adds
        // the 32768 half, so the summed green terms get it exactly once. For i = 0,
        // toFixedPoint(1.402) = 91881, and 91881 * -128 + 32768 is about -178.96 * 65536.
        for (int i = 0, Cr = -128; i <= 255; ++Cr) {
            this.redFromCrTable[i] = IntegerMath.roundShift(toFixedPoint(1.402) * Cr + 32768, 16);
            this.blueFromCbTable[i] = IntegerMath.roundShift(toFixedPoint(1.772) * Cr + 32768, 16);
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * Cr;
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * Cr + 32768;
            ++i;
        }
    }
}
