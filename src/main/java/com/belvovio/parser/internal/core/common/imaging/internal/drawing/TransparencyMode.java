/*
 * Holds the two background-mode integer constants and registers a SimpleEnum describing them in a
 * static initializer.
 */
package com.belvovio.parser.internal.core.common.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

final class TransparencyMode extends Enum {
    private TransparencyMode() { }

    public static final int TRANSPARENT = 1;

    public static final int OPAQUE = 2;

    static {
        register(new TransparencyModeEnum());
    }

    /**
     * Its constant values must match the int fields above by hand.
     */
    private static final class TransparencyModeEnum extends SimpleEnum {
        TransparencyModeEnum() {
            super(TransparencyMode.class, Integer.class);

            addConstant("Transparent", 1L);
            addConstant("Opaque", 2L);
        }
    }
}
