/*
 * Builds two-byte pixels by taking every third source byte as the gray value and pairing it with
 * an opaque 0xff byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class GrayWithAlphaConverter extends PixelRowConverter {

    public GrayWithAlphaConverter(int bytesPerLine, int currentStride, int components, ByteBuffer2 sourceBuffer, Rectangle2 workArea, ByteBuffer2 resultBuffer, int resultStride) {
        super(bytesPerLine, currentStride, components, sourceBuffer, workArea.copy(), resultBuffer, resultStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int uselessParam, int pixelsCount, int rowsCount, byte[] resultData, int dataIndex, int stride) {
        // The walk starts at index 0 of both arrays and is bounded only by sourceData.length.
        // resultData therefore needs two bytes for each started group of three; a 10-byte source
        // writes indexes 0 through 7.
        for (int i = 0, j = 0; i < sourceData.length; j += 2, i += 3) {
            resultData[j] = sourceData[i];
            resultData[j + 1] = (byte) 0xff;
        }
    }
}
