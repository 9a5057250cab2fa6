/*
 * Wraps one long that is compared and hashed by value alone; the initial 2 in each constructor is
 * always overwritten.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class LongValue extends Element2
{
    public long value;

    public LongValue(long value)
    {
        this.value = 2;

        this.value = value;
    }

    public LongValue(LongValue other)
    {
        this.value = 2;

        this.value = other.value;
    }

    @Override
    public boolean equals(Object obj)
    {
        LongValue compare = TypeUtils.tryCast(obj, LongValue.class);

        if (null == compare)
        {
            return false;
        }
        return this.value == compare.value;
    }

    @Override
    public int hashCode()
    {
        return LongHelper.hashCodeOf(this.value);
    }
}
