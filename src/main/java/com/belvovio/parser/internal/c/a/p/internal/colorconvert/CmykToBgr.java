/*
 * Converts rows of packed 8-bit CMYK pixels, four bytes each, into three-byte pixels written in
 * blue, green, red order. Each CMYK byte is read as inverted ink, so a byte of 255 means no ink.
 * Each output channel is the product of its colour byte and the black byte, scaled back to 0..255.
 * The caller supplies the source start, the destination start and the destination stride, and the
 * source row step comes from sourceLineSize of the base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class CmykToBgr extends PackedLineConverter
{
    public CmykToBgr(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
    }

    @Override
    protected void convertLine(byte[] srcBuf, int srcStart, int bitOffset, int elementCount, int rowCount, byte[] dstBuf, int dstStart, int dstStride)
    {
        int srcRowStart = srcStart;

        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++)
        {

            // Destination rows are placed by the caller's stride while source rows advance by
            // sourceLineSize, so row padding may differ between the two buffers.
            int dstOffset = rowIdx * dstStride + dstStart;
            int srcOffset = srcRowStart;
            int pixelIdx = 0;
            while (pixelIdx < elementCount)
            {
                // Inverting here and again in the product below means each channel works out to
                // the raw colour byte times the raw black byte over 255.
                double C = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;
                double M = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;
                double Y = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;
                double K = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;

                // For c=128 and k=128 this gives 64.25, which the cast truncates to 64, and a
                // black byte of 0 forces the channel to 0.
                byte r = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - C) * (1.0D - K)));
                byte g = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - M) * (1.0D - K)));
                byte b = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - Y) * (1.0D - K)));

                dstBuf[(dstOffset++)] = b;
                dstBuf[(dstOffset++)] = g;

                dstBuf[(dstOffset++)] = r;

                pixelIdx++;
            }
            srcRowStart += this.sourceLineSize;
        }
    }
}
