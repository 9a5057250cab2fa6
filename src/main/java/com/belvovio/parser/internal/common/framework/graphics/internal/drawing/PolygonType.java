/*
 * Names the polygon record kinds as flag bits and registers them through Enum.register when the
 * class initializes.
 */
package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

import com.belvovio.parser.internal.common.framework.graphics.internal.util.FlagsEnum;

/**
 * POLY16 and POLY_TO are separate bits, so both can be set at once: POLY16 | POLY_TO is 3, while
 * DEFAULT, 0, means neither is set.
 */
@FlagsEnum
final class PolygonType extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Unspecified. We will determine the type
     */
    public static final int DEFAULT = 0;
    /**
     * Specified values for polygon control
     */
    public static final int POLY16 = 0x0001;
    /**
     * Specified values for polygon control
     */
    public static final int POLY_TO = 0x0002;

    static {
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private PolygonType() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.FlaggedEnum {
        Values() {
            super(PolygonType.class, Integer.class);

            this.addConstant("Default", DEFAULT);
            this.addConstant("Poly16", POLY16);
            this.addConstant("PolyTo", POLY_TO);
        }
    }
}
