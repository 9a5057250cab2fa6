/*
 * Defines the direction flags None, Input and Output as 0, 1 and 2, and registers their names with
 * DecodeStrategy when the class loads. The private constructor means only the constants are used.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.streams;

import com.belvovio.parser.internal.vendor.engine.core.internal.lang.DecodeStrategy;

public final class IoDirection extends DecodeStrategy {
    public static final int None = 0;

    public static final int Input = 1;

    public static final int Output = 2;

    static {
        register(new EnumEntry(IoDirection.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("Input", 1L);
                addValue("Output", 2L);
            }
        });
    }

    private IoDirection() {
    }
}
