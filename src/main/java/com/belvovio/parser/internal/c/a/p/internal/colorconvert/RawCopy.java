/*
 * Copies pixel rows unchanged, because source and destination share one pixel format. When rows
 * have the same line size in both buffers and a whole line is requested, all rows go in one array
 * copy. Otherwise each row is copied separately.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

public final class RawCopy extends PackedLineConverter {
    private final boolean contiguous;

    public RawCopy(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, int dstBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 pixelFormat)
    {
        super(height, width, srcBits, pixelFormat, dstWriter.getFormat(), pixelFormat, dstBits);
        this.contiguous = (this.destLineSize == this.sourceLineSize);
    }

    @Override
    protected void convertLine(byte[] srcBuffer, int srcStart, int bitOffset, int elementCount, int rows, byte[] dstBuffer, int dstStart, int dstLineStride)
    {
        // Gives the index of the last bit touched. For bitOffset 0, ten 8-bit samples end at bit
        // 79, which is byte 9, so ten bytes are copied per row.
        int lastBit = bitOffset + elementCount * this.destBitsPerSample - 1;
        int bitEnd = lastBit / 8;
        int firstByte = bitOffset / 8;
        // rows with the same layout in source and destination are copied as one block
        if ((contiguous) && (rows > 1) && (firstByte == 0) && (bitEnd == this.lastDestByte))
        {
            System.arraycopy(srcBuffer, srcStart, dstBuffer, dstStart, dstLineStride * rows);
            return;
        }
        int byteCount = bitEnd - firstByte + 1;
        int srcOffset = srcStart;
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {

            // Source rows advance by sourceLineSize, while destination rows are placed with the
            // caller's stride.
            System.arraycopy(srcBuffer, srcOffset, dstBuffer, rowIdx * dstLineStride + dstStart, byteCount);

            srcOffset += this.sourceLineSize;

        }
    }

}
