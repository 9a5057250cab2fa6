/*
 * Declares layout flag bit values and registers their names with the Enum registry when the class
 * is initialized.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

final class LayoutFlags extends Enum {
    /**
     * NULL means no bits are set. The other three are distinct single bits, so they can be
     * combined with OR.
     */
    public static final int NULL = 0;

    public static final int EXPLICIT = 0x00000002;

    public static final int NOCOLLAPSE = 0x00000004;

    /**
     * RESERVED takes the lowest bit, 0x1, below EXPLICIT and NOCOLLAPSE.
     */
    public static final int RESERVED = 0x00000001;

    static {
        Enum.register(new LayoutFlagsTable());
    }

    private LayoutFlags() {
    }

    private static final class LayoutFlagsTable extends SimpleEnum {
        LayoutFlagsTable() {
            super(LayoutFlags.class, Integer.class);
            addConstant("Null", NULL);
            addConstant("Explicit", EXPLICIT);
            addConstant("Nocollapse", NOCOLLAPSE);
            addConstant("Reserved", RESERVED);
        }
    }
}
