/*
 * Describes a pixel layout by the bit width of each channel, the total bits per pixel and an
 * integer kind, with a text description assembled once in the constructor. Instances come only
 * from the static factories, each of which builds a new object with a fresh channel array, so
 * formats must be compared with equals rather than ==. Equality and hashCode use only the
 * description, so channel widths count only through the name and list written into it.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * PixelFormat
 */
public class PixelFormat2 {

    private final int[] channelBits;
    private final int bitsPerPixel;
    private String description;
    /**
     * Kind code passed by each factory (0 to 5 in the shown factories). It is not part of
     * equality, so rgb32Bpp and cmyk differ only through their names.
     */
    private final int kind;

    private PixelFormat2(int[] channelBits, int bitsPerPixel, int kind,
            String baseName) {
        this.kind = kind;
        this.channelBits = channelBits;
        this.bitsPerPixel = bitsPerPixel;
        // The description is the base name, then ", used channels: ", then the channel widths
        // joined by commas. For example, rgb24Bpp yields text ending in "Rgb24Bpp, used channels:
        // 8,8,8".
        this.description = StringHelper.concatTwo(this.description, StringHelper.concat(new String[]{baseName, ", used channels: "}));
        for (int i = 0; i < this.channelBits.length; i++) {
            this.description = StringHelper.concatTwo(this.description, TypeHelper.formatInt(this.channelBits[i]));
            // A comma follows every width except the last.
            if (i < (this.channelBits.length - 1)) {
                this.description = StringHelper.concatTwo(this.description, TypeHelper.formatChar(','));
            }
        }
    }

    public static PixelFormat2 rgb32Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 1,
                "Rgb32Bpp");
    }

    public static PixelFormat2 cmyk() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 4,
                "CMYK");
    }

    public static PixelFormat2 rgb24Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 1,
                "Rgb24Bpp");
    }

    public static PixelFormat2 rgbIndexed8Bpp() {
        return new PixelFormat2(new int[]{8}, 8, 1,
                "RgbIndexed8Bpp");
    }

    public static PixelFormat2 rgbIndexed1Bpp() {
        return new PixelFormat2(new int[]{1}, 1, 1,
                "RgbIndexed1Bpp");
    }

    public int getKind() {
        return kind;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * One count per channel array entry, so grayscaleAlpha16Bpp reports 2 and rgbIndexed1Bpp
     * reports 1.
     */
    public int getChannelCount() {
        return channelBits.length;
    }

    public static PixelFormat2 ycbcr() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 3,
                "YCbCr");
    }

    public static PixelFormat2 grayscale() {
        return new PixelFormat2(new int[]{8}, 8, 0,
                "Grayscale");
    }

    public static PixelFormat2 ycck() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 5,
                "YCCK");
    }

    public static PixelFormat2 rgba32Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 2,
                "RGBA32Bpp");
    }

    public static PixelFormat2 rgb24BppAlt() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 2,
                "RGB24Bpp");
    }

    public static PixelFormat2 grayscaleAlpha16Bpp() {
        return new PixelFormat2(new int[]{8, 8}, 16, 0,
                "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (TypeHelper.isInstance(obj, PixelFormat2.class)) {
            PixelFormat2 rhs = (PixelFormat2) obj;
            result = StringHelper.equals(rhs.description, this.description);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
