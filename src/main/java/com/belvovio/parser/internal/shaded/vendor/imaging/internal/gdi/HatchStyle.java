/*
 * Registers six hatch style names with the EnumBase registry on class load, backed by Integer
 * values.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase;

/**
 * Specifies the hatch patterns of brushes.
 */
public final class HatchStyle extends com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase {

    static {
        EnumBase.register(new PlainEnumInfo(HatchStyle.class, java.lang.Integer.class) {
            {
                // Values run from 0 to 5 in declaration order with no gaps.
                addConstant("HS_HORIZONTAL", 0L);
                addConstant("HS_VERTICAL", 1L);
                addConstant("HS_FDIAGONAL", 2L);
                addConstant("HS_BDIAGONAL", 3L);
                addConstant("HS_CROSS", 4L);
                addConstant("HS_DIAGCROSS", 5L);
            }
        });
    }

    /**
     * Private, so the class is not instantiated; only its static registration is used.
     */
    private HatchStyle() {
    }
}
