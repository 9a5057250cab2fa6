/*
 * Converts pixels of four 16-bit samples (R, G, B, A) into 64-bit values that hold alpha, red,
 * green and blue in 16-bit fields from most to least significant, undoing alpha premultiplication.
 * The byte order of each sample is fixed at construction from the order argument. writePixels is
 * the only override and keeps no state between calls, and the buffer it receives must be a long
 * array.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class DwgObject extends TextLine {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public DwgObject(int width, int height, int stride, Rectangle2 dstRect, int order) {
        super(width, height, stride, dstRect.Clone());
        // width is used here as bits per pixel: 64 gives a step of 8, the size of the four samples
        // read for each pixel.
        this.bytesPerPixel = width / 8;
        // An order of exactly 18761 reads each sample low byte first, and any other value reads it
        // high byte first.
        this.littleEndian = order == 18761;
    }

    @Override
    protected void writePixels(Object buffer, int[] index, ByteAccessor source, int offset, int y, int count) {
        long[] dst = TypeUtils.cast(buffer, long[].class);
        int srcOffset = offset;
        boolean endian = littleEndian;

        for (int i = 0; i < count; i++) {
            int inRed, inGreen, inBlue, alpha16;

            if (endian) {
                inRed = ((source.byteAt(srcOffset + 1) & 0xFF) << 8) | (source.byteAt(srcOffset) & 0xFF);
                inGreen = ((source.byteAt(srcOffset + 3) & 0xFF) << 8) | (source.byteAt(srcOffset + 2) & 0xFF);
                inBlue = ((source.byteAt(srcOffset + 5) & 0xFF) << 8) | (source.byteAt(srcOffset + 4) & 0xFF);
                alpha16 = ((source.byteAt(srcOffset + 7) & 0xFF) << 8) | (source.byteAt(srcOffset + 6) & 0xFF);
            } else {
                inRed = ((source.byteAt(srcOffset) & 0xFF) << 8) | (source.byteAt(srcOffset + 1) & 0xFF);
                inGreen = ((source.byteAt(srcOffset + 2) & 0xFF) << 8) | (source.byteAt(srcOffset + 3) & 0xFF);
                inBlue = ((source.byteAt(srcOffset + 4) & 0xFF) << 8) | (source.byteAt(srcOffset + 5) & 0xFF);
                alpha16 = ((source.byteAt(srcOffset + 6) & 0xFF) << 8) | (source.byteAt(srcOffset + 7) & 0xFF);
            }

            int r, g, b;

            // Un-premultiply if alpha is not zero
            if (alpha16 != 0) {
                // Example: alpha16 of 32768 gives a factor of about 1.99997, so a red of 16384
                // becomes 32767.5, plus 0.5 is 32768.0.
                float factor = 65535.0f / alpha16;
                r = TypeUtils.roundToInt(inRed * factor + 0.5);
                g = TypeUtils.roundToInt(inGreen * factor + 0.5);
                b = TypeUtils.roundToInt(inBlue * factor + 0.5);
            } else {
                // With zero alpha there is no division, and the colour samples are kept as read.
                r = inRed;
                g = inGreen;
                b = inBlue;
            }

            // Clamp to 16-bit range
            if (r > 0xFFFF) r = 0xFFFF;
            // Caps channels that came out above 65535; red 40000 with alpha 20000 scales to about
            // 80000.
            if (g > 0xFFFF) g = 0xFFFF;
            if (b > 0xFFFF) b = 0xFFFF;

            // 64-bit ARGB: [ALPHA: 16bit][R: 16bit][G: 16bit][B: 16bit]
            long result = ((long)alpha16 << 48) | ((long)r << 32) | ((long)g << 16) | (long)b;

            // index[0] is advanced so the caller sees the next free slot. The long casts on the
            // line above are needed because Java reduces an int shift distance modulo 32, which
            // would put alpha and red in the wrong bits.
            dst[index[0]++] = result;
            srcOffset += bytesPerPixel;
        }
    }
}
