package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeStrategy;

/** 
 Specifies the format of the color data for each pixel in the image.
*/
public final class PixelFormat extends DecodeStrategy
{

    /** 
     The pixel data contains alpha values.
    */
    public final static int ALPHA = 0x40000;

    /** 
     The default pixel format of 32 bits per pixel. The color components aren’t premultiplied.
    */
    public final static int CANONICAL = 0x200000;

    /** 
     No pixel format is specified.
    */
    public final static int DONT_CARE = 0;

    /** 
     The pixel format uses 16 bits per color channel.
    */
    public final static int EXTENDED = 0x100000;

    /** 
     16 bits per pixel. The color information specifies 32,768 shades of color, of which 5 bits are red, 5 bits are green, 5 bits are blue, and 1 bit is alpha.
    */
    public final static int FORMAT_16BPP_ARGB1555 = 0x061007;

    /** 
     16 bits per pixel. The pixel format is 16 bits per pixel grayscale.
    */
    public final static int FORMAT_16BPP_GRAY_SCALE = 0x101004;

    /** 
     16 bits per pixel. The color information specifies 32,768 shades of color, of which 5 bits are red, 5 bits are green, and 5 bits are blue.
    */
    public final static int FORMAT_16BPP_RGB555 = 0x021005;
    /** 
     16 bits per pixel. The color information specifies 65,536 shades of color, of which 5 bits are red, 6 bits are green, and 5 bits are blue.
    */
    public final static int FORMAT_16BPP_RGB565 = 0x021006;
    /** 
     1 bit per pixel. The color table therefore has two colors in it.
    */
    public final static int FORMAT_1BPP_INDEXED = 0x030101;
    /** 
     24 bits per pixel. The color information specifies 16.8 million shades of color, of which 8 bits are red, 8 bits are green, and 8 bits are blue.
    */
    public final static int FORMAT_24BPP_RGB = 0x021808;
    /** 
     32 bits per pixel. The color information specifies 4.3 billion shades of color, of which 8 bits are alpha, 8 bits are red, 8 bits are green, and 8 bits are blue.
    */
    public final static int FORMAT_32BPP_ARGB = 0x26200A;
    /** 
     32 bits per pixel. The color information specifies 4.3 billion shades of color, of which 8 bits are alpha, 8 bits are red, 8 bits are green, and 8 bits are blue. Red, Green, and Blue are premultiplied by Alpha.
    */
    public final static int FORMAT_32BPP_PARGB = 0x0E200B;
    /** 
     32 bits per pixel. The color information specifies 4.3 billion shades of color, of which 8 bits are red, 8 bits are green, and 8 bits are blue. Note that the format 32bppRGB allows alpha but it ignores it. This pixel format says ignore alpha.
    */
    public final static int FORMAT_32BPP_RGB = 0x022009;
    /** 
     48 bits per pixel. The color information specifies 281 trillion shades of color, of which 16 bits are red, 16 bits are green, and 16 bits are blue.
    */
    public final static int FORMAT_48BPP_RGB = 0x10300C;
    /** 
     4 bits per pixel. The color table therefore has 16 colors in it.
    */
    public final static int FORMAT_4BPP_INDEXED = 0x030402;
    /** 
     64 bits per pixel.
    */
    public final static int FORMAT_64BPP_ARGB = 0x34400D;
    /** 
     64 bits per pixel.
    */
    public final static int FORMAT_64BPP_PARGB = 0x1C400E;
    /** 
     8 bits per pixel. The color table therefore has 256 colors in it.
    */
    public final static int FORMAT_8BPP_INDEXED = 0x030803;
    /** 
     Gets a value indicating that the pixel format contains GDI colors. 
    */
    public final static int GDI = 0x020000;

    /** 
     The pixel format is indexed.
    */
    public final static int INDEXED = 0x010000;

    /**
     * Its value 0xF is the low four bits, which for each FORMAT_* constant hold a distinct index
     * from 1 to 14.
     */
    public final static int MAX = 0xF;

    /** 
     The pixel format contains premultiplied alpha values.
    */
    public final static int P_ALPHA = 0x80000;

    /** 
     The pixel format is undefined.
    */
    public final static int UNDEFINED = 0;

    /**
     * Registered names must stay in step with the constants; Undefined and DontCare both map to 0.
     */
    static
    {
        register(new EnumEntry(PixelFormat.class, Integer.class)
        {
            {
                a("Alpha", (long)0x40000);
                a("Canonical", (long)0x200000);
                a("DontCare", (long)0);
                a("Extended", (long)0x100000);
                a("Format16bppArgb1555", (long)0x061007);
                a("Format16bppGrayScale", (long)0x101004);
                a("Format16bppRgb555", (long)0x021005);
                a("Format16bppRgb565", (long)0x021006);
                a("Format1bppIndexed", (long)0x030101);
                a("Format24bppRgb", (long)0x021808);
                a("Format32bppArgb", (long)0x26200A);
                a("Format32bppPArgb", (long)0x0E200B);
                a("Format32bppRgb", (long)0x022009);
                a("Format48bppRgb", (long)0x10300C);
                a("Format4bppIndexed", (long)0x030402);
                a("Format64bppArgb", (long)0x34400D);
                a("Format64bppPArgb", (long)0x1C400E);
                a("Format8bppIndexed", (long)0x030803);
                a("Gdi", (long)0x020000);
                a("Indexed", (long)0x010000);
                a("Max", (long)0xF);
                a("PAlpha", (long)0x80000);
                a("Undefined", (long)0);
            }
        });
    }

    /**
     * True if any bit of toCheck is set, not all of them; for example,
     * isFlagSet(FORMAT_32BPP_ARGB, ALPHA) is true because 0x26200A contains 0x40000.
     */
    public static boolean isFlagSet(int intValue, int toCheck)
    {
        return (intValue & toCheck) != 0;
    }

    /**
     * Bits 8 to 15 of each format code hold its bit depth, for example 0x21808 gives 0x18, which
     * is 24. Unlisted values and flag-only values return 0.
     */
    public static int getBitsPerPixel(int value)
    {
        switch (value)
        {
            case PixelFormat.FORMAT_4BPP_INDEXED:
                {
                    return 4;
                }
            case PixelFormat.FORMAT_1BPP_INDEXED:
                {
                    return 1;
                }
            case PixelFormat.FORMAT_8BPP_INDEXED:
                {
                    return 8;
                }
            case PixelFormat.FORMAT_32BPP_ARGB:
            case PixelFormat.FORMAT_32BPP_PARGB:
            case PixelFormat.FORMAT_32BPP_RGB:
                {
                    return 32;
                }
            case PixelFormat.FORMAT_16BPP_RGB555:
            case PixelFormat.FORMAT_16BPP_RGB565:
            case PixelFormat.FORMAT_16BPP_ARGB1555:
            case PixelFormat.FORMAT_16BPP_GRAY_SCALE:
                {
                    return 16;
                }
            case PixelFormat.FORMAT_24BPP_RGB:
                {
                    return 24;
                }
            case PixelFormat.FORMAT_64BPP_ARGB:
            case PixelFormat.FORMAT_64BPP_PARGB:
                {
                    return 64;
                }
            case PixelFormat.FORMAT_48BPP_RGB:
                {
                    return 48;
                }
        }

        return 0;
    }

    /**
     * Returns 0 for flags or unknown codes. FORMAT_32BPP_RGB counts as 4 here,
     * and FORMAT_16BPP_ARGB1555 also counts as 4.
     */
    public static int getChannelCount(int value)
    {
        switch (value)
        {
            case PixelFormat.FORMAT_1BPP_INDEXED:
            case PixelFormat.FORMAT_4BPP_INDEXED:
            case PixelFormat.FORMAT_8BPP_INDEXED:
            case PixelFormat.FORMAT_16BPP_GRAY_SCALE:
                {
                    return 1;
                }
            case PixelFormat.FORMAT_16BPP_RGB555:
            case PixelFormat.FORMAT_16BPP_RGB565:
            case PixelFormat.FORMAT_24BPP_RGB:
            case PixelFormat.FORMAT_48BPP_RGB:
                {
                    return 3;
                }
            case PixelFormat.FORMAT_16BPP_ARGB1555:
            case PixelFormat.FORMAT_32BPP_ARGB:
            case PixelFormat.FORMAT_32BPP_PARGB:
            case PixelFormat.FORMAT_32BPP_RGB:
            case PixelFormat.FORMAT_64BPP_ARGB:
            case PixelFormat.FORMAT_64BPP_PARGB:
                {
                    return 4;
                }
        }

        return 0;
    }
}
