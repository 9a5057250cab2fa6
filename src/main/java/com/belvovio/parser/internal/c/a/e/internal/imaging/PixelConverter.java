/*
 * Packs 32-bit ARGB pixels into 16-bit 1555, 555 and 565 layouts by keeping the top bits of each
 * channel. It unpacks them back to 32-bit ARGB by replicating those bits, and maps a pixel format
 * id to its channel masks.
 */
package com.belvovio.parser.internal.c.a.e.internal.imaging;

public class PixelConverter {
    public static int argbToArgb1555(int value) // 0xAARRGGBB -> 0b16bit
    {
        // Alpha bit 31, red bits 23-19, green bits 15-11 and blue bits 7-3 move to bits 15, 14-10,
        // 9-5 and 4-0; the masks discard the sign bits that >> copies in. For example, 0xFF8040C0
        // gives 0x8000|0x4000|0x0100|0x0018 = 0xC118.
        return (((value >> 16) & 0x8000) |
                ((value >> 9) & 0x7c00) |
                ((value >> 6) & 0x03e0) |
                ((value >> 3) & 0x001f));
    }

    public static int argb1555ToArgb(int value) // 0b16bit -> 0xAARRGGBB
    {
        int r = (value >> 10) & 0x1f;
        // Shifting up and copying the top bits into the low ones stretches 0..31 to 0..255, so
        // 0x1f becomes 0xff and 16 becomes 132.
        r = (r << 3) | (r >> 2);
        int g = (value >> 5) & 0x1f;
        g = (g << 3) | (g >> 2);
        int b = value & 0x1f;
        b = (b << 3) | (b >> 2);
        // Only bit 15 decides alpha, so the result is either fully opaque or fully transparent.
        int a = ((value >> 15) & 1) == 1 ? 255 : 0;

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int rgbToRgb555(int value) // 0xAARRGGBB -> 0b16bit
    {
        return (((value >> 9) & 0x7c00) |
                ((value >> 6) & 0x03e0) |
                ((value >> 3) & 0x001f));
    }

    public static int rgb555ToArgb(int value) // 0b16bit -> 0xAARRGGBB
    {
        int r = (value >> 10) & 0x1f;
        r = (r << 3) | (r >> 2);
        int g = (value >> 5) & 0x1f;
        g = (g << 3) | (g >> 2);
        int b = value & 0x1f;
        b = (b << 3) | (b >> 2);

        // No alpha bit is stored, so the result is always opaque.
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    public static int rgbToRgb565(int value) // 0xAARRGGBB -> 0b16bit
    {
        // Red keeps 5 bits, green keeps 6 (bits 15-10 move to 10-5) and blue keeps 5; alpha is
        // dropped.
        return (((value >> 8) & 0xf800) |
                ((value >> 5) & 0x07e0) |
                ((value >> 3) & 0x001f));
    }

    public static int rgb565ToArgb(int value) // 0b16bit -> 0xAARRGGBB
    {
        int r = (value >> 11) & 0x1f;
        r = (r << 3) | (r >> 2);
        int g = (value >> 5) & 0x3f;
        // Green has 6 bits, so it shifts by 2 and reuses its top 2 bits: 0x3f becomes 0xff.
        g = (g << 2) | (g >> 4);
        int b = value & 0x1f;
        b = (b << 3) | (b >> 2);

        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    // channel bit masks for the given pixel format id
    public static int[] getPixelMasks(int pixelFormat) {
        // Each call returns a new array whose masks run from the highest color field to the
        // lowest, followed by alpha where present. Some ids return a single mask, and an unknown
        // id gets the same four-mask set as several of the listed ids.
        switch (pixelFormat) {
            case 135173:
                return new int[]{0x7c00, 0x03e0, 0x001f};

            case 135174:
                return new int[]{0xf800, 0x07e0, 0x001f};

            case 137224:
                return new int[]{0xff0000, 0x00ff00, 0x0000ff};

            case 139273:
                return new int[]{0xff0000, 0x00ff00, 0x0000ff, 0xff000000};

            case 196865:
                return new int[]{0x0000001};

            case 197634:
                return new int[]{0x000000f};

            case 198659:
                return new int[]{0x00000ff};

            case 397319:
                return new int[]{0x7c00, 0x03e0, 0x001f, 0x8000};

            case 925707:
                return new int[]{0xff0000, 0x00ff00, 0x0000ff, 0xff000000};

            case 1052676:
                return new int[]{0xffff};

            case 2498570:
                return new int[]{0xff0000, 0x00ff00, 0x0000ff, 0xff000000};

            default:
                return new int[]{0xff0000, 0x00ff00, 0x0000ff, 0xff000000};
        }
    }
}
