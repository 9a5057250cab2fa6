/*
 * Defines six integer flag values and registers them by name with EnumBase when the class is
 * initialised. Apart from zero and the negative NONE, the values are powers of two or combinations
 * of them, so they can be combined with bitwise OR and tested with AND.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

public final class FrameFlags extends EnumBase {
    /**
     * -0x10 is -16, the only negative value here.
     */
    public static final int NONE = -0x10;
    public static final int DEFAULT = 0;
    public static final int NON_REF = 0x08;
    public static final int BIDIR = 0x10;
    public static final int NON_KEY = 0x20;
    /**
     * 0x30 equals BIDIR | NON_KEY (0x10 | 0x20); the 0x08 bit of NON_REF is not part of it.
     */
    public static final int ALL = 0x30;
    static {
        register(new FrameFlagsRegistrar());
    }

    private FrameFlags() {
    }

    private static final class FrameFlagsRegistrar extends EnumRegistration {
        FrameFlagsRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(FrameFlags.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Default", DEFAULT);
            addConstant("NonRef", NON_REF);
            addConstant("Bidir", BIDIR);
            addConstant("NonKey", NON_KEY);
            addConstant("All", ALL);
        }
    }
}
