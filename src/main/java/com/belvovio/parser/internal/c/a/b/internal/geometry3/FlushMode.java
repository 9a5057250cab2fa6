/*
 * Defines two flush-mode codes, Flush as 0 and Sync as 1, and registers each name with its value
 * through EnumBase.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FlushMode extends EnumBase {
    public static final int flush = 0;

    public static final int sync = 1;

    static {
        register(new EnumEntry(FlushMode.class, Integer.class) {
            {
                addValue("Flush", 0L);
                addValue("Sync", 1L);
            }
        });
    }
}
