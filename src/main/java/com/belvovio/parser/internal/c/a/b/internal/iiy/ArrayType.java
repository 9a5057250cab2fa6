/*
 * Registers three byte-sized array shape codes, 0 to 2, with EnumBase under their names; the
 * public byte constants hold the same numbers so callers need no lookup.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class ArrayType extends EnumBase
{
    public static final byte singleDimensional = 0;
    public static final byte jagged = 1;
    public static final byte multiDimensional = 2;

    private ArrayType()
    {
    }

    static
    {
        register(new EnumEntry(ArrayType.class, Byte.class)
        {
            {
                addConstant("SingleDimensional", 0L);
                addConstant("Jagged", 1L);
                addConstant("MultiDimensional", 2L);
            }
        });
    }
}
