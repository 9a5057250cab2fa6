package com.belvovio.parser.internal.c.a.b.internal.png;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines various color types to represent different
 * interpretations of the pixel data in PNG format.
 */
public final class ColorType2 extends EnumBase
{

    /**
     * Each pixel is a grayscale sample.
     */
    public static final int GRAYSCALE = 0;
    /**
     * Each pixel is an R,G,B triple.
     */
    public static final int TRUECOLOR = 2;
    /**
     * Each pixel is a palette index; a PLTE chunk shall appear.
     */
    public static final int INDEXED_COLOR = 3;
    /**
     * Each pixel is a grayscale sample, followed by an alpha sample.
     */
    public static final int GRAYSCALE_WITH_ALPHA = 4;
    /**
     * Each pixel is an R,G,B triple, followed by an alpha sample.
     */
    public static final int TRUECOLOR_WITH_ALPHA = 6;

    /**
     * Registers the constants with their display names so EnumBase can map between names and
     * values. The values 0, 2, 3, 4 and 6 match the PNG color type codes, which is why 1 and 5 are
     * absent.
     */
    static
    {
        EnumBase.register(new EnumBase.EnumEntry(ColorType2.class, Integer.class) { {
            addConstant("Grayscale", (long) GRAYSCALE);
            addConstant("Truecolor", (long) TRUECOLOR);
            addConstant("IndexedColor", (long) INDEXED_COLOR);
            addConstant("GrayscaleWithAlpha", (long) GRAYSCALE_WITH_ALPHA);
            addConstant("TruecolorWithAlpha", (long) TRUECOLOR_WITH_ALPHA);
        } });
    }

    /**
     * Private constructor, so only the static constants are used.
     */
    private ColorType2()
    {
    }
}
