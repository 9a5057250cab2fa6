/*
 * Int constants begin 0, current 1 and end 2, registered with EnumBase under the names Begin,
 * Current and End so values map back to names.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SeekOrigin extends EnumBase {
    private SeekOrigin() {
    }

    public static final int begin = 0;
    public static final int current = 1;
    public static final int end = 2;

    static {
        register(new EnumEntry(SeekOrigin.class, Integer.class) {{
            addValue("Begin", 0L);
            addValue("Current", 1L);
            addValue("End", 2L);
        }});
    }
}
