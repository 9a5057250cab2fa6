/*
 * Converts rows of four-byte CMYK pixels to RGB with the same inverted-ink formula as the plain
 * converters. That RGB is then mapped through a fixed-point table into three bytes: luma, blue
 * difference and red difference. The constructor fills the table once, and convertLine only reads
 * it, summing three entries per output byte and shifting down by 16 bits. Weights are scaled by
 * 65536, and the rounding half unit and the chroma offset of 128 are folded into the entries, so
 * no per-pixel additions are needed.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class CmykToRgbLookup extends PackedLineConverter {
    private static final int FixedPointShift = 16;
    private static final int HalfUnit = 32768;
    private static final int ChromaBias = 8388608;
    private static final int RedYOffset = 0;
    private static final int GreenYOffset = 256;
    private static final int BlueYOffset = 512;
    private static final int RedCbOffset = 768;
    private static final int GreenCbOffset = 1024;
    private static final int BlueCbOffset = 1280;
    private static final int RedCrOffset = 1280;
    private static final int GreenCrOffset = 1536;
    private static final int BlueCrOffset = 1792;
    private static final int TableSize = 2048;

    /**
     * Holds eight 256-entry blocks. The block offset selects a weight, and the index within the
     * block is the channel byte.
     */
    private final int[] rgbTable;

    public CmykToRgbLookup(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
        this.rgbTable = new int[2048];
        // fixed-point RGB to YCbCr weights, one block of 256 entries per term
        for (int i = 0; i <= 255; i++)
        {
            this.rgbTable[(i + 0)] = fix(0.299D) * i;
            this.rgbTable[(i + 256)] = fix(0.587D) * i;
            // Adding half a unit here rounds the luma sum. The fixed weights 19595, 38470 and 7471
            // sum to 65536, so white gives 255*65536 plus 32768, which shifts down to 255.
            this.rgbTable[(i + 512)] = (fix(0.114D) * i + 32768);
            this.rgbTable[(i + 768)] = (-fix(0.16874D) * i);
            this.rgbTable[(i + 1024)] = (-fix(0.33126D) * i);
            // This block serves both the blue term of Cb and the red term of Cr, since both use
            // weight 0.5. The bias is 128 in fixed point, and subtracting one keeps the top result
            // in range. Blue 255 with red and green 0 sums to 16777215, which shifts to 255,
            // whereas one more would give 256 and wrap to 0 in the byte cast.
            this.rgbTable[(i + 1280)] = (fix(0.5D) * i + 8388608 + 32768 - 1);
            this.rgbTable[(i + 1536)] = (-fix(0.41869D) * i);
            this.rgbTable[(i + 1792)] = (-fix(0.08131D) * i);
        }
    }

    @Override
    protected void convertLine(byte[] srcBuf, int srcStart, int bitOffset, int elementCount, int rowCount, byte[] dstBuf, int dstStart, int dstStride)
    {
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++)
        {
            int srcOffset = srcStart + rowIdx * this.sourceLineSize;
            int dstOffset = rowIdx * dstStride + dstStart;
            for (int i = 0; i < elementCount; i++)
            {
                // The source step is the four CMYK source bytes read for each pixel.
                int scaledM = i * 4 + srcOffset;
                double C = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                double M = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                double Y = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                double K = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                byte r = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - C) * (1.0D - K)));
                byte g = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - M) * (1.0D - K)));
                byte b = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - Y) * (1.0D - K)));
                // Addition binds tighter than the shift, so the three products and the stored half
                // unit are summed before the 16-bit shift.
                dstBuf[(dstOffset++)] = ((byte)(this.rgbTable[((r & 0xFF) + 0)] + this.rgbTable[((g & 0xFF) + 256)] + this.rgbTable[((b & 0xFF) + 512)] >> 16));
                // The Cb sum cannot go negative, because the bias stored at the 1280 block
                // outweighs the two negative terms.
                dstBuf[(dstOffset++)] = ((byte)(this.rgbTable[((r & 0xFF) + 768)] + this.rgbTable[((g & 0xFF) + 1024)] + this.rgbTable[((b & 0xFF) + 1280)] >> 16));
                // For Cr the red term reuses the 0.5 block at 1280, which already holds the bias
                // and rounding.
                dstBuf[(dstOffset++)] = ((byte)(this.rgbTable[((r & 0xFF) + 1280)] + this.rgbTable[((g & 0xFF) + 1536)] + this.rgbTable[((b & 0xFF) + 1792)] >> 16));
            }
        }
    }

    /**
     * Rounds a weight to 16.16 fixed point: 0.5 becomes 32768 and 0.299 becomes 19595.
     */
    private static int fix(double value) {
        return (int)(value * 65536.0D + 0.5D);
    }
}
