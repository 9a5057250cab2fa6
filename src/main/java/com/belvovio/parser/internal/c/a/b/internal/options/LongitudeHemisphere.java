/*
 * Registers the east and west constants by name with EnumBase when the class initializes. The
 * class is package-private and cannot be instantiated, so the int values are used directly within
 * this package.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Geographic hemisphere of longitude
 */
final class LongitudeHemisphere
        extends EnumBase {

    /**
     * East longitude
     */
    public static final int east = 69;

    /**
     * West longitude
     */
    public static final int west = 87;

    static {
        EnumBase.register(new EnumBase.EnumEntry(LongitudeHemisphere.class, Integer.class) {{
            addConstant("East", east);
            addConstant("West", west);
        }});
    }

    private LongitudeHemisphere() {
    }
}
