/*
 * Defines nine alignment positions as integer flags and registers their names with EnumBase when
 * the class is initialized, so text such as "TopLeft" can be looked up as a value of this type.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class RenderingContext {
    /**
     * Each value is a separate power of two, grouped by row: top in 1 to 4, middle in 16 to 64,
     * bottom in 256 to 1024.
     */
    public static final int BOTTOM_CENTER = 512;
    public static final int BOTTOM_LEFT = 256;
    public static final int BOTTOM_RIGHT = 1024;
    public static final int MIDDLE_CENTER = 32;
    public static final int MIDDLE_LEFT = 16;
    public static final int MIDDLE_RIGHT = 64;
    public static final int TOP_CENTER = 2;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 4;

    static {
        // Some entries pass literal longs instead of the constants. Each literal equals the
        // constant of the same name, so a changed constant must be changed here too.
        EnumBase.register(new EnumBase.EnumRegistration(RenderingContext.class, Integer.class) {
            {
                addValue("BottomCenter", RenderingContext.BOTTOM_CENTER);
                addValue("BottomLeft", 256L);
                addValue("BottomRight", RenderingContext.BOTTOM_RIGHT);
                addValue("MiddleCenter", 32L);
                addValue("MiddleLeft", RenderingContext.MIDDLE_LEFT);
                addValue("MiddleRight", RenderingContext.MIDDLE_RIGHT);
                addValue("TopCenter", 2L);
                addValue("TopLeft", 1L);
                addValue("TopRight", RenderingContext.TOP_RIGHT);
            }
        });
    }
}
