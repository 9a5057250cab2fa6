package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.codecs.imaging.core.internal.numeric.IntegerMath;

/**
 * YCbCr to RGBA transform using shared lookup table.
 * Converts YCbCr pixels to RGBA format with fully opaque alpha.
 * 
 * <p>The alpha channel is always set to 0xFF (fully opaque).</p>
 * 
 * <p>Input format: 24-bit YCbCr (3 bytes)</p>
 * <p>Output format: 32-bit RGBA (4 bytes per pixel)</p>
 */
public class YcbcrRgbaTransform extends PixelConverter {
    /**
     * Lookup base is getLength(); signed chroma offsets are added to Y from there.
     */
    private final JpegRawSegment tables = ProgressiveJpegDecoder.getSharedLookupTable();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YcbcrRgbaTransform(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
        
        // Tables must be filled before convertPixels.
        this.initTables();
    }

    @Override
    protected void convertPixels(byte[] source, int inputOffset, int inputStride,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputStride) {
        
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
            
            // Red component
            output[outputPos++] = lookupData[lookupOffset + Y + this.redFromCrTable[Cr]];
            // Green component
            output[outputPos++] = lookupData[lookupOffset + Y + IntegerMath.roundShift(
                    this.greenFromCbTable[Cb] + this.greenFromCrTable[Cr], 16)];
            // Blue component
            output[outputPos++] = lookupData[lookupOffset + Y + this.blueFromCbTable[Cb]];
            // Alpha (always opaque - 0xFF)
            output[outputPos++] = -1;
          }
        }
    }

    /**
     * Converts a single YCbCr pixel to Red, clamped to 0-255 and rounded,
     * where rd = Y + 1.402 * (Cr - 128).
     * @param y Luma component (0-255)
     * @param cb Blue chroma (0-255)
     * @param cr Red chroma (0-255)
     * @return Red component (0-255)
     */
    public static byte ycbcrToRed(byte y, byte cb, byte cr) {
        // Example: Y = 100 and Cr = 200 give 100 + 1.402 * 72 = 200.9, rounded to 201.
        float rd = (255 & y) + 1.402f * ((255 & cr) - 128);
        return (byte)(255 & ((rd < 0.0f) ? 0
                : (rd > 255.0f) ? 255
                        : (int)(rd + 0.5f)));
    }

    /**
     * Converts a single YCbCr pixel to Green, clamped to 0-255 and rounded,
     * where gd = Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128).
     * @param y Luma component (0-255)
     * @param cb Blue chroma (0-255)
     * @param cr Red chroma (0-255)
     * @return Green component (0-255)
     */
    public static byte ycbcrToGreen(byte y, byte cb, byte cr) {
        // Both chroma terms are centered on 128 before weighting, so neutral Cb = Cr = 128 gives
        // gd = Y.
        float gd = ((255 & y)) - 0.34414f * ((255 & cb) - 128)
                - 0.71414f * ((255 & cr) - 128);
        return (byte)(255 & ((gd < 0.0f) ? 0
                : (gd > 255.0f) ? 255
                        : (int)(gd + 0.5f)));
    }

    /**
     * Converts a single YCbCr pixel to Blue, clamped to 0-255 and rounded,
     * where bd = Y + 1.772 * (Cb - 128).
     * @param y Luma component (0-255)
     * @param cb Blue chroma (0-255)
     * @param cr Red chroma (0-255)
     * @return Blue component (0-255)
     */
    public static byte ycbcrToBlue(byte y, byte cb, byte cr) {
        // Example: Y = 200 and Cb = 255 give 425.0, clamped to 255.
        float bd = (255 & y) + 1.772f * ((255 & cb) - 128);
        return (byte)(255 & ((bd < 0.0f) ? 0
                : (bd > 255.0f) ? 255
                        : (int)(bd + 0.5f)));
    }

    /**
     * 16-bit fixed-point scale; 0.71414 becomes 46802.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    private void initTables() {
        this.redFromCrTable = new int[256];
        this.blueFromCbTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];
        // Index i corresponds to chroma i - 128.
        for (int i = 0, Cr = -128; i <= 255; ++Cr) {
            this.redFromCrTable[i] = IntegerMath.roundShift(toFixedPoint(1.402) * Cr + 32768, 16);
            this.blueFromCbTable[i] = IntegerMath.roundShift(toFixedPoint(1.772) * Cr + 32768, 16);
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * Cr;
            // Only this table carries the 32768 rounding bias for the green sum.
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * Cr + 32768;
            ++i;
        }
    }
}
