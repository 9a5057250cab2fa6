/*
 * Declares five pixel-format constants numbered 0 to 4, and registers each name with the same
 * value through EnumBase's registration in the static block.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

final class PixelFormat2 extends EnumBase {
    public static final int Monochrome = 0;
    public static final int Color4Bit = 1;
    public static final int Grayscale4Bit = 2;
    public static final int Color8Bit = 3;
    public static final int Grayscale8Bit = 4;

    /**
     * No instances are made; only the constants and their registration are used.
     */
    private PixelFormat2() { }

    static
    {
        register(new EnumRegistration(PixelFormat2.class, Integer.class) {
            {
                addConstant("Monochrome", 0L);
                addConstant("Color4Bit", 1L);
                addConstant("Grayscale4Bit", 2L);
                addConstant("Color8Bit", 3L);
                addConstant("Grayscale8Bit", 4L);
            }
        });
    }
}
