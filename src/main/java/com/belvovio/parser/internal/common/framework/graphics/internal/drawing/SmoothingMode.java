package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Contains values that specify whether smoothing (antialiasing) is applied to lines and the edges of filled areas.
 */
final class SmoothingMode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Specifies the default mode.
     */
    public static final int GDI_DEFAULT = 0;

    /**
     * Specifies high speed, low quality rendering.
     */
    public static final int HIGH_SPEED = 1;

    /**
     * Specifies high quality, low speed rendering.
     */
    public static final int HIGH_QUALITY = 2;

    /**
     * Specifies that smoothing is not applied.
     */
    public static final int NONE = 3;

    /**
     * Specifies half smoothing.
     */
    public static final int HALF = 4;

    /**
     * Invalid smoothing mode.
     */
    public static final int INVALID = -1;

    static {
        // Registers the smoothing modes once, at class initialization. INVALID (-1) is included so
        // it resolves by name.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private SmoothingMode() {
    }

    /**
     * Valid modes are 0 through 4, with INVALID as a negative sentinel.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(SmoothingMode.class, Integer.class);

            this.addConstant("GdiDefault", GDI_DEFAULT);
            this.addConstant("HighSpeed", HIGH_SPEED);
            this.addConstant("HighQuality", HIGH_QUALITY);
            this.addConstant("None", NONE);
            this.addConstant("Half", HALF);
            this.addConstant("Invalid", INVALID);
        }
    }
}
