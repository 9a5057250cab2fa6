/*
 * Converts rows of three-byte pixels to 16-bit RGB555 values, stored two bytes per pixel with the
 * low byte first. Each triple goes through YcbcrToRgbConverter to 8-bit red, green and blue, which
 * are scaled to 5 bits and packed. The DitherState from JpegDecoder is reset and advanced once per
 * call. Rows advance by sourceLineSize on input and by targetY on output.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.shaded.imaging.core.internal.mathutil.BlockMath;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.shaded.imaging.core.internal.decoding2.DitherState;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Rgb555Converter3 extends PixelConverter {
    private static final int fixedPointShift = 16;
    private final DitherState ditherState;
    private int[] redTable;
    private int[] blueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;
    private static final int channelMask = 0x1f;

    /**
     * Converts a coefficient into 16.16 fixed point, rounding half up; 1.772 becomes 116130 (1.772
     * * 65536 = 116129.8, plus 0.5, truncated).
     */
    private static int toFixed(double value) {
        return (int) ((value * (1 << fixedPointShift)) + 0.5);
    }

    /**
     * One half on the 16.16 fixed-point scale (32768).
     */
    private static final int roundingHalf = 1 << 15;
    private static final int bytesPerPixel = 3;

    public Rgb555Converter3(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
        this.ditherState = JpegDecoder.getClampTable();
        this.buildTables();
    }

    private void buildTables() {
        this.redTable = new int[256];
        this.blueTable = new int[256];
        this.crGreenTable = new int[256];
        this.cbGreenTable = new int[256];

        for (int i = 0, j = -0x80; i < 0xff; ++i, j++) {
            this.redTable[i] = BlockMath.roundShift(toFixed(1.402) * j + roundingHalf, fixedPointShift);
            this.blueTable[i] = BlockMath.roundShift(toFixed(1.772) * j + roundingHalf, fixedPointShift);
            this.crGreenTable[i] = -toFixed(0.71414) * j;
            this.cbGreenTable[i] = -toFixed(0.34414) * j + roundingHalf;
        }
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        // State is reset and advanced once per call, not once per row.
        this.ditherState.reset();
        this.ditherState.advance();

        for (int row = 0; row < height; row++) {
            // Input row start is offset plus row * sourceLineSize. Each of the lineSize pixels
            // reads three bytes, so sourceLineSize must be at least lineSize * 3.
            int index = this.sourceLineSize * row + offset;
            // Output row start is row * targetY + targetX, with two bytes per pixel.
            int targetOffset = (row * targetY) + targetX;

            for (int column = 0; column < lineSize; column++) {
                byte c0 = input[index++];
                byte c1 = input[index++];
                byte c2 = input[index++];

                byte red = YcbcrToRgbConverter.toRed(c0, c1, c2);
                byte green = YcbcrToRgbConverter.toGreen(c0, c1, c2);
                byte blue = YcbcrToRgbConverter.toBlue(c0, c1, c2);

                // & 0xff recovers 0 to 255 from the signed byte before scaling by 255 / 31. 200
                // gives 24.31 + 0.5, truncated to 24, and 255 gives 31.
                int r = Math.min(31, (int) (((red & 0xff) / 8.225806451612904) + 0.5));
                int g = Math.min(31, (int) (((green & 0xff) / 8.225806451612904) + 0.5));
                int b = Math.min(31, (int) (((blue & 0xff) / 8.225806451612904) + 0.5));
                // Blue in bits 0 to 4, green in 5 to 9, red in 10 to 14; bit 15 stays 0, and white
                // packs to 0x7FFF.
                int v = b | (g << 5) | (r << 10);

                // Low byte first: 0x7FFF is stored as 0xFF then 0x7F.
                output[targetOffset++] = (byte) (v & 0xff);
                output[targetOffset++] = (byte) ((v & 0xff00) >> 8);
            }
        }
    }
}
