/*
 * Declares the border line styles None, Dotted, Dashed, Solid, Double, Groove, Ridge, Inset and
 * Outset as int constants 0 to 8, and registers the same names and numbers with EnumBase. The
 * private constructor means the class is never instantiated; only its constants and registration
 * are used.
 */
package com.belvovio.parser.internal.c.a.p.internal.pagesetup;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class BorderStyle2 extends EnumBase {
    public static final int NONE = 0;
    public static final int DOTTED = 1;
    public static final int DASHED = 2;
    public static final int SOLID = 3;
    public static final int DOUBLE = 4;
    public static final int GROOVE = 5;
    public static final int RIDGE = 6;
    public static final int INSET = 7;
    public static final int OUTSET = 8;

    private BorderStyle2() {
    }

    static {
        // Each name is registered with the same number as its constant. A constant added without a
        // matching addValue has no registered name.
        EnumBase.register(new EnumBase.EnumRegistration(BorderStyle2.class, Integer.class) {
            {
                this.addValue("None", 0L);
                this.addValue("Dotted", 1L);
                this.addValue("Dashed", 2L);
                this.addValue("Solid", 3L);
                this.addValue("Double", 4L);
                this.addValue("Groove", 5L);
                this.addValue("Ridge", 6L);
                this.addValue("Inset", 7L);
                this.addValue("Outset", 8L);
            }
        });
    }
}
