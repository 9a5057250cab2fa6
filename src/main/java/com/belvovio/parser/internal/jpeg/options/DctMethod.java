/*
 * Defines the integer constants that choose the DCT algorithm (fast, slow or floating point) and
 * registers them under display names through the Enum base.
 */
package com.belvovio.parser.internal.jpeg.options;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * DCT algorithm option.
 */
public final class DctMethod extends Enum {

    /**
     * Fast algorithm.
     */
    public static final int FAST = 0;

    /**
     * Slow algorithm.
     */
    public static final int SLOW = 1;

    /**
     * Floating point algorithm.
     */
    public static final int FLOAT = 2;

    static {
        // Registration runs once, when the class is first initialized, so the names are available
        // before any lookup by value.
        Enum.register(new DctMethodValues());
    }

    /**
     * The constructor is private because the type only carries constants and cannot be created
     * from outside.
     */
    private DctMethod() {
    }

    private static final class DctMethodValues extends SimpleEnum {

        DctMethodValues() {
            super(DctMethod.class, Integer.class);
            addConstant("Fast", FAST);
            addConstant("Slow", SLOW);
            addConstant("Float", FLOAT);
        }
    }
}
