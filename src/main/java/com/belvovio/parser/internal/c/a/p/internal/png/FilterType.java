/*
 * Defines filter-type codes as int constants and registers each name with EnumBase under the same
 * value as its constant.
 */
package com.belvovio.parser.internal.c.a.p.internal.png;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class FilterType extends EnumBase {
    public static final int NONE = 0;
    public static final int SUB = 1;
    public static final int UP = 2;
    public static final int AVG = 3;
    public static final int PAETH = 4;
    /**
     * Codes 0 to 4 are the five standard PNG row filters; 5, Adaptive, lies outside that set.
     */
    public static final int ADAPTIVE = 5;

    static {
        register(new EnumBase.EnumRegistration(FilterType.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Sub", 1L);
                addConstant("Up", 2L);
                addConstant("Avg", 3L);
                addConstant("Paeth", 4L);
                addConstant("Adaptive", 5L);
            }
        });
    }

    private FilterType() {
    }
}
