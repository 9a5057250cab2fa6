/*
 * Defines two fill-mode codes, Alternate as 0 and Winding as 1, and registers each name with its
 * value through EnumBase.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FillMode extends EnumBase {
    public static final int alternate = 0;

    public static final int winding = 1;

    static {
        register(new EnumEntry(FillMode.class, Integer.class) {
            {
                addValue("Alternate", 0L);
                addValue("Winding", 1L);
            }
        });
    }
}
