/*
 * Names the reference frames with the ints 0 to 3 and uses -1 for NONE. Each is registered under a
 * mixed-case name with EnumBase when the class is initialised. NONE cannot index an array
 * directly; adding 1 maps -1 to 3 onto 0 to 4, so GOLDEN2 becomes index 4.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Reference frame types
 */
public final class ReferenceFrame extends EnumBase {
    /** No reference frame. */
    public static final int NONE = -1;
    /** Current frame. */
    public static final int CURRENT = 0;
    /** Previous frame. */
    public static final int PREVIOUS = 1;
    /** Golden frame. */
    public static final int GOLDEN = 2;
    /** Second golden frame. */
    public static final int GOLDEN2 = 3;
    static {
        // Runs once, at class initialisation, not when an inlined constant is read.
        register(new ReferenceFrameRegistrar());
    }

    private ReferenceFrame() {
    }

    private static final class ReferenceFrameRegistrar extends EnumRegistration {
        ReferenceFrameRegistrar() {
            // Integer is declared as the value type to match the int constants, including the
            // negative one.
            super(ReferenceFrame.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Current", CURRENT);
            addConstant("Previous", PREVIOUS);
            addConstant("Golden", GOLDEN);
            addConstant("Golden2", GOLDEN2);
        }
    }
}
