/*
 * Defines the four horizontal text alignment values as int constants 0 to 3 and registers them
 * with EnumBase under capitalised names when the class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class HorizontalAlignment2 extends EnumBase {

    public static final int left = 0;

    public static final int center = 1;

    public static final int right = 2;

    public static final int justify = 3;

    private HorizontalAlignment2() {
    }

    static {
        EnumBase.register(new HorizontalAlignmentInfo());
    }

    private static final class HorizontalAlignmentInfo extends EnumRegistration {

        HorizontalAlignmentInfo() {
            super(HorizontalAlignment2.class, Integer.class);
            // Registered names start with a capital letter, unlike the field names, so lookups by
            // name use Left, Center, Right and Justify.
            addConstant("Left", (long) left);
            addConstant("Center", (long) center);
            addConstant("Right", (long) right);
            addConstant("Justify", (long) justify);
        }
    }
}
