/*
 * Converts a whole array of packed 3-byte Y, Cb, Cr pixels into 4-byte pixels. It computes
 * floating-point RGB, splits it into CMY plus a K minimum, and recomposes four output bytes.
 * convertRows starts at index 0 of both arrays and does not use its offset, width, row or stride
 * arguments.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class YccKToCmykConverter extends PixelRowConverter {
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;
    private DitherState scratch;

    private static final int PRECISION_BITS = 16;
    private static final int ROUNDING_HALF = 1 << (PRECISION_BITS - 1);

    private static int toFixed16(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    public YccKToCmykConverter(int sourceFormat, int destFormat,
                               int sourceBitsPerPixel, ByteBuffer2 sourceBuffer,
                               Rectangle2 bounds, ByteBuffer2 destBuffer,
                               int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel);
    }

    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int crVal = -128;

        for (int i = 0; i <= 255; i++, crVal++) {
            crToRed[i] = BitMath.shiftRight(
                    toFixed16(1.402) * crVal + ROUNDING_HALF, PRECISION_BITS);

            cbToBlue[i] = BitMath.shiftRight(
                    toFixed16(1.772) * crVal + ROUNDING_HALF, PRECISION_BITS);

            crToGreen[i] = -toFixed16(0.71414) * crVal;

            cbToGreen[i] = -toFixed16(0.34414) * crVal + ROUNDING_HALF;
        }
    }

    @Override
    protected void convertRows(byte[] srcData, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] destData,
                               int destOffset, int destStride) {
        int srcIdx = 0;
        int destIdx = 0;

        // Treats the whole source buffer as packed 3-byte YCbCr pixels.
        while (srcIdx < srcData.length) {
            // The source length must be a multiple of three, or the reads at srcIdx + 1 and srcIdx
            // + 2 run past the end. The destination needs four bytes for every three read.
            short y = (short) (srcData[srcIdx] & 0xFF);
            short cb = (short) (srcData[srcIdx + 1] & 0xFF);
            short cr = (short) (srcData[srcIdx + 2] & 0xFF);
            // Uses JFIF-style YCbCr to RGB with chroma centred on 128. Results are not clamped
            // here, so they can fall below 0 or rise above 255.
            float r = (float) (y + 1.402 * (cr - 128));
            float g = (float) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
            float b = (float) (y + 1.772 * (cb - 128));
            float cTemp = 1.0F - r / 255.0F;
            float mTemp = 1.0F - g / 255.0F;
            float yTemp = 1.0F - b / 255.0F;
            // k equals 1 - max(r, g, b, 0) / 255, and it is negative when a channel exceeds 255.
            float k = MathUtil.min(MathUtil.min(MathUtil.min(1.0F, cTemp), mTemp), yTemp);
            float cFrac, mFrac, yFrac;
            // Near-black pixels skip the division by 1 - k, which would approach zero.
            if (MathUtil.abs(k - 1.0F) < 0.001) {
                cFrac = 0.0F;
                mFrac = 0.0F;
                yFrac = 0.0F;
            } else {
                cFrac = (cTemp - k) / (1.0F - k);
                mFrac = (mTemp - k) / (1.0F - k);
                yFrac = (yTemp - k) / (1.0F - k);
            }
            // Since (1 - cFrac) * (1 - k) equals 1 - cTemp up to float rounding, the first three
            // bytes come out as r, g, b clamped and truncated, and the fourth as 255 * (1 - k). Y
            // = 255 with Cb = Cr = 128 gives four bytes of 255.
            destData[destIdx++] = (byte) (int) MathUtil.max(0.0F, MathUtil.min(255.0F, 255.0F * (1.0F - cFrac) * (1.0F - k)));
            destData[destIdx++] = (byte) (int) MathUtil.max(0.0F, MathUtil.min(255.0F, 255.0F * (1.0F - mFrac) * (1.0F - k)));
            destData[destIdx++] = (byte) (int) MathUtil.max(0.0F, MathUtil.min(255.0F, 255.0F * (1.0F - yFrac) * (1.0F - k)));
            destData[destIdx++] = (byte) (int) MathUtil.max(0.0F, MathUtil.min(255.0F, 255.0F * (1.0F - k)));
            srcIdx += 3;
        }
    }
}
