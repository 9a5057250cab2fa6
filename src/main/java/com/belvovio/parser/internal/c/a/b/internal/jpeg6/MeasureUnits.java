/*
 * Declares the density unit codes 0, 1 and 2 as byte constants and registers matching names with
 * EnumBase as a Byte-typed enumeration.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class MeasureUnits extends EnumBase {
    public static final byte NO_UNITS = 0;
    public static final byte PIXELS_PER_INCH = 1;
    public static final byte PIXELS_PER_CM = 2;

    static {
        EnumBase.register(new EnumBase.EnumEntry(MeasureUnits.class, Byte.class) {
            {
                addConstant("NoUnits", 0L);
                addConstant("PixelsPerInch", 1L);
                addConstant("PixelsPerCm", 2L);
            }
        });
    }

    private MeasureUnits(){}
}
