/*
 * Defines the PNG color type codes as int constants: 0 gray, 2 truecolor, 3 palette index, 4 gray
 * plus alpha and 6 truecolor plus alpha. The static block registers each name with the same value
 * through EnumBase, and the private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class PngColorType extends EnumBase
{
    public final static int Grayscale = 0;
    public final static int Truecolor = 2;
    public final static int IndexedColor = 3;
    public final static int GrayscaleWithAlpha = 4;
    public final static int TruecolorWithAlpha = 6;

    private PngColorType()
    {
    }

    static
    {
        // addConstant takes each value as a long while the fields are int, so a changed code must
        // be updated in both places.
        register(new EnumBase.EnumRegistration(PngColorType.class, Integer.class)
        {
            {
                addConstant("Grayscale", 0L);
                addConstant("Truecolor", 2L);
                addConstant("IndexedColor", 3L);
                addConstant("GrayscaleWithAlpha", 4L);
                addConstant("TruecolorWithAlpha", 6L);
            }
        });
    }
}
