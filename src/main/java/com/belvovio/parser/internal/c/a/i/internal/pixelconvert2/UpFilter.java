/*
 * Converts RGB samples to opaque ARGB. Three bytes per pixel become a 32-bit int, or six bytes
 * holding three big-endian 16-bit samples become a 64-bit value with 16 bits per channel.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.er.PngHeader;

public class UpFilter extends ScanlineFilter {
    public UpFilter(IPartialArgb32PixelLoader argbLoader, PngHeader depthInfo) {
        super(argbLoader, depthInfo);
    }

    @Override
    protected long[] toArgb64(byte[] values) {
        int bytesPerPixel = 6;
        // Six bytes per pixel; the loop reads values[i + 5], so the length should be a multiple of
        // six.
        long[] result = new long[values.length / bytesPerPixel];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += bytesPerPixel) {
            long r = (long) (((values[i] & 0xFF) << 8) | (values[i + 1] & 0xFF));
            long g = (long) (((values[i + 2] & 0xFF) << 8) | (values[i + 3] & 0xFF));
            long b = (long) (((values[i + 4] & 0xFF) << 8) | (values[i + 5] & 0xFF));
            // The source has no alpha, so every pixel gets full 16-bit opacity.
            long a = 0xFFFF;
            result[resultIndex++] = (a << 48) | (r << 32) | (g << 16) | b;
        }

        return result;
    }

    @Override
    protected int[] toArgb3(byte[] values) {
        int bytesPerPixel = 3;
        int[] result = new int[values.length / bytesPerPixel];
        int resultIndex = 0;

        for (int i = 0; i < values.length; i += bytesPerPixel) {
            // Every pixel is made fully opaque; e.g. bytes 0x10, 0x20, 0x30 give 0xFF102030.
            int a = 0xFF000000;
            int r = (values[i] & 0xFF) << 16;
            int g = (values[i + 1] & 0xFF) << 8;
            int b = (values[i + 2] & 0xFF);
            result[resultIndex++] = a | r | g | b;
        }

        return result;
    }
}
