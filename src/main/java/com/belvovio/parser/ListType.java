/*
 * Defines the list types as int constants, Unordered 0 and Ordered 1, and hands their names and
 * values to r.register in a static initializer.
 */
package com.belvovio.parser;

/**
 * Specifies list type.
 */
public final class ListType extends com.belvovio.parser.internal.c.a.ms.System.r {

    /**
     * The constructor is private because the type holds only constants.
     */
    private ListType() {
    }

    /**
     * Unordered list.
     */
    public static final int Unordered = 0;

    /**
     * Ordered list.
     */
    public static final int Ordered = 1;

    static {
        com.belvovio.parser.internal.c.a.ms.System.r.register(new com.belvovio.parser.internal.c.a.ms.System.r.e(ListType.class, Integer.class) {
            {
                this.addConstant("Unordered", 0L);
                this.addConstant("Ordered", 1L);
            }
        });
    }
}
