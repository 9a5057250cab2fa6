/*
 * Names the int codes of a colour space value and registers each with EnumBase under a display
 * name.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ColorSpace2 extends EnumBase {

    public static final int SRGB = 1;
    public static final int AdobeRGB = 2;
    /**
     * (1 << 16) - 1 gives 65535, the top unsigned 16-bit value.
     */
    public static final int Uncalibrated = (1 << 16) - 1;

    static {
        register(new EnumRegistration(ColorSpace2.class, Integer.class) {
            {
                addConstant("sRGB", SRGB);
                addConstant("AdobeRGB", AdobeRGB);
                addConstant("Uncalibrated", Uncalibrated);
            }
        });
    }

    private ColorSpace2() {
    }
}
