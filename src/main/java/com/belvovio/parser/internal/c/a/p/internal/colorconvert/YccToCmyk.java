/*
 * Converts rows of four-byte pixels, YCbCr plus black, into four-byte CMYK. The first three bytes
 * go through a YCbCr to RGB formula, with the chroma offset of 128 folded into its constants, and
 * each result is subtracted from 255. The fourth byte is copied unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class YccToCmyk extends PackedLineConverter {
    public YccToCmyk(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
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
                byte Y = srcBuf[(srcOffset++)];
                byte Cb = srcBuf[(srcOffset++)];
                byte Cr = srcBuf[(srcOffset++)];
                byte K = srcBuf[(srcOffset++)];
                // inverted YCbCr to RGB gives cyan, magenta and yellow
                double C = 255.0D - ((Y & 0xFF) + (Cr & 0xFF) * 1.402D - 179.456D);
                double M = 255.0D - ((Y & 0xFF) - 0.34414D * (Cb & 0xFF) - 0.71414D * (Cr & 0xFF) + 135.45984D);
                double I = 255.0D - ((Y & 0xFF) + 1.7718D * (Cb & 0xFF) - 226.816D);
                // Clamping before the cast stops out-of-range results, such as negative cyan, from
                // wrapping in the byte.
                dstBuf[(dstOffset++)] = ((byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, C)));
                dstBuf[(dstOffset++)] = ((byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, M)));
                dstBuf[(dstOffset++)] = ((byte) (int) MathHelper.max(0.0D, MathHelper.min(255.0D, I)));
                dstBuf[(dstOffset++)] = K;
            }
        }
    }
}
