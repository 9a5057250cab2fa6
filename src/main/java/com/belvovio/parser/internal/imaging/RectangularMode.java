/*
 * Int constants none 0, bigRectangular 1 and smallRectangular 2, registered with EnumBase under
 * capitalized names so values map back to names.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class RectangularMode extends EnumBase {
    private RectangularMode() {
    }

    /**
     * Zero is none, the value an unset int field holds.
     */
    public static final int none = 0;
    public static final int bigRectangular = 1;
    public static final int smallRectangular = 2;

    static {
        register(new EnumEntry(RectangularMode.class, Integer.class) {{
            addValue("None", 0L);
            addValue("BigRectangular", 1L);
            addValue("SmallRectangular", 2L);
        }});
    }
}
