/*
 * Defines the integer codes that pick an allocator, and a static block registers each code with
 * its display name in EnumBase. Helpers can then map a value back to its name, as the factory's
 * error message does.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Allocation mode.
 */
public final class AllocationMode extends EnumBase {

    public static final int STANDARD = 0;

    public static final int EXACT = 1;

    public static final int EXACT_MAX_ALLOWED = 2;

    public static final int SMALL_OBJECT = 3;

    static {
        EnumBase.register(new EnumEntry(AllocationMode.class, Integer.class) {
            {
                addConstant("Standard", STANDARD);
                addConstant("Exact", EXACT);
                addConstant("ExactMaxAllowed", EXACT_MAX_ALLOWED);
                addConstant("SmallObject", SMALL_OBJECT);
            }
        });
    }

    private AllocationMode() {
    }
}
