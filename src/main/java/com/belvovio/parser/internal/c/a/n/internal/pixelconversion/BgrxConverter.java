/*
 * Converts rows of three-byte pixels into four-byte blue, green, red, alpha pixels, with every
 * alpha byte set to 0xff. The colour values come from YcbcrToRgbConverter applied to each input
 * triple. Rows are placed through the base class's sourceLineSize on the input side and the
 * targetX and targetY arguments on the output side. The DitherState taken from JpegDecoder at
 * construction is reset and advanced once per call.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.shaded.imaging.core.internal.mathutil.BlockMath;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.shaded.imaging.core.internal.decoding2.DitherState;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class BgrxConverter extends PixelConverter {
    private static final int fixedPointShift = 16;
    private final DitherState ditherState;
    private int[] redTable;
    private int[] blueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;

    /**
     * Turns a coefficient into 16.16 fixed point with round-half-up; 0.71414 becomes 46802
     * (0.71414 * 65536 = 46801.9, plus 0.5, truncated).
     */
    private static int toFixed(double value) {
        return (int) ((value * (1 << fixedPointShift)) + 0.5);
    }

    private static final int roundingHalf = 1 << 15;

    public BgrxConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
        ditherState = JpegDecoder.getClampTable();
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
        this.ditherState.reset();
        this.ditherState.advance();

        for (int row = 0; row < height; row++) {
            // Each source row starts sourceLineSize bytes after the previous one, counted from
            // offset. lineSize is a pixel count, and every pixel consumes three input bytes.
            int index = this.sourceLineSize * row + offset;
            // targetY acts as the output row stride and targetX as the start of row 0; with
            // targetY 400 and targetX 8, row 2 starts at 808. Each pixel writes four bytes, so a
            // row needs lineSize * 4 bytes from there.
            int targetOffset = (row * targetY) + targetX;

            for (int i = 0; i < lineSize; i++) {
                byte c0 = input[index++];
                byte c1 = input[index++];
                byte c2 = input[index++];

                output[targetOffset++] = YcbcrToRgbConverter.toBlue(c0, c1, c2); //  yuv => blue
                output[targetOffset++] = YcbcrToRgbConverter.toGreen(c0, c1, c2); //  yuv => green
                output[targetOffset++] = YcbcrToRgbConverter.toRed(c0, c1, c2); //  yuv => red
                // Fourth byte is fully opaque alpha.
                output[targetOffset++] = (byte) 0xff;
            }
        }
    }
}
