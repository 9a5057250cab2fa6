/*
 * Int constants for operation outcomes: success with more data, success with no more data, and
 * failure. The static block registers matching names with EnumBase, and the private constructor
 * prevents instances.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * 
 *         Operation result.
 * 
 */
public final class OperationResult2 extends EnumBase {
    /**
     * 
     *         Successful operation, has more data.
     * 
     */
    public static final int SUCCESS = 0;
    /**
     * 
     *         Successful operation, has no more data.
     * 
     */
    public static final int NO_MORE_DATA = 1;
    /**
     * 
     *         Operation failed.
     * 
     */
    public static final int FAILED = 2;

    static {
        // The names and values registered here must stay in step with the constants above.
        EnumBase.register(new EnumBase.EnumEntry(OperationResult2.class, Integer.class) {
            {
                add("Success", (long) 0);
                add("NoMoreData", (long) 1);
                add("Failed", (long) 2);
            }
        });
    }

    private OperationResult2() {
    }
}
