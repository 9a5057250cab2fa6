/*
 * Expands gray samples into opaque ARGB. One byte per pixel becomes a 32-bit int, or a big-endian
 * two-byte sample becomes a 64-bit value with 16 bits per channel.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.er.PngHeader;

public class NoneFilter extends ScanlineFilter {
    public NoneFilter(IPartialArgb32PixelLoader argbLoader, PngHeader depthInfo) {
        super(argbLoader, depthInfo);
    }

    @Override
    protected long[] toArgb64(byte[] values) {
        // Two bytes per pixel; the input must have even length, since the loop reads values[i +
        // 1].
        long[] result = new long[values.length / 2];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += 2) {
            long a = 0xFFFF;
            // Sample bytes are combined most significant first; e.g. 0x12, 0x34 gives 0x1234,
            // which is copied into red, green and blue under an alpha of 0xFFFF.
            long r = (long) (((values[i] & 0xFF) << 8) | values[i + 1] & 0xFF);
            long g = r;
            long b = r;
            result[resultIndex++] = (a << 48) | (r << 32) | (g << 16) | b;
        }
        return result;
    }

    @Override
    protected int[] toArgb3(byte[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // The gray byte is repeated in all three color channels; e.g. byte 0x80 becomes
            // 0xFF808080.
            int a = 0xFF000000;
            int r = (values[i] & 0xFF) << 16;
            int g = (values[i] & 0xFF) << 8;
            int b = (values[i] & 0xFF);
            result[i] = a | r | g | b;
        }
        return result;
    }
}
