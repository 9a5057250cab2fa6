/*
 * Integer constants for the outcome of a read, registered with the shared enum support under the
 * names Success, NoMoreData and Failed.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

/**
 * Read statuses.
 * 
 */
public final class ReadStatus extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    /**
     * Data read successfully.
     */
    public static final int SUCCESS = 0;

    /**
     * No more data to read.
     */
    public static final int NO_MORE_DATA = 1;

    /**
     * Reading failed.
     */
    public static final int FAILED = 2;

    static {
        register(new SimpleEnum(ReadStatus.class, java.lang.Integer.class) {
            {
                addConstant("Success", SUCCESS);
                addConstant("NoMoreData", NO_MORE_DATA);
                addConstant("Failed", FAILED);
            }
        });
    }

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ReadStatus() {
    }

}
