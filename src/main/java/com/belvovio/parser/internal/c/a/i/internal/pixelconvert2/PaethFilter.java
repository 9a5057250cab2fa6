/*
 * Expands gray-plus-alpha samples into ARGB. Byte pairs become 32-bit ints, and four-byte groups
 * holding two 16-bit big-endian samples become 64-bit values with 16 bits per channel.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.er.PngHeader;

public class PaethFilter extends ScanlineFilter {
    public PaethFilter(IPartialArgb32PixelLoader argbLoader, PngHeader depthInfo) {
        super(argbLoader, depthInfo);
    }

    @Override
    protected long[] toArgb64(byte[] values) {
        int bytesPerPixel = 4;
        // The pixel count is the length divided by four; the loop reads four bytes per step, so
        // the length should be a multiple of four.
        long[] result = new long[values.length / bytesPerPixel];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += bytesPerPixel) {
            // 16-bit gray value followed by 16-bit alpha
            long r = (long) (((values[i    ] & 0xFF) << 8) | (values[i + 1] & 0xFF));
            long a = (long) (((values[i + 2] & 0xFF) << 8) | (values[i + 3] & 0xFF));
            long g = r;
            long b = r;
            // The gray sample is copied into red, green and blue; e.g. bytes 0x12, 0x34, 0xFF,
            // 0xFF give 0xFFFF123412341234.
            result[resultIndex++] = (a << 48) | (r << 32) | (g << 16) | b;
        }

        return result;
    }

    @Override
    protected int[] toArgb3(byte[] values) {
        // Half the byte count, one int for each gray-alpha pair.
        int[] result = new int[values.length >> 1];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += 2) {
            // The second byte of each pair is alpha; e.g. 0x40, 0x80 gives 0x80404040.
            int a = (values[i + 1] & 0xFF) << 24;
            int r = (values[i    ] & 0xFF) << 16;
            int g = (values[i    ] & 0xFF) << 8;
            int b = (values[i    ] & 0xFF);
            result[resultIndex++] = a | r | g | b;
        }

        return result;
    }
}
