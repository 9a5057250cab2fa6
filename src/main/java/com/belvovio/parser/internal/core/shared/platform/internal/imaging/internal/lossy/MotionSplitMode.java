/*
 * Names three split motion modes with the ints 5 to 7 and registers them with EnumBase once, at
 * class initialisation. Because the values start at 5, indexing a three-entry array needs 5
 * subtracted first: SPLIT 7 gives index 2.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Split motion vector modes
 */
public final class MotionSplitMode extends EnumBase {
    /** Zero motion. */
    public static final int ZERO = 5;
    /** Motion vector. */
    public static final int MV = 6;
    /** Split macroblock. */
    public static final int SPLIT = 7;
    static {
        // Runs at class initialisation; reading the inlined constants does not trigger it.
        register(new MotionSplitModeRegistrar());
    }

    private MotionSplitMode() {
    }

    private static final class MotionSplitModeRegistrar extends EnumRegistration {
        MotionSplitModeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(MotionSplitMode.class, Integer.class);
            addConstant("Zero", ZERO);
            addConstant("Mv", MV);
            addConstant("Split", SPLIT);
        }
    }
}
