/*
 * Names the four motion vector modes with the ints 0 to 3 and registers each under a mixed-case
 * name with EnumBase when the class is initialised. The values are contiguous from zero, so they
 * can index a four-entry array, and SPLITMV is the highest at 3.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Motion vector modes
 */
public final class MotionVectorMode extends EnumBase {
    /** Zero motion vector. */
    public static final int ZERO = 0;
    /** Nearest motion vector. */
    public static final int NEAREST = 1;
    /** Near motion vector. */
    public static final int NEAR = 2;
    /** Split motion vector. */
    public static final int SPLITMV = 3;
    static {
        // Runs once, at class initialisation, not when an inlined constant is read.
        register(new MotionVectorModeRegistrar());
    }

    private MotionVectorMode() {
    }

    private static final class MotionVectorModeRegistrar extends EnumRegistration {
        MotionVectorModeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(MotionVectorMode.class, Integer.class);
            addConstant("Zero", ZERO);
            addConstant("Nearest", NEAREST);
            addConstant("Near", NEAR);
            addConstant("Splitmv", SPLITMV);
        }
    }
}
