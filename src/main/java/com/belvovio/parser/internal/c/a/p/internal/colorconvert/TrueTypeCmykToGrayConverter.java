/*
 * Converts rows of four-byte CMYK pixels into one-byte gray values. The packed-line base class's
 * convert method clips the rectangle, works out offsets and the row stride, and then calls
 * convertLine here.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class TrueTypeCmykToGrayConverter extends TrueTypePackedLineConverter {
    public TrueTypeCmykToGrayConverter(int destinationRowCount, int destinationLineSize, int lineSize, ColorType2 destinationFormat, ByteWriter frameSize, ColorType2 sourceFormat, int destLineSize) {
        // The frame rectangle is cloned before it is passed up, and the base constructor then
        // copies its values into its own field.
        super(destinationRowCount, destinationLineSize, lineSize, destinationFormat, frameSize.deepClone(), sourceFormat, destLineSize);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int startBitOfFullSize, int w, int h, byte[] destBuffer, int destIndex, int bytesPerRow) {
        for (int y = 0; y < h; ++y) {
            // Source rows advance by the fixed source line stride, while destination rows advance
            // by the bytesPerRow value the base class computed, so the two strides can differ.
            int srcOffset = srcIndex + y * this.sourceLineSize;
            int destOffset = y * bytesPerRow + destIndex;
            int srcOffsCurrent = srcOffset;

            for (int x = 0; x < w; ++x) {
                // CMYK to RGB, then weighted sum for luminance
                double c = 1.0 - (double) (srcData[srcOffsCurrent++] & 255) / 255.0;
                double m = 1.0 - (double) (srcData[srcOffsCurrent++] & 255) / 255.0;
                double ye = 1.0 - (double) (srcData[srcOffsCurrent++] & 255) / 255.0;
                double k = 1.0 - (double) (srcData[srcOffsCurrent++] & 255) / 255.0;
                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                double gy = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - ye) * (1.0 - k)));
                // The three weights sum to one, so the sum stays within 0..255, and the cast
                // truncates it toward zero before narrowing to a byte.
                byte gray = (byte) (0.2126 * r + 0.7152 * gy + 0.0722 * b);
                destBuffer[destOffset++] = gray;
            }
        }
    }
}
