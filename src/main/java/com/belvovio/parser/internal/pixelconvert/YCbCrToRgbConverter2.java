/*
 * Converts interleaved Y, Cb, Cr byte triples into R, G, B bytes. It uses integer chroma tables
 * built once in the constructor and a shared clamp table from JpegScanDecoder. initTables must run
 * before convertRows, which reads the four chroma tables unchecked.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;

public class YCbCrToRgbConverter2 extends PixelRowConverter {
    private static final int FIXED_SHIFT = 16;
    /**
     * This is 32768, half a unit at 16 fractional bits, added before shifting so results round to
     * nearest.
     */
    private static final int FIXED_HALF = 1 << (FIXED_SHIFT - 1);
    private final DitherState lookupTable = JpegScanDecoder.getSampleClampTable();
    private int[] cbToB;
    private int[] cbToG;
    private int[] crToG;
    private int[] crToR;

    public YCbCrToRgbConverter2(int width, int height, int lineSize, ByteBuffer2 sourceFormat, Rectangle2 bounds, ByteBuffer2 destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
        this.initTables();
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
        int tableOffset = this.lookupTable.getOffset();
        byte[] clampTable = this.lookupTable.getTable();
        int target = 0;

        for (int position = 0; position < source.length; position += 3) {
            short y = (short) (255 & source[position]);
            short cb = (short) (255 & source[position + 1]);
            short cr = (short) (255 & source[position + 2]);
            // y plus a chroma term can leave 0..255 (y 0 with cr 0 gives roughly -179). Each
            // channel is therefore read from clampTable at tableOffset plus the sum rather than
            // stored directly.
            destination[target++] = clampTable[tableOffset + y + this.crToR[cr]];
            // The green terms stay in fixed point and their sum is shifted once, so the single
            // rounding half stored in cbToG is applied once.
            destination[target++] = clampTable[tableOffset + y + BitMath.shiftRight(this.cbToG[cb] + this.crToG[cr], 16)];
            destination[target++] = clampTable[tableOffset + y + this.cbToB[cb]];
        }

    }

    private static int toFixedPoint(double value) {
        // Scales by 65536 and rounds; 1.402 becomes 91881.
        return (int) (value * (double) (1 << FIXED_SHIFT) + 0.5D);
    }

    // Precomputes chroma contributions in fixed point for chroma values centered at 128.
    private void initTables() {
        this.crToR = new int[256];
        this.cbToB = new int[256];
        this.crToG = new int[256];
        this.cbToG = new int[256];
        int index = 0;

        // index runs 0 to 255 while chroma runs -128 to 127, so the raw chroma byte indexes each
        // table directly. For example, cr 255 (chroma 127) gives crToR (91881 * 127 + 32768) >> 16
        // = 178.
        for (int chroma = -128; index <= 255; ++chroma) {
            this.crToR[index] = BitMath.shiftRight(toFixedPoint(1.402D) * chroma + FIXED_HALF, FIXED_SHIFT);
            this.cbToB[index] = BitMath.shiftRight(toFixedPoint(1.772D) * chroma + FIXED_HALF, FIXED_SHIFT);
            this.crToG[index] = -toFixedPoint(0.71414D) * chroma;
            this.cbToG[index] = -toFixedPoint(0.34414D) * chroma + FIXED_HALF;
            ++index;
        }

    }
}
