/*
 * Declares eight int type codes, 1 through 8 with none skipped, and registers each by name with
 * EnumBase when the class is initialized. As with any compile-time int constant, reading one of
 * these values does not by itself cause that initialization.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class TiffDataType2 {
    /**
     * Fields are listed alphabetically, not by value, so the declaration order says nothing about
     * the numbers; Ascii is 2 while Byte is 1.
     */
    public static final int ValueTypeAscii = 2;
    public static final int ValueTypeByte = 1;
    public static final int ValueTypeLong = 4;
    public static final int ValueTypeLongRange = 6;
    public static final int ValueTypeRational = 5;
    public static final int ValueTypeRationalRange = 8;
    public static final int ValueTypeShort = 3;
    public static final int ValueTypeUndefined = 7;

    static {
        EnumBase.register(new EnumBase.EnumRegistration(TiffDataType2.class, Integer.class) {
            {
                addMember("ValueTypeAscii", Long.valueOf(TiffDataType2.ValueTypeAscii));
                addMember("ValueTypeByte", Long.valueOf(TiffDataType2.ValueTypeByte));
                addMember("ValueTypeLong", Long.valueOf(TiffDataType2.ValueTypeLong));
                addMember("ValueTypeLongRange", Long.valueOf(TiffDataType2.ValueTypeLongRange));
                addMember("ValueTypeRational", Long.valueOf(TiffDataType2.ValueTypeRational));
                addMember("ValueTypeRationalRange", Long.valueOf(TiffDataType2.ValueTypeRationalRange));
                addMember("ValueTypeShort", Long.valueOf(TiffDataType2.ValueTypeShort));
                addMember("ValueTypeUndefined", Long.valueOf(TiffDataType2.ValueTypeUndefined));
            }
        });
    }
}
