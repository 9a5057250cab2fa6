/*
 * Defines int codes for six color models and registers them with display names through EnumBase,
 * so the codes can be handled like a registered enum.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Type of the component
 */
public final class ColorType2 extends EnumBase {
    public static final int GRAYSCALE = 0;
    public static final int BGR = 1;
    public static final int RGB = 2;
    public static final int YCBCR = 3;
    public static final int CMYK = 4;
    public static final int YCCK = 5;

    static {
        // Registration runs once, when the class is initialized; each addConstant pairs a display
        // name with its int code.
        EnumBase.register(new EnumBase.EnumRegistration(ColorType2.class, Integer.class) {
            {
                addConstant("Grayscale", GRAYSCALE);
                addConstant("BGR", BGR);
                addConstant("RGB", RGB);
                addConstant("YCbCr", YCBCR);
                addConstant("CMYK", CMYK);
                addConstant("YCCK", YCCK);
            }
        });
    }

    private ColorType2() {
        // Prevent from instantiation
    }
}
