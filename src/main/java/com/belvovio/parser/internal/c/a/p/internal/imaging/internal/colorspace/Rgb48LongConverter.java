/*
 * Copies three 16-bit samples per pixel into 64-bit values without changing their precision, with
 * 0xFFFF in the top 16-bit field and the samples in the three fields below it. The constructor
 * fixes the byte order of the samples and the byte step. writePixels, the only override, keeps no
 * state between calls and writes into a long array through the shared index.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Rgb48LongConverter extends TextLine {
    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgb48LongConverter(int width, int height, int stride, Rectangle2 dstRect, int order) {
        super(width, height, stride, dstRect.Clone());
        // width is taken as bits per pixel, so 48 gives a 6-byte step, and only the first six
        // bytes of each pixel are read.
        this.bytesPerPixel = width / 8;
        // Only an order of exactly 18761 reads each sample low byte first.
        this.littleEndian = order == 18761;
    }

    @Override
    protected void writePixels(Object buffer, int[] index, ByteAccessor source, int offset, int y, int count) {
        long[] dst = TypeUtils.cast(buffer, long[].class);
        int srcOffset = offset;
        boolean endian = littleEndian;

        for (int i = 0; i < count; i++) {
            int ch0;
            int ch1;
            int ch2;

            // Both branches give values in 0..65535, so they fit their 16-bit fields without
            // masking.
            if (endian) {
                ch0 = ((source.byteAt(srcOffset + 1) & 0xFF) << 8) | (source.byteAt(srcOffset) & 0xFF);
                ch1 = ((source.byteAt(srcOffset + 3) & 0xFF) << 8) | (source.byteAt(srcOffset + 2) & 0xFF);
                ch2 = ((source.byteAt(srcOffset + 5) & 0xFF) << 8) | (source.byteAt(srcOffset + 4) & 0xFF);
            } else {
                ch0 = ((source.byteAt(srcOffset) & 0xFF) << 8) | (source.byteAt(srcOffset + 1) & 0xFF);
                ch1 = ((source.byteAt(srcOffset + 2) & 0xFF) << 8) | (source.byteAt(srcOffset + 3) & 0xFF);
                ch2 = ((source.byteAt(srcOffset + 4) & 0xFF) << 8) | (source.byteAt(srcOffset + 5) & 0xFF);
            }

            // 64-bit ARGB with alpha = 0xFFFF
            // Format: [ALPHA: 16bit][R: 16bit][G: 16bit][B: 16bit]
            long alpha = 0xFFFF000000000000L; // Full alpha
            // The cast to long must come before the shift: an int shifted by 32 keeps its shift
            // distance modulo 32 and would land in the blue field.
            long r = (long)ch0 << 32;
            long g = (long)ch1 << 16;
            long b = ch2;

            // Samples 0x0001, 0x0002 and 0x0003 give 0xFFFF000100020003, and index[0] then points
            // at the next slot for the caller.
            dst[index[0]++] = alpha | r | g | b;
            srcOffset += bytesPerPixel;
        }
    }
}
