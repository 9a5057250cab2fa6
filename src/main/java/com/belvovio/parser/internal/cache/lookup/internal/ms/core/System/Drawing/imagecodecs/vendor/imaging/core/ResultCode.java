/*
 * Holds integer return codes and registers their names with EnumBase, pairing 0, 1 and 2 with
 * Success, NoMoreData and Failed.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * The enumeration lists return codes.
 */
public final class ResultCode extends EnumBase {
    /**
     * Successful return code
     */
    public static final int SUCCESS = 0;

    /**
     * No more data
     */
    public static final int NO_MORE_DATA = 1;

    /**
     * Failure return code
     */
    public static final int FAILED = 2;

    static {
        // The registered values must match the constants above, so a new code needs both a
        // constant and an addValue entry.
        EnumBase.register(new EnumBase.Definition(ResultCode.class, Integer.class) {
            {
                addValue("Success", 0L);
                addValue("NoMoreData", 1L);
                addValue("Failed", 2L);
            }
        });
    }

    /**
     * The private constructor means no instances exist; only the static constants are used.
     */
    private ResultCode() {
    }
}
