/*
 * Integer constants for the Low and Full precision levels, registered by name with EnumBase when
 * the class loads; the private constructor keeps outside code from creating instances.
 */
package com.belvovio.parser.internal.common.platform.base.internal.serialization;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class PrecisionLevel extends EnumBase {
    private PrecisionLevel() {

    }

    public static final int LOW = 0x00000002;

    public static final int FULL = 0x00000003;

    static {
        register(new EnumEntry(PrecisionLevel.class, Integer.class) {
            {
                addValue("Low", LOW);
                addValue("Full", FULL);
            }
        });
    }
}
