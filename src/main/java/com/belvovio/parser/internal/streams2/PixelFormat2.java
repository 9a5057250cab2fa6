/*
 * Describes a pixel layout by per-channel bit widths, a numeric color type and a name. The
 * constructor derives the total bits per pixel and a description string built from the name and
 * the channel widths. Common layouts are shared static instances. The for* factories return the
 * shared instance for 8 bits and a new instance otherwise. equals, areEqual, hashCode and toString
 * all work from the description alone.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PixelFormat2
{
    /**
     * Grayscale formats use 0, YCbCr 3, CMYK 4 and YCCK 5, and RGB formats appear with both 1 and
     * 2. This value is not part of the description, so it plays no part in equality or hashing.
     */
    private final int colorType;

    /**
     * The constructor stores the caller's array itself, so that array must not be changed
     * afterwards.
     */
    private final int[] channelBits;
    private final String name;
    private int bitsPerPixel;
    /**
     * The description is the identity key for equals, areEqual and hashCode. It is made only from
     * the name and the channel widths.
     */
    private String description;

    /**
     * These shared instances are created once when the class loads and are handed out by the
     * getters and by the 8-bit factory cases.
     */
    private static final PixelFormat2 rgb32Bpp = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 1, "Rgb32Bpp");
    private static final PixelFormat2 cmyk = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 4, "CMYK");
    private static final PixelFormat2 rgb24Bpp = new PixelFormat2(new int[] { 8, 8, 8 }, 1, "Rgb24Bpp");
    private static final PixelFormat2 rgb16Bpp555 = new PixelFormat2(new int[] { 5, 5, 5, 1 }, 1, "Rgb16Bpp555");
    private static final PixelFormat2 rgb16Bpp565 = new PixelFormat2(new int[] { 5, 6, 5 }, 1, "Rgb16Bpp565");
    private static final PixelFormat2 rgbIndexed8Bpp = new PixelFormat2(new int[] { 8 }, 1, "RgbIndexed8Bpp");
    private static final PixelFormat2 rgbIndexed4Bpp = new PixelFormat2(new int[] { 4 }, 1, "RgbIndexed4Bpp");
    private static final PixelFormat2 rgbIndexed2Bpp = new PixelFormat2(new int[] { 2 }, 1, "RgbIndexed2Bpp");
    private static final PixelFormat2 rgbIndexed1Bpp = new PixelFormat2(new int[] { 1 }, 1, "RgbIndexed1Bpp");

    private static final PixelFormat2 yCbCr = new PixelFormat2(new int[] { 8, 8, 8 }, 3, "YCbCr");
    private static final PixelFormat2 grayscale = new PixelFormat2(new int[] { 8 }, 0, "Grayscale");
    private static final PixelFormat2 ycck = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 5, "YCCK");
    private static final PixelFormat2 rgba32Bpp = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 2, "RGBA32Bpp");
    private static final PixelFormat2 rgb24 = new PixelFormat2(new int[] { 8, 8, 8 }, 2, "RGB24Bpp");
    private static final PixelFormat2 grayscaleAlpha16Bpp = new PixelFormat2(new int[] { 8, 8 }, 0, "GrayscaleAlpha16Bpp");

    public PixelFormat2(int[] channelBits, int colorType, String name)
    {
        this.channelBits = channelBits;
        this.colorType = colorType;
        this.name = name;

        // bitsPerPixel is the sum of the channel widths: 5+6+5 = 16 for Rgb16Bpp565, and 5+5+5+1 =
        // 16 for Rgb16Bpp555.
        bitsPerPixel = 0;
        description = StringHelper.w9(new String[] { name, ", used channels: " });
        for (int i = 0; i < channelBits.length; i++)
        {
            bitsPerPixel += channelBits[i];
            description = StringHelper.ky(description, channelBits[i]);
            // A separator is appended after every channel except the last.
            if (i < channelBits.length - 1)
            {
                description = StringHelper.ky(description, ',');
            }
        }
    }

    public static PixelFormat2 getRgb32Bpp()
    {
        return rgb32Bpp;
    }

    public static PixelFormat2 getCmyk()
    {
        return cmyk;
    }

    public static PixelFormat2 createCmyk5()
    {
        // Builds a new five-channel, 40-bit instance on every call. It shares the name "CMYK" with
        // the four-channel instance, but its channel list differs.
        return new PixelFormat2(new int[] { 8, 8, 8, 8, 8 }, 4, "CMYK");
    }

    public static PixelFormat2 getRgb24Bpp()
    {
        return rgb24Bpp;
    }

    public static PixelFormat2 getRgb16Bpp555()
    {
        return rgb16Bpp555;
    }

    public static PixelFormat2 getRgb16Bpp565()
    {
        return rgb16Bpp565;
    }

    public static PixelFormat2 getRgbIndexed8Bpp()
    {
        return rgbIndexed8Bpp;
    }

    public static PixelFormat2 getRgbIndexed4Bpp()
    {
        return rgbIndexed4Bpp;
    }

    public static PixelFormat2 getRgbIndexed2Bpp()
    {
        return rgbIndexed2Bpp;
    }

    public static PixelFormat2 getRgbIndexed1Bpp()
    {
        return rgbIndexed1Bpp;
    }

    public static PixelFormat2 getYCbCr()
    {
        return yCbCr;
    }

    public static PixelFormat2 getGrayscale()
    {
        return grayscale;
    }

    public static PixelFormat2 getYcck()
    {
        return ycck;
    }

    public static PixelFormat2 getRgba32Bpp()
    {
        return rgba32Bpp;
    }

    public static PixelFormat2 getRgb24()
    {
        return rgb24;
    }

    public static PixelFormat2 getGrayscaleAlpha16Bpp()
    {
        return grayscaleAlpha16Bpp;
    }

    public final int getColorType()
    {
        return colorType;
    }

    public final int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    public final int getChannelCount()
    {
        return channelBits.length;
    }

    public final int[] getChannelBits()
    {
        // Returns a fresh copy, so callers cannot alter the stored widths.
        int[] cpy = new int[channelBits.length];
        System.arraycopy(channelBits, 0, cpy, 0, channelBits.length);
        return cpy;
    }

    public final String getName()
    {
        return name;
    }

    public static PixelFormat2 forGrayscale(int bits)
    {
        // Only 8 bits returns the shared instance. For example, 16 bits yields a new one-channel,
        // 16-bit format.
        if (bits == 8)
        {
            return grayscale;
        }
        else
        {
            return new PixelFormat2(new int[] { bits }, 0, "Grayscale");
        }
    }

    public static PixelFormat2 forRgb(int bits)
    {
        if (bits == 8)
        {
            // For 8 bits this returns the type-2 "RGB24Bpp" instance. Other widths get the name
            // "RGB", so forRgb(16) has three 16-bit channels and 48 bits per pixel.
            return rgb24;
        }
        else
        {
            return new PixelFormat2(new int[] { bits, bits, bits }, 2, "RGB");
        }
    }

    public static PixelFormat2 forYCbCr(int bits)
    {
        if (bits == 8)
        {
            return yCbCr;
        }
        else
        {
            return new PixelFormat2(new int[] { bits, bits, bits }, 3, "YCbCr");
        }
    }

    public static PixelFormat2 forCmyk(int bits)
    {
        if (bits == 8)
        {
            return cmyk;
        }
        else
        {
            return new PixelFormat2(new int[] { bits, bits, bits, bits }, 4, "CMYK");
        }
    }

    public static PixelFormat2 forYcck(int bits)
    {
        if (bits == 8)
        {
            return ycck;
        }
        else
        {
            return new PixelFormat2(new int[] { bits, bits, bits, bits }, 5, "YCCK");
        }
    }

    public static boolean areEqual(PixelFormat2 a, PixelFormat2 b)
    {
        boolean equal = false;
        // Two non-null formats are compared by description, two nulls are equal, and a single null
        // is unequal.
        if (!ObjectUtils.isSameReference(a, null) && !ObjectUtils.isSameReference(b, null))
        {
            equal = StringHelper.v6(a.description, b.description);
        }
        else if (ObjectUtils.isSameReference(a, null) && ObjectUtils.isSameReference(b, null))
        {
            //nulls are equal
            equal = true;
        }

        return equal;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (ObjectCasts.isInstanceOf(obj, PixelFormat2.class))
        {
            // Only the description is compared, so two formats that differ only in color type are
            // equal.
            equal = StringHelper.v6(((PixelFormat2) obj).description, description);
        }

        return equal;
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same description that equals compares, so equal formats hash alike.
        return description.hashCode();
    }

    @Override
    public String toString()
    {
        return description;
    }
}
