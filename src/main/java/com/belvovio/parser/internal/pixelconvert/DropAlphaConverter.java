/*
 * Strips the fourth byte from each four-byte pixel, turning four-channel rows into three-channel
 * rows with the first three bytes kept in order. Each source row starts at sourceIndex plus
 * sourceLineSize per row. Each destination row starts at dataIndex plus stride per row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class DropAlphaConverter extends PixelRowConverter {

    private static final int BYTES_PER_PIXEL = 4;

    public DropAlphaConverter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int uselessParam, int pixelsCount, int rowsCount, byte[] resultData, int dataIndex, int stride) {
        for (int mcuRow = 0; mcuRow < rowsCount; mcuRow++) {
            int rowStartIndex = sourceIndex + (this.sourceLineSize * mcuRow);
            int dataPointIndex = (mcuRow * stride) + dataIndex;
            // The source advances four bytes per pixel and the destination three, so bytes
            // 10,20,30,40 become 10,20,30.
            for (int x = 0; x < pixelsCount; x++) {
                byte r = sourceData[rowStartIndex++];
                byte g = sourceData[rowStartIndex++];
                byte b = sourceData[rowStartIndex++];
                // Skip the alpha byte
                rowStartIndex++;
                resultData[dataPointIndex++] = r;
                resultData[dataPointIndex++] = g;
                resultData[dataPointIndex++] = b;
            }
        }
    }
}
