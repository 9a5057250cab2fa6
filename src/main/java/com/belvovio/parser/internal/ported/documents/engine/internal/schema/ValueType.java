/*
 * Integer constants for five value types, Text 0 through Uri 4, each registered with EnumBase
 * under its display name.
 */
package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class ValueType extends EnumBase
{
    public final static int TEXT = 0;

    static
    {
        // Adding a type needs both a new public constant and an addConstant entry with the same
        // number.
        EnumBase.register(new EnumBase.EnumEntry(ValueType.class, Integer.class)
        {
            {
                addConstant("Text", (long)0);
                addConstant("Integer", (long)1);
                addConstant("Real", (long)2);
                addConstant("Date", (long)3);
                addConstant("Uri", (long)4);
            }
        });
    }
    public static final int INTEGER = 1;
    public static final int REAL = 2;
    public static final int DATE = 3;
    public static final int URI = 4;

   private ValueType()
    {
    }
}
