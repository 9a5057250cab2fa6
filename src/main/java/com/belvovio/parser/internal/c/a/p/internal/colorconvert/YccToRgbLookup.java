/*
 * Converts rows of three-byte YCbCr pixels into four-byte pixels with opaque alpha, using the
 * float helpers of YccToRgb for each channel. Each row starts at srcStart plus the row index times
 * sourceLineSize, and at the destination start plus the row index times the stride. elementCount
 * pixels are converted per row. The constructor fetches the decoder clamp table and fills four
 * fixed-point tables, and convertLine calls prepare and update on that table before converting.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

public class YccToRgbLookup extends PackedLineConverter {
    private static final int FixedPointShift = 16;
    private static final int HalfScale = 32768;

    private int[] redCrTable;
    private int[] blueCbTable;
    private int[] greenCrTable;
    private int[] greenCbTable;
    private final com.belvovio.parser.internal.jpeg.core.ClampTable workspace;

    public YccToRgbLookup(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
        this.workspace = com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder.getClampTable();
        buildTables();
    }

    @Override
    protected void convertLine(byte[] srcBuffer, int srcStart, int bitOffset, int elementCount, int rows, byte[] dstBuffer, int dstStart, int dstLineStride) {
        this.workspace.prepare();
        this.workspace.update();
        for (int row = 0; row < rows; row++) {
            int srcRow = srcStart + sourceLineSize * row;
            int dstLinePtr = row * dstLineStride + dstStart;
            int srcLinePtr = srcRow;
            // Three source bytes become four destination bytes, so a row of 10 pixels reads 30
            // bytes and writes 40.
            for (int i = 0; i < elementCount; i++) {
                byte y = srcBuffer[srcLinePtr++];
                byte cb = srcBuffer[srcLinePtr++];
                byte cr = srcBuffer[srcLinePtr++];
                // written in blue, green, red, alpha order
                dstBuffer[dstLinePtr++] = YccToRgb.ycbcrToBlue(y, cb, cr);
                dstBuffer[dstLinePtr++] = YccToRgb.ycbcrToGreen(y, cb, cr);
                dstBuffer[dstLinePtr++] = YccToRgb.ycbcrToRed(y, cb, cr);
                dstBuffer[dstLinePtr++] = (byte) 255;
            }
        }
    }

    /**
     * Rounds a weight to 16.16 fixed point: 1.772 becomes 116130.
     */
    private static int fix(double value) {
        return (int) (value * 65536.0 + 0.5D);
    }

    /**
     * Index j pairs with the centred chroma k = j - 128. The red and blue entries are rounded by
     * adding a half unit before the 16-bit shift. The green entries stay as fixed-point products,
     * with the half unit only in the Cb table, so a sum of the two green terms is rounded once.
     */
    private void buildTables() {
        this.redCrTable = new int[256];
        this.blueCbTable = new int[256];
        this.greenCrTable = new int[256];
        this.greenCbTable = new int[256];

        for (int j = 0, k = -128; j < 255; ++j, ++k) {
            this.redCrTable[j] = com.belvovio.parser.internal.c.a.p.internal.fixedpoint.FixedMath.shiftRight(fix(1.402D) * k + 32768, 16);
            this.blueCbTable[j] = com.belvovio.parser.internal.c.a.p.internal.fixedpoint.FixedMath.shiftRight(fix(1.772D) * k + 32768, 16);
            this.greenCrTable[j] = -fix(0.71414D) * k;
            this.greenCbTable[j] = -fix(0.34414D) * k + 32768;
        }
    }
}
