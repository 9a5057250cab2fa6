/*
 * Converts rows of three-byte Y, Cb, Cr samples into four-byte pixels written as blue, green, red,
 * then 0xff. buildTables precomputes the chroma offsets once, in the constructor. convertRows adds
 * those offsets to the luma value and indexes the table from JpegScanDecoder.getSampleClampTable
 * at its center offset. Sums below 0 or above 255 therefore read entries on either side of the
 * center.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.core.BitMath;

public class YCbCrConverter extends PixelRowConverter {

    private static final int SHIFT_BITS = 16;
    private static final int ROUND_HALF = 0x8000;

    private final DitherState tables;

    private int[] cbToBlue;
    private int[] cbToGreen;
    /**
     * crToGreen and cbToGreen stay in 16.16 fixed point and are summed before a single shift.
     * crToRed and cbToBlue, by contrast, hold integer offsets that are already shifted.
     */
    private int[] crToGreen;
    private int[] crToRed;

    public YCbCrConverter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride);
        this.tables = JpegScanDecoder.getSampleClampTable();
        this.buildTables();
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int uselessParam, int pixelsCount, int rowsCount, byte[] resultData, int dataIndex, int stride) {
        final int centerJSample = this.tables.getCenterOffset();
        final byte[] tableJSample = this.tables.getSamples();
        int rowStartIndex = 0;
        for (int mcuRow = 0; mcuRow < rowsCount; mcuRow++) {
            rowStartIndex = sourceIndex + (this.sourceLineSize * mcuRow);
            int dataPointIndex = (mcuRow * stride) + dataIndex;
            for (int x = 0; x < pixelsCount; x++) {
                byte y = sourceData[rowStartIndex++];
                byte cb = sourceData[rowStartIndex++];
                byte cr = sourceData[rowStartIndex++];
                resultData[dataPointIndex++] = tableJSample[centerJSample + (y & 0xff) + this.cbToBlue[cb & 0xff]];
                // The rounding half lives only in cbToGreen, so the combined green term is rounded
                // once. For neutral chroma, cb = cr = 128, every offset is 0 and the pixel becomes
                // y, y, y, 255.
                resultData[dataPointIndex++] = tableJSample[centerJSample + (y & 0xff) + BitMath.shiftRight(this.cbToGreen[cb & 0xff] + this.crToGreen[cr & 0xff], SHIFT_BITS)];
                resultData[dataPointIndex++] = tableJSample[centerJSample + (y & 0xff) + this.crToRed[cr & 0xff]];
                resultData[dataPointIndex++] = (byte) -1;
            }
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    private void buildTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        // x runs from -128 to 127. Each table is indexed by the unsigned byte but holds the offset
        // for chroma centred on 128.
        for (int i = 0, x = -128; i <= 0xff; ++i, ++x) {
            // For example, cr 255 gives x 127, and 91881 * 127 + 32768 shifted right by 16 is 178,
            // close to 1.402 * 127 = 178.05.
            this.crToRed[i] = BitMath.shiftRight((YCbCrConverter.toFixedPoint(1.402) * x) + ROUND_HALF, SHIFT_BITS);
            this.cbToBlue[i] = BitMath.shiftRight((YCbCrConverter.toFixedPoint(1.772) * x) + ROUND_HALF, SHIFT_BITS);
            this.crToGreen[i] = -YCbCrConverter.toFixedPoint(0.71414) * x;
            this.cbToGreen[i] = -YCbCrConverter.toFixedPoint(0.34414) * x + ROUND_HALF;
        }
    }
}
