/*
 * Converts rows of three-byte pixels into three-byte output in blue, green, red order by passing
 * each byte triple to YcbcrToRgbConverter. The constructor takes a DitherState from
 * JpegDecoder.getClampTable and fills four coefficient tables indexed 0 to 255. Each convertRows
 * call resets and then advances that state once, before it writes any pixel.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.shaded.imaging.core.internal.mathutil.BlockMath;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.shaded.imaging.core.internal.decoding2.DitherState;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class BgrConverter extends PixelConverter {
    private static final int fixedPointShift = 16;
    private final DitherState ditherState;
    private int[] redTable;
    private int[] blueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;

    /**
     * Scales a real coefficient into 16.16 fixed point and rounds half up; 1.402 gives 1.402 *
     * 65536 + 0.5 = 91881.97, which truncates to 91881.
     */
    private static int toFixed(double value) {
        return (int) ((value * (1 << fixedPointShift)) + 0.5);
    }

    /**
     * One half on the same 16.16 scale, that is 32768.
     */
    private static final int roundingHalf = 1 << 15;

    public BgrConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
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
            this.cbGreenTable[i] = -toFixed(0.34414) * j + roundingHalf;
            this.crGreenTable[i] = -toFixed(0.71414) * j;
        }
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        this.ditherState.reset();
        this.ditherState.advance();

        int targetOffset = 0;
        // Walks the whole input array from index 0 in steps of three and writes from output index
        // 0. The offset, row and target arguments move neither position. Input length must be a
        // multiple of three, or the reads at i + 1 and i + 2 run past the end, and output needs at
        // least input.length bytes.
        for (int i = 0; i < input.length; i += 3) {
            byte c0 = input[i];
            byte c1 = input[i + 1];
            byte c2 = input[i + 2];

            output[targetOffset++] = YcbcrToRgbConverter.toBlue(c0, c1, c2); //  yuv => blue
            output[targetOffset++] = YcbcrToRgbConverter.toGreen(c0, c1, c2); //  yuv => green
            output[targetOffset++] = YcbcrToRgbConverter.toRed(c0, c1, c2); //  yuv => red
        }
    }
}
