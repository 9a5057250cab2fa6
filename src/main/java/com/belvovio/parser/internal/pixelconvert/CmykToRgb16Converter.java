/*
 * Turns rows of four-byte CMYK pixels into two-byte 5-5-5 RGB pixels. For each row, convertRows
 * starts at its own offset in the source and in the destination. It rebuilds an 8-bit RGB triple
 * for each pixel, rescales each channel to 5 bits, and stores the 15-bit value low byte first. The
 * source advances a fixed four bytes per pixel and the destination two bytes per pixel.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.codec.common.internal.runtime.DecimalUtil;

public class CmykToRgb16Converter extends PixelRowConverter {

    private static final int FIVE_BIT_MASK = ((1 << 5) - 1);

    private static final int BYTES_PER_PIXEL = 4;

    public CmykToRgb16Converter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int uselessParam, int pixelsCount, int rowsCount, byte[] resultData, int dataIndex, int stride) {
        int offsetX;
        for (int mcuRow = 0; mcuRow < rowsCount; mcuRow++) {
            // Source rows step by sourceLineSize from sourceIndex, and destination rows step by
            // stride from dataIndex, so the two buffers may have different row pitches.
            offsetX = sourceIndex + (this.sourceLineSize * mcuRow);
            int dataPointIndex = (mcuRow * stride) + dataIndex;
            for (int x = 0; x < pixelsCount; x++) {
                int pixelPos = offsetX + (x * BYTES_PER_PIXEL);
                // Each byte is inverted into c, and the later (1 - c) inverts it back. So r is 255
                // * sourceC/255 * sourceK/255, and bytes 255,0,0,255 give r=255, g=0, b=0.
                double c = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                double m = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                double y = 1.0 - (((double) (sourceData[pixelPos++] & 0xff)) / 255.0);
                double k = 1.0 - (((double) (sourceData[pixelPos] & 0xff)) / 255.0);
                // The product is clamped to 0..255 and then truncated, not rounded, before it is
                // narrowed to a byte.
                byte r = (byte) (int) DecimalUtil.max(0.0, DecimalUtil.min(255.0, 255.0 * (1 - c) * (1 - k)));
                byte g = (byte) (int) DecimalUtil.max(0.0, DecimalUtil.min(255.0, 255.0 * (1 - m) * (1 - k)));
                byte b = (byte) (int) DecimalUtil.max(0.0, DecimalUtil.min(255.0, 255.0 * (1 - y) * (1 - k)));
                // Pack as 5-5-5 bits: blue low, then green, then red
                int value = ((FIVE_BIT_MASK & (int) ((b & 0xff) / (255.0 / FIVE_BIT_MASK) + 0.5))
                        | ((FIVE_BIT_MASK & (int) ((g & 0xff) / (255.0 / FIVE_BIT_MASK) + 0.5)) << 5)
                        | ((FIVE_BIT_MASK & (int) ((r & 0xff) / (255.0 / FIVE_BIT_MASK) + 0.5)) << (5 + 5)));

                // Scaling divides by 255/31 and adds 0.5 to round. For r=255 and g=b=0 the value
                // is 31 << 10 = 0x7C00, written as 0x00 then 0x7C, and the top bit of the pair
                // stays zero.
                resultData[dataPointIndex++] = (byte) (value & 0xff);
                resultData[dataPointIndex++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
