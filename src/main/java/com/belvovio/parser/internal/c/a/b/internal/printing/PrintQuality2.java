/*
 * Integer print-quality constants with no instances, registered with EnumBase under display names
 * whose long values match the int constants.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public final class PrintQuality2 extends EnumBase {
    public static final int CUSTOM = 0x00000000;
    public static final int DRAFT = 0xFFFFFFFF;//-1
    public static final int HIGH = 0xFFFFFFFC;//-4
    public static final int LOW = 0xFFFFFFFE;//-2
    public static final int MEDIUM = 0xFFFFFFFD;//-3

    /**
     * Instantiates a new instance of {@link PrintQuality2}
     */
    private PrintQuality2() {
    }

    static {
        // Each registered value must equal its constant, for example Draft is -1L to match DRAFT,
        // 0xFFFFFFFF.
        register(new EnumEntry(PrintQuality2.class, Integer.class) {
            {
                addValue("Custom", 0L);
                addValue("Draft", -1L);
                addValue("High", -4L);
                addValue("Low", -2L);
                addValue("Medium", -3L);
            }
        });
    }
}
