/*
 * Reads pixels stored as R, G, B, A bytes from a ByteAccessor and packs each into one int with
 * alpha in the top byte and red, green and blue below it. All the work is in writePixels, which
 * keeps no state between calls and steps through the input by bytesPerPixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Argb32Converter extends TextLine {
    protected final int bytesPerPixel;

    public Argb32Converter(int bitsPerPixel, int columns, int heightAppendable, Rectangle2 stride) {
        super(bitsPerPixel, columns, heightAppendable, stride.Clone());
        // Integer division: 32 bits gives a 4-byte step, and a larger bitsPerPixel makes the step
        // longer, so bytes past the first four of each pixel are never read.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void writePixels(Object buffer, int[] offset, ByteAccessor pixelAccessor, int invalidAlphaMask, int depth, int x) {
        int[] intBuffer = TypeUtils.cast(buffer, int[].class);
        // invalidAlphaMask is used only as the byte offset of the first pixel, and x as the number
        // of pixels to write.
        int srcOffset = invalidAlphaMask;

        for (int i = 0; i < x; i++) {
            // Convert RGBA to ARGB format
            // Input: [R, G, B, A] -> Output: [A, R, G, B]
            int argb = ((pixelAccessor.byteAt(srcOffset + 3) & 0xFF) << 24) | ((pixelAccessor.byteAt(srcOffset) & 0xFF) << 16) | ((pixelAccessor.byteAt(srcOffset + 1) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset + 2) & 0xFF);

            // offset is a one-element array so the caller sees the advanced output position;
            // starting at 10 with x = 3 leaves offset[0] at 13.
            intBuffer[offset[0]++] = argb;
            srcOffset += bytesPerPixel;
        }
    }
}
