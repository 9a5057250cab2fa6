/*
 * Registers byte codes for primitive, date, time, null and string values with EnumBase. Each code
 * is also exposed as a byte constant, which must stay equal to the number registered under the
 * same name.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class BinaryType extends EnumBase
{
    public static final byte booleanType = 1;
    public static final byte byteType = 2;
    public static final byte charType = 3;
    /**
     * No constant in this set uses 4; the codes run from 1 to 3 and then from 5 to 18.
     */
    public static final byte decimalType = 5;
    public static final byte doubleType = 6;
    public static final byte int16Type = 7;
    public static final byte int32Type = 8;
    public static final byte int64Type = 9;
    public static final byte sbyteType = 10;
    public static final byte singleType = 11;
    public static final byte timeSpanType = 12;
    public static final byte dateTimeType = 13;
    public static final byte uint16Type = 14;
    public static final byte uint32Type = 15;
    public static final byte uint64Type = 16;
    public static final byte nullType = 17;
    public static final byte stringType = 18;

    private BinaryType()
    {
    }

    static
    {
        // The anonymous EnumEntry subclass adds its constants in an instance initializer, so all
        // seventeen names are present before register receives it.
        register(new EnumEntry(BinaryType.class, Byte.class)
        {
            {
                addConstant("Boolean", 1L);
                addConstant("Byte", 2L);
                addConstant("Char", 3L);
                addConstant("Decimal", 5L);
                addConstant("Double", 6L);
                addConstant("Int16", 7L);
                addConstant("Int32", 8L);
                addConstant("Int64", 9L);
                addConstant("SByte", 10L);
                addConstant("Single", 11L);
                addConstant("TimeSpan", 12L);
                addConstant("DateTime", 13L);
                addConstant("UInt16", 14L);
                addConstant("UInt32", 15L);
                addConstant("UInt64", 16L);
                addConstant("Null", 17L);
                addConstant("String", 18L);
            }
        });
    }
}
