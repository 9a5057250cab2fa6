/*
 * Names the macroblock partition shapes with the ints 0 to 3 and adds NONE as 4 for no partition.
 * Each is registered under a mixed-case name with EnumBase when the class is initialised. Because
 * the values are contiguous from zero, a five-entry array can be indexed by any of them, including
 * NONE.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Macroblock partition types
 */
public final class PartitionType extends EnumBase {
    /** 16x8 partition. */
    public static final int M16X8 = 0;
    /** 8x16 partition. */
    public static final int M8X16 = 1;
    /** 8x8 partition. */
    public static final int M8X8 = 2;
    /** 4x4 partition. */
    public static final int M4X4 = 3;
    /** No partitions. */
    public static final int NONE = 4;
    static {
        // Runs at class initialisation; reading the inlined constants does not trigger it.
        register(new PartitionTypeRegistrar());
    }

    private PartitionType() {
    }

    private static final class PartitionTypeRegistrar extends EnumRegistration {
        PartitionTypeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(PartitionType.class, Integer.class);
            addConstant("M16X8", M16X8);
            addConstant("M8X16", M8X16);
            addConstant("M8X8", M8X8);
            addConstant("M4X4", M4X4);
            addConstant("None", NONE);
        }
    }
}
