/*
 * Defines the integer constants None (0), Line (1) and Sample (2) and registers each name against
 * its Integer value with EnumBase in a static block. The private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class InterleaveMode extends EnumBase {

    static {
        register(new EnumEntry(InterleaveMode.class, Integer.class) {
            {
                addValue("None", InterleaveMode.NONE);
                addValue("Line", InterleaveMode.LINE);
                addValue("Sample", InterleaveMode.SAMPLE);
            }
        });
    }

    public static final int NONE = 0;
    public static final int LINE = 1;
    public static final int SAMPLE = 2;

    private InterleaveMode() {
    }
};
