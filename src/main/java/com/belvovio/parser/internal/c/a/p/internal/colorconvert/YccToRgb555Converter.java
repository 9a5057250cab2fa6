/*
 * Turns three-byte Y, Cb, Cr pixels into two-byte 5-5-5 colour values stored low byte first. Each
 * pixel's red, green and blue bytes come from the YccToRgb helpers; pack then scales each to 0..31
 * and places blue in bits 0-4, green in bits 5-9 and red in bits 10-14. The constructor fetches a
 * ClampTable from JpegDecoder and fills four 256-entry fixed-point tables, and convertLine calls
 * the table's init and load before any row.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;
import com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder;
import com.belvovio.parser.internal.jpeg.core.ClampTable;
import com.belvovio.parser.internal.c.a.p.internal.fixedpoint.FixedMath;

/**
 * Converts source to vanilla BGR555.
 */
public class YccToRgb555Converter extends PackedLineConverter
{
    private final ClampTable quantizer;
    private final static int PRECISION_BITS = 16;
    private final static int MAX_5BIT = 31;
    private final static int HALF_ONE = 32768;
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] redFromCr;
    private final static int CHANNELS = 3;
    private int[] greenFromCr;

    public YccToRgb555Converter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
    {
        super(
                width,
                height,
                linePadding,
                sourcePixelFormat,
                byteWriter.getDepth(),
                destinationPixelFormat,
                destinationPixelFormatBpp);

        this.quantizer = JpegDecoder.getClampTable();

        initTables();
    }

    @Override
    protected void convertLine(
            byte[] data,
            int line,
            int startX,
            int pixelWidth,
            int pixelHeight,
            byte[] buffer,
            int destOffset,
            int destLineSize)
    {
        this.quantizer.init();
        this.quantizer.load();
        for (int h = 0; h < pixelHeight; h++)
        {
            final int srcIntOffset = line + sourceLineSize * h;
            int dstOffset = destOffset + h * destLineSize;
            // Source pixels are 3 bytes wide with no padding byte, and each one produces 2 output
            // bytes.
            int i = srcIntOffset;
            for (int w = 0; w < pixelWidth; w++)
            {
                byte y = data[i++];
                byte cb = data[i++];
                byte cr = data[i++];

                byte r = YccToRgb.ycbcrToRed(y, cb, cr);
                byte g = YccToRgb.ycbcrToGreen(y, cb, cr);
                byte b = YccToRgb.ycbcrToBlue(y, cb, cr);

                int rgb555 = pack(r, g, b);
                // The low 8 bits are written first, then bits 8-15.
                buffer[dstOffset++] = (byte)(rgb555 & 0xff);
                buffer[dstOffset++] = (byte)((rgb555 & 0xff00) >> 8);
            }
        }
    }

    private int pack(byte r, byte g, byte b)
    {
        int color = 0;
        // Scaling to 5 bits rounds to nearest: 128 gives 128 / 255 * 31 + 0.5 = 16.06, which
        // becomes 16, and the mask 31 keeps the result in range. Example: r 255, g 128, b 0 packs
        // to 0x7E00, which is written as 0x00, 0x7E.
        color |= (MAX_5BIT & (int)((b & 0xff) / (double)255.0 * MAX_5BIT + 0.5));
        color |= (MAX_5BIT & (int)((g & 0xff) / (double)255.0 * MAX_5BIT + 0.5)) << 5;
        color |= (MAX_5BIT & (int)((r & 0xff) / (double)255.0 * MAX_5BIT + 0.5)) << 10;
        return color;
    }

    private static int toFixed16(double fp)
    {
        return (int)((fp) * (1 << PRECISION_BITS) + 0.5);
    }

    private void initTables()
    {
        this.redFromCr = new int[256];
        this.blueFromCb = new int[256];
        this.greenFromCb = new int[256];
        this.greenFromCr = new int[256];

        // Index i holds the term for v = i - 128, so v is zero at index 128; there greenFromCr is
        // 0 and greenFromCb is HALF_ONE.
        int v = -128;
        for (int i = 0; i < 255; i++, v++)
        {
            this.redFromCr[i] = FixedMath.round(toFixed16(1.402) * v + HALF_ONE, PRECISION_BITS);
            this.blueFromCb[i] = FixedMath.round(toFixed16(1.772) * v + HALF_ONE, PRECISION_BITS);
            // The green terms stay in 16-bit fixed point, with the rounding half carried only in
            // greenFromCb, while the red and blue terms pass through FixedMath.round at
            // PRECISION_BITS.
            this.greenFromCr[i] = -toFixed16(0.71414) * v;
            this.greenFromCb[i] = -toFixed16(0.34414) * v + HALF_ONE;
        }
    }
}
