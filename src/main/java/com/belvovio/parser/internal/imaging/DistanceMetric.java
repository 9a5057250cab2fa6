/*
 * Integer enumeration of distance metrics, registered with EnumBase so its single value EUCLIDIAN
 * (0) maps to the name "Euclidian".
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class DistanceMetric extends EnumBase {

    public static final int EUCLIDIAN = 0;

    static {
        register(new EnumBase.EnumEntry(DistanceMetric.class, Integer.class) {{
            add("Euclidian", (long) DistanceMetric.EUCLIDIAN);
        }});
    }

    private DistanceMetric() {}
}
