/*
 * Registers five named color-space values with the shared enum registry, Grayscale 0 through Rgb
 * 4, and mirrors them as int constants. The numbers match the cases that
 * PixelConverter.createConverter switches on, and the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ColorSpace2 extends EnumBase
{
    //~--- static initializers --------------------------------------------------------------------

    static
    {
        // Each registered name must keep the same number as its constant below, for example "CMYK"
        // and CMYK are both 2, so name lookups and int comparisons agree.
        register(new EnumEntry(ColorSpace2.class, Integer.class)
        {
            {
                addValue("Grayscale", 0L);
                addValue("YCbCr", 1L);
                addValue("CMYK", 2L);
                addValue("Ycck", 3L);
                addValue("Rgb", 4L);
            }
        });
    }

    //~--- static fields --------------------------------------------------------------------------

    public static final int GRAYSCALE = 0;
    public static final int YCBCR = 1;
    public static final int CMYK = 2;
    public static final int YCCK = 3;
    public static final int RGB = 4;

    //~--- constructors ---------------------------------------------------------------------------

    private ColorSpace2()
    {
    }
}
