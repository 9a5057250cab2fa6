/*
 * Defines the three vertical alignment values, top 0, center 1 and bottom 2, and registers them
 * with EnumBase at class load under the names Top, Center and Bottom.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

final class VerticalAlignment2 extends EnumBase {

    public static final int top = 0;

    public static final int center = 1;

    public static final int bottom = 2;

    private VerticalAlignment2() {
    }

    static {
        EnumBase.register(new VerticalAlignmentInfo());
    }

    private static final class VerticalAlignmentInfo extends EnumRegistration {

        VerticalAlignmentInfo() {
            super(VerticalAlignment2.class, Integer.class);
            addConstant("Top", (long) top);
            addConstant("Center", (long) center);
            addConstant("Bottom", (long) bottom);
        }
    }
}
