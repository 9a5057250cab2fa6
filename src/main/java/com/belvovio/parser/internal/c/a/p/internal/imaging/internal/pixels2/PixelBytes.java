package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;

/**
 * @hide
 * Utilities to convert pixel data into byte arrays in various formats
 */
public final class PixelBytes {
    /**
     * Gets the first byte of each pixel's byte representation.
     *
     * @param pixels pixel data.
     * @return the byte array.
     */
    public static byte[] leadingBytes(int[] pixels) {
        // One output byte per pixel, so an empty array gives an empty result.
        byte[] list = new byte[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            byte[] intBytes = IntBytes.fromInt32(pixels[i]);
            list[i] = intBytes[0];
        }

        return list;
    }

    /**
     * Converts pixels to a byte array in rgb555 format.
     *
     * @param pixels    pixel data.
     * @param isRLE     is RLE flag.
     * @return the byte array.
     */
    public static byte[] toRgb555Bytes(int[] pixels, boolean isRLE) {
        // Two bytes per pixel, matching the 16-bit value built below.
        byte[] list = new byte[pixels.length * 2];

        for (int i = 0; i < pixels.length; i++) {
            byte[] intBytes = IntBytes.fromInt32(pixels[i]);

            int offset = i * 2;
            // Each of bytes 0 to 2 keeps its top five bits (>> 3) and lands at bits 10, 5 and 0.
            // Byte 3 is dropped, and bit 15 is set only when isRLE. For example, bytes {0xFF,
            // 0x80, 0x08} give 0x7C00 | 0x200 | 0x1 = 0x7E01.
            byte[] s = IntBytes.fromUInt16(((isRLE ? 0x8000 : 0) | (((intBytes[0] & 0xFF) >> 3) << 10) | (((intBytes[1] & 0xFF) >> 3) << 5) | ((intBytes[2] & 0xFF) >> 3)) & 0xFFFF);

            for (int j = 0; j < s.length; j++) {
                list[offset + j] = s[j];
            }
        }

        return list;
    }

    /**
     * Converts pixels to a byte array in rgb24 format.
     *
     * @param pixels    pixel data.
     * @return the byte array.
     */
    public static byte[] toRgb24Bytes(int[] pixels) {
        // Three bytes per pixel, because the loop below copies every byte from fromInt32 except
        // the last.
        byte[] list = new byte[pixels.length * 3];

        for (int i = 0; i < pixels.length; i++) {
            byte[] intBytes = IntBytes.fromInt32(pixels[i]);

            int offset = i * 3;
            for (int j = 0; j < intBytes.length - 1; j++) {
                list[offset + j] = intBytes[j];
            }
        }

        return list;
    }

    /**
     * Converts pixels to a byte array in argb format.
     *
     * @param pixels    pixel data
     * @return the byte array.
     */
    public static byte[] toArgb32Bytes(int[] pixels) {
        byte[] list = new byte[pixels.length * 4];

        for (int j = 0; j < pixels.length; j++) {
            byte[] intBytes = IntBytes.fromInt32(pixels[j]);

            int offset = j * 4;
            for (int i = 0; i < intBytes.length; i++) {
                list[offset + i] = intBytes[i];
            }
        }

        return list;
    }

    private PixelBytes() {
    }
}
