/*
 * Converts three-byte Y, Cb, Cr samples into three colour bytes using 13-bit fixed-point lookup
 * tables and a byte table from JpegScanDecoder.getSampleClampTable(). The constructor builds the
 * lookup tables once through initTables, which must finish before any conversion. convertRows then
 * adds offsets for Cb and Cr to Y and reads each result through the byte table.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.imaging.core.BitMath;

/**
 * YCbCr to RGB converter.
 */
public class YCbCrToRgb extends PixelRowConverter {

    // Uses fixed point arithmetic with 13 fractional bits.
    private static final int FIXED_SHIFT = 13;
    /**
     * Half of one fixed-point unit (4096), added before the 13-bit right shift so results round
     * instead of truncating.
     */
    private static final int FIXED_HALF = 1 << (FIXED_SHIFT - 1);

    /**
     * Indexed by the raw Cr byte; each entry is 1.402·(Cr−128) rounded, so byte 255 gives 178.
     */
    private int[] blueTable;
    /**
     * Indexed by the raw Cb byte as 1.772·(Cb−128) rounded; its sum goes to the first output byte.
     */
    private int[] redTable;
    /**
     * Unshifted fixed-point term −0.71414·(Cr−128)·8192; the shift happens in convertRows after
     * the Cb term is added.
     */
    private int[] greenFromCr;
    /**
     * Unshifted fixed-point term −0.34414·(Cb−128)·8192 that already includes FIXED_HALF, so the
     * combined shift rounds.
     */
    private int[] greenFromCb;

    /**
     * Byte table plus offset; convertRows indexes it at getTableOffset() plus a sum that can fall
     * below 0 or exceed 255.
     */
    private final DitherState tables = JpegScanDecoder.getSampleClampTable();

    public YCbCrToRgb(
            int srcBpp, int srcStride,
            int destBpp, 
            ByteBuffer2 srcPixels, Rectangle2 sourceImageRectangle,
            ByteBuffer2 destPixels,
            int destStride) {
        super(srcBpp, srcStride, destBpp, srcPixels, sourceImageRectangle.copy(), destPixels,
                destStride);
        this.initTables();
    }

    @Override
    protected void convertRows(byte[] srcPixels, int srcIndex, int srcRowBytes, int width, int height,
            byte[] destPixels, int destIndex, int destRowBytes) {

        int clampIndex = this.tables.getTableOffset();  
        byte[] clampTable = this.tables.getTable();

        int j = 0;

        // Walks the whole srcPixels array from index 0 in three-byte steps and ignores srcIndex,
        // strides, width and height, so its length must be a multiple of three and destPixels must
        // be at least as long.
        for (int i = 0; i < srcPixels.length; i += 3) {
            short cy = (short) (srcPixels[i] & 0xFF);
            short cb = (short) (srcPixels[i + 1] & 0xFF);
            short cr = (short) (srcPixels[i + 2] & 0xFF);

            // The first byte uses the Cb table and the third the Cr table; with Cb = Cr = 128,
            // both add zero to Y, and the green term is 4096 >> 13 = 0.
            destPixels[j++] = (clampTable[clampIndex + cy + this.redTable[cb]]);
            destPixels[j++] = (clampTable[clampIndex + cy + BitMath.shiftRight((this.greenFromCb[cb] + this.greenFromCr[cr]), FIXED_SHIFT)]);
            destPixels[j++] = (clampTable[clampIndex + cy + this.blueTable[cr]]);
        }
    }

    private static int toFixed(double d) {
        // Scales to 13 fractional bits and rounds for positive inputs, e.g. 1.402 → 11485 and
        // 0.34414 → 2819.
        return (int) (d * (1 << FIXED_SHIFT) + 0.5);
    }

    private void initTables() {
        this.blueTable = new int[256];
        this.redTable = new int[256];
        this.greenFromCr = new int[256];
        this.greenFromCb = new int[256];

        // cb runs from −128 to 127 while i runs from 0 to 255, so every table is indexed by the
        // unsigned byte and stores the signed offset.
        for (int cb = -128, i = 0; i <= 255; cb++, i++) {
            this.blueTable[i] = BitMath.shiftRight(
                    toFixed(1.402) * cb + FIXED_HALF, FIXED_SHIFT);

            // Cb and Cr values are in the range -128 to 127
            // So between values and the table values
            // there is a difference of -128.			
            this.redTable[i] = BitMath.shiftRight(
                    toFixed(1.772) * cb + FIXED_HALF, FIXED_SHIFT);

            this.greenFromCr[i] = -((toFixed(0.71414)) * cb);

            // Cb and Cr values are in the range -128 to 127
            // So between values and the table values
            // there is a difference of -128.			
            this.greenFromCb[i] = -(toFixed(0.34414)) * cb + FIXED_HALF;
        }
    }
}
