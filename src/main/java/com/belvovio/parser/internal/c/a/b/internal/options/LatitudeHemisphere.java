/*
 * Registers the north and south constants by name with EnumBase when the class initializes. The
 * class is package-private and cannot be instantiated, so the int values are used directly within
 * this package.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Geographic hemisphere of latitude
 */
final class LatitudeHemisphere
        extends EnumBase {

    /**
     * North latitude
     */
    public static final int north = 78;

    /**
     * South latitude
     */
    public static final int south = 83;

    static {
        EnumBase.register(new EnumBase.EnumEntry(LatitudeHemisphere.class, Integer.class) {{
            addConstant("North", north);
            addConstant("South", south);
        }});
    }

    private LatitudeHemisphere() {
    }
}
