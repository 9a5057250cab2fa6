/*
 * Rebuilds 8-bit RGB pixels stored as byte differences from the previous pixel and writes them as
 * opaque ARGB ints. The previous red, green and blue values live in prevR, prevG and prevB, which
 * writePixels and onSegment both read on entry and store back on exit. onSegment advances them
 * without writing output, and onRowStart sets them to zero. The results depend on these calls
 * arriving in pixel order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class DeltaRgb8Converter extends TextLine {
    private final int bytesPerPixel;
    /**
     * Held as bytes, so each use widens them with & 0xFF to undo sign extension: a stored
     * (byte)200 reads back as -56 and becomes 200 again.
     */
    private byte prevR;
    private byte prevG;
    private byte prevB;

    public DeltaRgb8Converter(int bitsPerPixel, int columns, int heightAppendable, Rectangle2 stride) {
        super(bitsPerPixel, columns, heightAppendable, stride.Clone());
        // Only three bytes per pixel are read, so any step above 3 skips the remaining bytes of
        // each pixel.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void writePixels(Object buffer, int[] offset, ByteAccessor pixelAccessor, int invalidAlphaMask, int depth, int x) {
        int[] intBuffer = TypeUtils.cast(buffer, int[].class);
        // invalidAlphaMask serves only as the byte offset of the first pixel and x as the pixel
        // count; depth is not read.
        int srcOffset = invalidAlphaMask;

        int prevRed = prevR & 0xFF;
        int prevGreen = prevG & 0xFF;
        int prevBlue = prevB & 0xFF;

        int bpp = bytesPerPixel;

        for (int i = 0; i < x; i++) {
            // Read deltas from bytes 0, 1, 2
            byte r = (byte)((pixelAccessor.byteAt(srcOffset) & 0xFF) + prevRed);
            // Sums wrap modulo 256 through the byte cast: a previous value of 250 plus a delta of
            // 10 is 260, stored as 4.
            byte g = (byte)((pixelAccessor.byteAt(srcOffset + 1) & 0xFF) + prevGreen);
            byte b = (byte)((pixelAccessor.byteAt(srcOffset + 2) & 0xFF) + prevBlue);

            // Alpha is fixed at 0xFF, and a fourth byte in the pixel, if there is one, is never
            // read.
            intBuffer[offset[0]++] = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);

            prevRed = r & 0xFF;
            prevGreen = g & 0xFF;
            prevBlue = b & 0xFF;
            srcOffset += bpp;
        }

        // Writing the locals back lets the next call continue from this call's last pixel.
        prevR = (byte)prevRed;
        prevG = (byte)prevGreen;
        prevB = (byte)prevBlue;
    }

    @Override
    protected void onSegment(ByteAccessor pixelAccessor, int currentIndexY, int remainingLength, int reservedAlphaMask) {
        int srcOffset = currentIndexY;

        int prevRed = prevR & 0xFF;
        int prevGreen = prevG & 0xFF;
        int prevBlue = prevB & 0xFF;

        for (int i = 0; i < remainingLength; i++) {
            byte r = (byte)((pixelAccessor.byteAt(srcOffset) & 0xFF) + prevRed);
            byte g = (byte)((pixelAccessor.byteAt(srcOffset + 1) & 0xFF) + prevGreen);
            byte b = (byte)((pixelAccessor.byteAt(srcOffset + 2) & 0xFF) + prevBlue);

            prevRed = r & 0xFF;
            prevGreen = g & 0xFF;
            prevBlue = b & 0xFF;
            // Steps by the same bytesPerPixel as writePixels, reading the field directly where
            // writePixels uses a local copy.
            srcOffset += bytesPerPixel;
        }

        prevR = (byte)prevRed;
        prevG = (byte)prevGreen;
        prevB = (byte)prevBlue;
    }

    @Override
    protected void onRowStart() {
        // After this the deltas of the next pixel are taken as its actual values.
        prevR = 0;
        prevG = 0;
        prevB = 0;
    }
}
