/*
 * Defines the integer constants Extrapolate (0) and Truncate (1) and registers their names with
 * EnumBase in a static block. The private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class BoundaryMode extends EnumBase {

    static {
        register(new EnumEntry(BoundaryMode.class, Integer.class) {
            {
                addValue("Extrapolate", BoundaryMode.EXTRAPOLATE);
                addValue("Truncate", BoundaryMode.TRUNCATE);
            }
        });
    }

    public static final int EXTRAPOLATE = 0;
    public static final int TRUNCATE = 1;

    private BoundaryMode() {
    }
}
