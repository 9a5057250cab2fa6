/*
 * Integer-backed enumeration of three modes, registered once in a static initializer. The
 * registered numbers must match the int constants. The private constructor means only the
 * constants are used.
 */
package com.belvovio.parser.internal.c.a.b.internal.processing;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ProcessingMode extends EnumBase {

    public final static int FAST = 0;
    public final static int SLOW = 1;
    public final static int FLOAT = 2;

    private ProcessingMode() {
    }

    static {
        register(new EnumEntry(ProcessingMode.class, Integer.class) {
            {
                addValue("Fast", 0L);
                addValue("Slow", 1L);
                addValue("Float", 2L);
            }
        });
    }
}
