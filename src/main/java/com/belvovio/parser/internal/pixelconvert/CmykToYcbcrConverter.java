/*
 * Converts rows of CMYK pixels into three-byte Y, Cb, Cr samples using 16.16 fixed-point
 * arithmetic. The constructor fills one integer table with eight 256-entry slots; each slot holds
 * a weight multiplied by every channel value 0..255. convertRows rebuilds RGB from the inverted
 * CMYK bytes in each pixel. It then sums three table entries per output channel and shifts the sum
 * back by 16 bits. Because every product is precomputed, the per-pixel work is only table reads,
 * additions and shifts.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.codec.common.internal.runtime.DecimalUtil;

/*
 * Converts inverted CMYK pixels to RGB and then to YCbCr using fixed-point lookup tables.
 */
public class CmykToYcbcrConverter extends PixelRowConverter {

    private static final int SHIFT_BITS = 16;

    /**
     * Each offset selects a 256-entry slot in coefficients. Slot 5 serves both Cb blue and Cr red
     * because both weights are +0.5 with the same bias, so a TABLE_SIZE of 2048 covers slots 0
     * through 7.
     */
    private static final int CB_BLUE_OFFSET = 5 * 256;

    private static final int CR_BLUE_OFFSET = 7 * 256;

    private static final int Y_BLUE_OFFSET = 2 * 256;

    /**
     * BIAS adds 128 in fixed point to the shared +0.5 slot, centring Cb and Cr on 128.
     */
    private static final int BIAS = 0x80 << SHIFT_BITS;

    private static final int CB_GREEN_OFFSET = 4 * 256;

    private static final int CR_GREEN_OFFSET = 6 * 256;

    private static final int Y_GREEN_OFFSET = 1 * 256;

    /**
     * This is half of one unit in 16.16 form. It is added once per output channel (less one in the
     * shared slot) so that the final right shift rounds instead of truncating.
     */
    private static final int ROUNDING_HALF = 1 << (SHIFT_BITS - 1);

    private static final int CB_RED_OFFSET = 3 * 256;

    private static final int CR_RED_OFFSET = 5 * 256;

    private static final int Y_RED_OFFSET = 0 * 256;

    private static final int TABLE_SIZE = 4 * 256 * 2;

    private final int[] coefficients;

    public CmykToYcbcrConverter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride);
        this.coefficients = new int[TABLE_SIZE];

        // Precalculate the fixed-point contribution of every channel value
        for (int i = 0; i <= 0xff; i++) {
            // Y coefficients for R, G and B
            this.coefficients[Y_RED_OFFSET + i] = (toFixedPoint(0.299)) * i;
            this.coefficients[Y_GREEN_OFFSET + i] = (toFixedPoint(0.587)) * i;
            // Rounding goes into only one of the three Y terms, so the sum carries it exactly
            // once. For white the weights 19595 + 38470 + 7471 sum to 65536, giving (65536*255 +
            // 32768) >> 16 = 255.
            this.coefficients[Y_BLUE_OFFSET + i] = (toFixedPoint(0.114)) * i + ROUNDING_HALF;

            this.coefficients[CB_RED_OFFSET + i] = -(toFixedPoint(0.16874)) * i;
            this.coefficients[CB_GREEN_OFFSET + i] = -(toFixedPoint(0.33126)) * i;

            // Shared by Cb (blue) and Cr (red)
            this.coefficients[CB_BLUE_OFFSET + i] = (toFixedPoint(0.5)) * i + BIAS + ROUNDING_HALF - 1;

            // For a gray input, the Cb weights -11059 - 21709 + 32768 and the Cr weights 32768 -
            // 27439 - 5329 both cancel to zero. Both outputs are then (BIAS + 32767) >> 16 = 128.
            this.coefficients[CR_GREEN_OFFSET + i] = -(toFixedPoint(0.41869)) * i;
            this.coefficients[CR_BLUE_OFFSET + i] = -(toFixedPoint(0.08131)) * i;
        }
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int uselessParam, int pixelsCount, int rowsCount, byte[] resultData, int dataIndex, int stride) {
        int offsetX;
        for (int mcuRow = 0; mcuRow < rowsCount; mcuRow++) {
            offsetX = sourceIndex + (this.sourceLineSize * mcuRow);
            int dataPointIndex = (mcuRow * stride) + dataIndex;
            for (int x = 0; x < pixelsCount; x++) {
                // The per-pixel step comes from the source pixel format, and the four CMYK bytes
                // are read in order starting at that position.
                int pixelPos = (x * this.sourcePixelFormat.getBytesPerPixel()) + offsetX;
                double c = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                double m = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                double y = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                double k = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                byte r = (byte) (int) DecimalUtil.max(0.0, DecimalUtil.min(255.0, 255.0 * (1 - c) * (1 - k)));
                byte g = (byte) (int) DecimalUtil.max(0.0, DecimalUtil.min(255.0, 255.0 * (1 - m) * (1 - k)));
                byte b = (byte) (int) DecimalUtil.max(0.0, DecimalUtil.min(255.0, 255.0 * (1 - y) * (1 - k)));
                // Each output byte is the sum of three lookups indexed by an unsigned channel
                // value, shifted right by 16 and narrowed. Bytes are written in Y, Cb, Cr order,
                // three per pixel.
                resultData[dataPointIndex++] = (byte) ((this.coefficients[Y_RED_OFFSET + (r & 0xff)]
                        + this.coefficients[Y_GREEN_OFFSET + (g & 0xff)]
                        + this.coefficients[Y_BLUE_OFFSET + (b & 0xff)]) >> SHIFT_BITS);

                resultData[dataPointIndex++] = (byte) ((this.coefficients[CB_RED_OFFSET + (r & 0xff)]
                        + this.coefficients[CB_GREEN_OFFSET + (g & 0xff)]
                        + this.coefficients[CB_BLUE_OFFSET + (b & 0xff)]) >> SHIFT_BITS);

                resultData[dataPointIndex++] = (byte) ((this.coefficients[CR_RED_OFFSET + (r & 0xff)]
                        + this.coefficients[CR_GREEN_OFFSET + (g & 0xff)]
                        + this.coefficients[CR_BLUE_OFFSET + (b & 0xff)]) >> SHIFT_BITS);
            }
        }
    }

    /**
     * Rounds a weight to 16.16 fixed point. For example, 0.299 * 65536 + 0.5 = 19595.76, which
     * truncates to 19595.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * 65536.0 + 0.5);
    }
}
