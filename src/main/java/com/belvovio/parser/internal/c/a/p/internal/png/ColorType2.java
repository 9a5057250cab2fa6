/*
 * Defines the PNG color-type codes 0, 2, 3, 4 and 6 as int constants and registers each name with
 * EnumBase under the same value; codes 1 and 5 have no entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.png;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class ColorType2 extends EnumBase {
    public static final int GRAYSCALE = 0;
    public static final int TRUECOLOR = 2;
    public static final int INDEXED_COLOR = 3;
    public static final int GRAYSCALE_WITH_ALPHA = 4;
    public static final int TRUECOLOR_WITH_ALPHA = 6;

    static {
        register(new EnumBase.EnumRegistration(ColorType2.class, Integer.class) {
            {
                addConstant("Grayscale", 0L);
                addConstant("Truecolor", 2L);
                addConstant("IndexedColor", 3L);
                addConstant("GrayscaleWithAlpha", 4L);
                addConstant("TruecolorWithAlpha", 6L);
            }
        });
    }

    /**
     * Private, so the class offers only its constants and the static registration.
     */
    private ColorType2() {
    }
}
