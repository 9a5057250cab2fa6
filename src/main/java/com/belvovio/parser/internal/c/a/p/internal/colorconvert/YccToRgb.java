/*
 * Converts three-byte YCbCr pixels into four-byte pixels in red, green, blue, alpha order, with
 * alpha always 255. The static per-channel helpers do the arithmetic in float and are also called
 * by YccToRgbLookup. The constructor fetches a clamp table from the JPEG decoder and fills four
 * fixed-point tables. convertLine calls prepare and update on the clamp table, then converts with
 * the helpers.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

public class YccToRgb extends PackedLineConverter {
    private static final int FixedPointShift = 16;
    private static final int HalfScale = 32768;

    private int[] redCrTable;
    private int[] blueCbTable;
    private int[] greenCrTable;
    private int[] greenCbTable;
    private final com.belvovio.parser.internal.jpeg.core.ClampTable workspace;

    public YccToRgb(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
        this.workspace = com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder.getClampTable();
        buildTables();
    }

    @Override
    protected void convertLine(byte[] srcBuffer, int srcStart, int bitOffset, int elementCount, int rows, byte[] dstBuffer, int dstStart, int dstLineStride) {
        this.workspace.prepare();
        this.workspace.update();
        // the whole source buffer is converted, three bytes in and four bytes out per pixel
        int dstRow = 0;
        // This loop does not use the start, stride or count arguments. It walks srcBuffer from
        // index 0 in steps of three and writes from dstBuffer index 0. So srcBuffer's length must
        // be a multiple of three, and dstBuffer must hold four bytes for every three read.
        for (int srcLinePtr = 0; srcLinePtr < srcBuffer.length; srcLinePtr += 3) {
            byte y = srcBuffer[srcLinePtr];
            byte cb = srcBuffer[srcLinePtr + 1];
            byte cr = srcBuffer[srcLinePtr + 2];
            dstBuffer[dstRow++] = ycbcrToRed(y, cb, cr);
            dstBuffer[dstRow++] = ycbcrToGreen(y, cb, cr);
            dstBuffer[dstRow++] = ycbcrToBlue(y, cb, cr);
            dstBuffer[dstRow++] = (byte) 255;
        }
    }

    /**
     * Centres Cr on zero and adds 1.402 times it to Y. For Y 100 and Cr 200 that is 100 + 1.402*72
     * = 200.944, which rounds to 201.
     */
    public static byte ycbcrToRed(byte Y, byte Cb, byte Cr)
    {
        float fY = Y & 0xFF;
        float fCr = (Cr & 0xFF) - 128;

        float fRed = fY + 1.402F * fCr;

        // Values inside 0..255 get a half added before the cast truncates, which rounds to
        // nearest. Out-of-range values are clamped first, so the byte never wraps.
        fRed = fRed < 0f ? 0f : (fRed > 255f ? 255f : fRed + 0.5f);

        return (byte)(fRed);
    }
    /**
     * Y 128 with Cb and Cr at 128 centres both chroma values to 0 and returns 128.
     */
    public static byte ycbcrToGreen(byte Y, byte Cb, byte Cr)
    {
        float fY = Y & 0xFF;
        float fCb = (Cb & 0xFF) - 128;
        float fCr = (Cr & 0xFF) - 128;

        float fGreen = fY - 0.34414F * fCb - 0.71414F * fCr;

        fGreen = fGreen < 0f ? 0f : (fGreen > 255f ? 255f : fGreen + 0.5f);

        return (byte)(fGreen);

    }
    /**
     * Cb 255 centres to 127, and with Y 0 that gives 1.772*127 = 225.044, returned as 225.
     */
    public static byte ycbcrToBlue(byte Y, byte Cb, byte Cr)
    {
        float fY = Y & 0xFF;
        float fCb = (Cb & 0xFF) - 128;

        float fBlue = fY + 1.772F * fCb;

        fBlue = fBlue < 0f ? 0f : (fBlue > 255f ? 255f : fBlue + 0.5f);

        return (byte)(fBlue);
    }

    /**
     * Rounds a weight to 16.16 fixed point: 1.402 becomes 91881.
     */
    private static int fix(double value) {
        return (int) (value * 65536.0 + 0.5D);
    }

    /**
     * Each entry pairs index i with the centred value k = i - 128. The red and blue entries are
     * rounded by adding a half unit before the 16-bit shift. The green entries stay as raw
     * fixed-point products, with the half unit stored only in the Cb table.
     */
    private void buildTables() {
        this.redCrTable = new int[256];
        this.blueCbTable = new int[256];
        this.greenCrTable = new int[256];
        this.greenCbTable = new int[256];

        for (int i = 0, k = -128; i < 255; ++i, ++k) {
            this.redCrTable[i] = com.belvovio.parser.internal.c.a.p.internal.fixedpoint.FixedMath.shiftRight(fix(1.402D) * k + 32768, 16);
            this.blueCbTable[i] = com.belvovio.parser.internal.c.a.p.internal.fixedpoint.FixedMath.shiftRight(fix(1.772D) * k + 32768, 16);
            this.greenCrTable[i] = -fix(0.71414D) * k;
            this.greenCbTable[i] = -fix(0.34414D) * k + 32768;
        }
    }
}
