/*
 * Reads RGBA pixels straight from a ByteAccessor, removes alpha premultiplication in double
 * precision and writes ARGB ints, advancing by bytesPerPixel per pixel. There is no per-row state,
 * and writePixels is the only override.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class DoubleItem extends TextLine {
    protected final int bytesPerPixel;

    public DoubleItem(int bitsPerPixel, int columns, int heightAppendable, Rectangle2 stride) {
        super(bitsPerPixel, columns, heightAppendable, stride.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void writePixels(Object buffer, int[] offset, ByteAccessor pixelAccessor, int invalidAlphaMask, int depth, int x) {
        int[] intBuffer = TypeUtils.cast(buffer, int[].class);
        // invalidAlphaMask is the byte offset of the first pixel and x the pixel count; depth is
        // not read.
        int srcOffset = invalidAlphaMask;

        for (int i = 0; i < x; i++) {
            // Check alpha channel (index 3 in RGBA)
            byte alpha = pixelAccessor.byteAt(srcOffset + 3);

            // If completely transparent, output fully transparent pixel
            if ((alpha & 0xFF) == 0) {
                // Zero alpha is written as 0, and skipping the scaling avoids a division by zero.
                intBuffer[offset[0]++] = 0;
                // The step must be taken here as well, since continue bypasses the one at the end
                // of the loop.
                srcOffset += bytesPerPixel;
                continue;
            }

            // Calculate de-multiplied RGB (remove alpha premultiplication)
            double factor = 255.0 / (alpha & 0xFF);

            // Alpha 255 gives a factor of 1.0, so values pass through with only the +0.5 added;
            // alpha 51 gives 5.0, and a red of 40 becomes 200.5.
            int r = TypeUtils.roundToInt((pixelAccessor.byteAt(srcOffset) & 0xFF) * factor + 0.5);
            int g = TypeUtils.roundToInt((pixelAccessor.byteAt(srcOffset + 1) & 0xFF) * factor + 0.5);
            int b = TypeUtils.roundToInt((pixelAccessor.byteAt(srcOffset + 2) & 0xFF) * factor + 0.5);

            // Needed when a channel byte exceeds alpha, since 60 with alpha 51 yields 300.5.
            if (r > 0xFF) r = 0xFF;
            if (g > 0xFF) g = 0xFF;
            if (b > 0xFF) b = 0xFF;

            // Combine alpha, r, g, b into int
            intBuffer[offset[0]++] = ((alpha & 0xFF) << 24) | (r << 16) | (g << 8) | b;
            srcOffset += bytesPerPixel;
        }
    }
}
