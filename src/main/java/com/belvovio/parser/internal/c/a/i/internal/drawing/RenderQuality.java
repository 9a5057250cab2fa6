/*
 * Lists the render quality codes 0 to 4 plus an INVALID marker. It registers their names with the
 * Enum registry when the class loads, and the private constructor keeps the class
 * non-instantiable.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

final class RenderQuality extends Enum {
    /**
     * The Default mode.
     */
    public static final int DEFAULT = 0;

    /**
     * The HighSpeed mode.
     */
    public static final int HIGH_SPEED = 1;

    /**
     * The HighQuality mode.
     */
    public static final int HIGH_QUALITY = 2;

    /**
     * The GammaCorrected mode.
     */
    public static final int GAMMA_CORRECTED = 3;

    /**
     * The AssumeLinear mode.
     */
    public static final int ASSUME_LINEAR = 4;

    /**
     * INVALID is -1, outside the 0 to 4 range of the real modes, so it never collides with DEFAULT
     * (0) or any other mode.
     */
    public static final int INVALID = -1;

    static {
        Enum.register(new RenderQualityTable());
    }

    private RenderQuality() {
    }

    private static final class RenderQualityTable extends SimpleEnum {
        RenderQualityTable() {
            super(RenderQuality.class, Integer.class);
            addConstant("Default", DEFAULT);
            addConstant("HighSpeed", HIGH_SPEED);
            addConstant("HighQuality", HIGH_QUALITY);
            addConstant("GammaCorrected", GAMMA_CORRECTED);
            addConstant("AssumeLinear", ASSUME_LINEAR);
            // Invalid is registered too, so -1 also has a name in the table.
            addConstant("Invalid", INVALID);
        }
    }
}
