/*
 * Converts RGBA samples to ARGB. Four bytes per pixel become a 32-bit int, or eight bytes holding
 * four big-endian 16-bit samples become a 64-bit value with 16 bits per channel.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.er.PngHeader;

public class SubFilter extends ScanlineFilter {
    public SubFilter(IPartialArgb32PixelLoader argbLoader, PngHeader depthInfo) {
        super(argbLoader, depthInfo);
    }

    @Override
    protected long[] toArgb64(byte[] values) {
        int bytesPerPixel = 8;
        // The length divided by eight gives the pixel count; the loop reads eight bytes per step.
        long[] result = new long[values.length / bytesPerPixel];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += bytesPerPixel) {
            long r = (long) (((values[i] & 0xFF) << 8) | (values[i + 1] & 0xFF));
            long g = (long) (((values[i + 2] & 0xFF) << 8) | (values[i + 3] & 0xFF));
            long b = (long) (((values[i + 4] & 0xFF) << 8) | (values[i + 5] & 0xFF));
            long a = (long) (((values[i + 6] & 0xFF) << 8) | (values[i + 7] & 0xFF));
            // Alpha moves from the last sample to the top 16 bits; e.g. R=0x1111, G=0x2222,
            // B=0x3333, A=0x4444 gives 0x4444111122223333.
            result[resultIndex++] = (a << 48) | (r << 32) | (g << 16) | b;
        }

        return result;
    }

    @Override
    protected int[] toArgb3(byte[] values) {
        int bytesPerPixel = 4;
        int[] result = new int[values.length / bytesPerPixel];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += bytesPerPixel) {
            // The alpha byte comes last in the source but goes to the top of the int; e.g. 0x10,
            // 0x20, 0x30, 0x80 gives 0x80102030.
            int a = (values[i + 3] & 0xFF) << 24;
            int r = (values[i] & 0xFF) << 16;
            int g = (values[i + 1] & 0xFF) << 8;
            int b = (values[i + 2] & 0xFF);
            result[resultIndex++] = a | r | g | b;
        }

        return result;
    }
}
