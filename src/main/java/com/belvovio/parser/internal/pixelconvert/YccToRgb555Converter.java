/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 2-byte 5-5-5 RGB pixels. Chroma terms come from
 * per-value tables built in the constructor. Each sum of y plus a term indexes the byte table from
 * JpegScanDecoder.getSampleClampTable() at its offset, and the three resulting bytes are scaled to
 * 5 bits and packed with the low byte first.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class YccToRgb555Converter extends PixelRowConverter {
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;
    private final DitherState colorSpace;

    private static final int MASK_5_BITS = 0x1F;
    private static final int CHANNEL_SHIFT = 3;

    private static final int PRECISION_BITS = 16;
    private static final int ROUNDING = 1 << (PRECISION_BITS - 1);

    private static int toFixed16(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    public YccToRgb555Converter(int sourceFormat, int destFormat, int sourceBitsPerPixel,
                                ByteBuffer2 sourceBuffer, Rectangle2 bounds, ByteBuffer2 destBuffer,
                                int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel);
        colorSpace = JpegScanDecoder.getSampleClampTable();
        // Must run before any convertRows call, because the four tables are filled only here.
        initTables();
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData, int destOffset, int destStride) {

        int tableOffset = colorSpace.getTableOffset();
        byte[] yuvLookupTable = colorSpace.getTable();

        for (int row = 0; row < rowCount; row++) {
            int srcPos = srcOffset + row * sourceLineSize;
            int writePos = destOffset + row * destStride;
            int readPos = srcPos;

            for (int col = 0; col < width; col++) {
                short y = (short) (srcData[readPos++] & 0xFF);
                short cb = (short) (srcData[readPos++] & 0xFF);
                short cr = (short) (srcData[readPos++] & 0xFF);

                // Chroma terms can be negative, so the lookup index can fall below tableOffset,
                // and the table must cover those positions.
                byte r = yuvLookupTable[tableOffset + y + crToRed[cr]];
                // Green keeps both chroma terms in 16-bit fixed point until they are summed.
                // cbToGreen carries the rounding half, so a single shift rounds the total.
                byte g = yuvLookupTable[tableOffset + y + BitMath.shiftRight(cbToGreen[cb] + crToGreen[cr], PRECISION_BITS)];
                byte b = yuvLookupTable[tableOffset + y + cbToBlue[cb]];

                // Each byte is divided by 255/31 and rounded, so 255 gives 31 and 128 gives 16.
                // Blue fills bits 0-4, green bits 5-9 and red bits 10-14, leaving bit 15 clear.
                int packed = (MASK_5_BITS & (int) ((b & 0xFF) / Rgb555Masks.SCALE_8_TO_5 + 0.5))
                        | ((MASK_5_BITS & (int) ((g & 0xFF) / Rgb555Masks.SCALE_8_TO_5 + 0.5)) << 5)
                        | ((MASK_5_BITS & (int) ((r & 0xFF) / Rgb555Masks.SCALE_8_TO_5 + 0.5)) << 10);

                destData[writePos++] = (byte) (packed & 0xFF);
                destData[writePos++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }
    }

    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int crVal = -128;

        // crVal runs from -128 to 127 as i runs from 0 to 255, so each table is indexed by the raw
        // byte, and the Cb tables reuse the same centred value.
        for (int i = 0; i <= 255; i++, crVal++) {
            crToRed[i] = BitMath.shiftRight(toFixed16(1.402) * crVal + ROUNDING, PRECISION_BITS);

            cbToBlue[i] = BitMath.shiftRight(toFixed16(1.772) * crVal + ROUNDING, PRECISION_BITS);

            crToGreen[i] = -toFixed16(0.71414) * crVal;

            cbToGreen[i] = -toFixed16(0.34414) * crVal + ROUNDING;
        }
    }
}
