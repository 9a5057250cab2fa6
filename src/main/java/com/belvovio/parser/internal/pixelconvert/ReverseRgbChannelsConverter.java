/*
 * Expands three-byte pixels to four bytes by reversing the order of the three channel bytes and
 * adding a 0xff byte last. Rows are located independently in each buffer: by sourceLineSize from
 * sourceIndex, and by stride from dataIndex.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class ReverseRgbChannelsConverter extends PixelRowConverter {

    private static final int CHANNEL_COUNT = 3;

    public ReverseRgbChannelsConverter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int uselessParam, int pixelsCount, int rowsCount, byte[] resultData, int dataIndex, int stride) {
        for (int mcuRow = 0; mcuRow < rowsCount; mcuRow++) {
            int rowStartIndex = sourceIndex + (this.sourceLineSize * mcuRow);
            int dataPointIndex = (mcuRow * stride) + dataIndex;
            // Each pixel reads three bytes and writes four, so the input 1,2,3 is written as
            // 3,2,1,255.
            for (int x = 0; x < pixelsCount; x++) {
                byte r = sourceData[rowStartIndex++];
                byte g = sourceData[rowStartIndex++];
                byte b = sourceData[rowStartIndex++];
                resultData[dataPointIndex++] = b;
                resultData[dataPointIndex++] = g;
                resultData[dataPointIndex++] = r;
                resultData[dataPointIndex++] = (byte) 0xff;
            }
        }
    }
}
