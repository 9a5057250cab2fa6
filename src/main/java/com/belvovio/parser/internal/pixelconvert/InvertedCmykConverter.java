/*
 * Turns rows of 3-byte pixels into 4-byte pixels by inverting each byte, taking the shared minimum
 * out as a fourth component and rescaling the other three against it. Rows are read from srcOffset
 * plus row times sourceLineSize and written at destOffset plus row times destStride, and
 * srcBitOffset is unused.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

// Converts 3-byte pixels to 4-byte CMYK, taking black from the strongest inverted channel.
public class InvertedCmykConverter extends PixelRowConverter {
    public InvertedCmykConverter(int sourceFormat, int destFormat,
                                 int sourceBitsPerPixel, ByteBuffer2 sourceBuffer,
                                 Rectangle2 bounds, ByteBuffer2 destBuffer, int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel,
                sourceBuffer, bounds.copy(), destBuffer, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData,
                               int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            int srcPos = srcOffset + row * sourceLineSize;
            int writePos = destOffset + row * destStride;
            int readPos = srcPos;

            for (int col = 0; col < width; col++) {
                double cMinusK = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double mMinusK = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;
                double yMinusK = 1.0 - (srcData[readPos++] & 0xFF) / 255.0;

                // The 1.0 term caps kBase. Since each input is 1 - byte / 255, kBase equals 1
                // minus the largest source byte over 255.
                double kBase = MathUtil.min(MathUtil.min(MathUtil.min(1.0, yMinusK), mMinusK), cMinusK);
                double yFinal, mFinal, cFinal;
                // When every byte is near zero, kBase is near 1 and dividing by 1 - kBase would
                // blow up, so the other components are forced to 0. Bytes (0, 0, 0) give 0, 0, 0,
                // 255.
                if (MathUtil.abs(kBase - 1.0) < 0.001) {
                    cFinal = 0.0;
                    mFinal = 0.0;
                    yFinal = 0.0;
                } else {
                    yFinal = (yMinusK - kBase) / (1.0 - kBase);
                    mFinal = (mMinusK - kBase) / (1.0 - kBase);
                    cFinal = (cMinusK - kBase) / (1.0 - kBase);
                }

                // Output order is the component from the third byte, then the second, then the
                // first, then kBase. Bytes (255, 0, 0) give kBase 0 and outputs 255, 255, 0, 0.
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * yFinal));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * mFinal));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * cFinal));
                destData[writePos++] = (byte) (int) MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * kBase));
            }
        }
    }
}
