package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Stretch-mode codes 1 through 4, registered under mixed-case names.
 */
final class StretchMode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Performs a Boolean AND operation using the color values for the eliminated and existing pixels.
     */
    public static final int BLACK_ON_WHITE = 0x00000001;

    /**
     * Performs a Boolean OR operation using the color values for the eliminated and existing pixels.
     */
    public static final int WHITE_ON_BLACK = 0x00000002;

    /**
     * Deletes the eliminated pixels without trying to preserve their information.
     */
    public static final int COLOR_ON_COLOR = 0x00000003;

    /**
     * Maps pixels from the source rectangle into blocks of pixels in the destination rectangle, averaging their colors.
     */
    public static final int HALFTONE = 0x00000004;

    static {
        // Registers the modes once, at class initialization.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private StretchMode() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(StretchMode.class, Integer.class);

            this.addConstant("BlackOnWhite", BLACK_ON_WHITE);
            this.addConstant("WhiteOnBlack", WHITE_ON_BLACK);
            this.addConstant("ColorOnColor", COLOR_ON_COLOR);
            this.addConstant("Halftone", HALFTONE);
        }
    }
}
