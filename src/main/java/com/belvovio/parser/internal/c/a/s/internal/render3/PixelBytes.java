/*
 * Narrows int color values to bytes, keeping each value's low 8 bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

public final class PixelBytes {
    public static byte[] narrowToBytes(int[] colors, byte[] buffer) {
        if (colors == null) {
            return null;
        }

        if (colors.length == 0) {
            return new byte[0];
        }

        // A supplied buffer is reused and returned; empty input ignores it.
        byte[] ret = buffer == null ? new byte[colors.length] : buffer;

        for (int i = 0; i < colors.length; ++i) {
            ret[i] = (byte) colors[i];
        }

        return ret;
    }
}
