/*
 * Converts rows of four-byte CMYK pixels into three-byte pixels in red, green, blue order. Each
 * row's source start is srcStart plus the row index times sourceLineSize, and its destination
 * start comes from the caller's stride. This way no row depends on offsets left over from the row
 * before.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class CmykToRgb extends PackedLineConverter
{
    public CmykToRgb(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
    }

    @Override
    protected void convertLine(byte[] srcBuf, int srcStart, int bitOffset, int elementCount, int rowCount, byte[] dstBuf, int dstStart, int dstStride)
    {
        this.destType.getBytesPerPixel();
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++)
        {
            int srcOffset = srcStart + rowIdx * this.sourceLineSize;
            int dstOffset = rowIdx * dstStride + dstStart;
            for (int i = 0; i < elementCount; i++)
            {
                // Each byte is read as inverted ink, 1 minus byte/255, so 255 stands for no ink
                // and gives full channel intensity below.
                double C = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;
                double M = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;
                double Y = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;
                double K = 1.0D - (srcBuf[(srcOffset++)] & 0xFF) / 255.0D;

                // This equals c*k/255 on the raw bytes: c=255 with k=255 gives 255, and c=200 with
                // k=255 gives 200. The clamp keeps the int cast within 0..255.
                byte r = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - C) * (1.0D - K)));
                byte g = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - M) * (1.0D - K)));
                byte b = (byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - Y) * (1.0D - K)));

                dstBuf[(dstOffset++)] = r;
                dstBuf[(dstOffset++)] = g;
                dstBuf[(dstOffset++)] = b;
            }
        }
    }
}
