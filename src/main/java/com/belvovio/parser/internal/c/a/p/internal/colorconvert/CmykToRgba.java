/*
 * Converts rows of four-byte CMYK pixels into four-byte red, green, blue, alpha pixels, with alpha
 * fixed at 255. Channel values are the inverted-ink product of each colour byte with the black
 * byte, as in the other CMYK converters. Rows are located independently: the source from srcStart
 * plus sourceLineSize, and the destination from the caller's stride.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class CmykToRgba extends PackedLineConverter
{
    public CmykToRgba(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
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
                // Each pixel's source position is its index times the destination type's bytes per
                // pixel. That lands on the four CMYK bytes read below only when the value is four.
                int scaledM = i * this.destType.getBytesPerPixel() + srcOffset;
                double C = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                double M = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                double Y = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;
                double K = 1.0D - (srcBuf[(scaledM++)] & 0xFF) / 255.0D;

                // This equals c*k/255 on the raw bytes: c=128 and k=128 give 64.25, which is
                // stored as 64.
                dstBuf[(dstOffset++)] = ((byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - C) * (1.0D - K))));
                dstBuf[(dstOffset++)] = ((byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - M) * (1.0D - K))));
                dstBuf[(dstOffset++)] = ((byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - Y) * (1.0D - K))));
                dstBuf[(dstOffset++)] = ((byte) 255);
            }
        }
    }
}
