/*
 * Registers five Integer-backed constants, numbered 0 to 4, with the enum base class; the private
 * constructor prevents instances, so the values are reached only through the registration.
 */
package com.belvovio.parser.internal.mapi.internal.emfplus;

public final class BrushType2 extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    static {
        register(new SimpleEnum(BrushType2.class, Integer.class) {
            {
                addConstant("BrushTypeSolidColor", 0L);
                addConstant("BrushTypeHatchFill", 1L);
                addConstant("BrushTypeTextureFill", 2L);
                addConstant("BrushTypePathGradient", 3L);
                addConstant("BrushTypeLinearGradient", 4L);
            }
        });
    }

    private BrushType2() {
    }
}
