package com.belvovio.parser.internal.core.api.base.internal.enumtypes;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines the hint of the Failure with an optional success.
 */
public final class ResultCode extends EnumBase {
    /**
     * No hint.
     */
    public static final int none = 0;

    /**
     * May fail.
     */
    public static final int mayFail = 1;

    /**
     * Success.
     */
    public static final int success = 2;

    static {
        // Maps None, MayFail and Success to 0, 1 and 2; keep these in step with the int constants
        // above.
        EnumBase.register(new EnumEntry(ResultCode.class, Integer.class) {
            {
                // Name, Value
                addValue("None", 0L);
                addValue("MayFail", 1L);
                addValue("Success", 2L);
            }
        });
    }
}
