/*
 * Converts three-byte Y, Cb, Cr pixels to three-byte blue, green, red pixels using the static
 * YccToRgb helpers. Creating the object fetches JpegDecoder's clamp table and, through initTables,
 * fills four 256-entry fixed-point chroma tables. convertLine reads from source index zero and
 * writes from destination index zero, bounded only by source.length, so its offset, size and
 * stride arguments do not affect the output.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder;
import com.belvovio.parser.internal.jpeg.core.ClampTable;
import com.belvovio.parser.internal.c.a.p.internal.mathutil.FixedMath;

public class YCbCrToBgrConverter extends PackedLineConverter {
    private final ClampTable lookupTable = JpegDecoder.getClampTable();
    private static final int SCALE_BITS = 16;
    private static final int ONE_HALF = 32768;
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;

    public YCbCrToBgrConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
        initTables();
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        this.lookupTable.getOffset();
        this.lookupTable.getTable();
        int destIndex = 0;
        int srcIndex = 0;
        // Each pass reads three bytes, so the source length must be a multiple of three. A
        // trailing partial group would throw ArrayIndexOutOfBoundsException.
        while (srcIndex < source.length) {
            byte y = source[srcIndex];
            int cbIndex = srcIndex + 1;
            byte cb = source[cbIndex];
            int crIndex = cbIndex + 1;
            byte cr = source[crIndex];
            // The helper results go to destIndex, destIndex+1 and destIndex+2 as blue, green, red,
            // and destIndex then moves on by three.
            int greenOut = destIndex + 1;
            destination[destIndex] = YccToRgb.ycbcrToBlue(y, cb, cr);
            int redOut = greenOut + 1;
            destination[greenOut] = YccToRgb.ycbcrToGreen(y, cb, cr);
            destIndex = redOut + 1;
            destination[redOut] = YccToRgb.ycbcrToRed(y, cb, cr);
            srcIndex = crIndex + 1;
        }
    }

    /**
     * Scales a factor to 16.16 fixed point, rounding to nearest. For example, 1.772 gives
     * (int)(116129.79 + 0.5) = 116130.
     */
    private static int toFixed(double d) {
        return (int) ((65536.0d * d) + 0.5d);
    }

    // fixed-point YCbCr to RGB tables with 16 fractional bits
    private void initTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.cbToGreen = new int[256];
        this.crToGreen = new int[256];
        // i is the chroma byte value and centered its signed offset i - 128; the two advance
        // together.
        int i = 0;
        int centered = -128;
        while (i < 256) {
            // Adding half before the 16-bit shift rounds to a whole unit. For example, Cb 255
            // gives a blue term of (116130*127 + 32768) >> 16 = 225.
            this.crToRed[i] = FixedMath.shiftRight((toFixed(1.402d) * centered) + 32768, 16);
            this.cbToBlue[i] = FixedMath.shiftRight((toFixed(1.772d) * centered) + 32768, 16);
            // Both green tables stay in 16.16 form, and only cbToGreen carries the 32768 half. A
            // sum of one entry from each, shifted right by 16, is therefore rounded once.
            this.cbToGreen[i] = ((-toFixed(0.34414d)) * centered) + 32768;
            this.crToGreen[i] = (-toFixed(0.71414d)) * centered;
            i++;
            centered++;
        }
    }
}
