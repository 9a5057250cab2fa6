/*
 * Three integer codes for unordered, ordered and alternative XMP arrays, registered by name with
 * EnumBase in a static block so the registry can map between names and values.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Enum that represents different kinds of XMP array types.
 */
public final class  XmpArrayType extends EnumBase {
    public final static int UNORDERED = 0;
    public final static int ORDERED = 1;
    public final static int ALTERNATIVE = 2;

    /**
     * Private, so the class serves only as a holder for the constants.
     */
    private XmpArrayType() {
    }

    static {
        register(new EnumEntry(XmpArrayType.class, Integer.class) {
            {
                addValue("UNORDERED", UNORDERED);
                addValue("ORDERED", ORDERED);
                addValue("ALTERNATIVE", ALTERNATIVE);
            }
        });
    }
}
