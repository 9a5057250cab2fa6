/*
 * Stores start and end as longs plus an int count, with value equality and hashing over all three
 * fields. The reported size is a fixed 12 bytes.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;

public class GradientRect extends ErrorLogger
{
    private long start;

    public final long getStart()
    {
        return start;
    }

    public final void setStart(long value)
    {
        start = value;
    }

    private long end;

    public final long getEnd()
    {
        return end;
    }

    public final void setEnd(long value)
    {
        end = value;
    }

    private int count;

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int value)
    {
        count = value;
    }

    protected final boolean equalsFields(GradientRect other)
    {
        return (getStart() == other.getStart()) && (getEnd() == other.getEnd()) && (getCount() == other.getCount());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a
        // GradientRect that has the same fields.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsFields(((GradientRect) obj));
    }

    @Override
    public int hashCode()
    {
        // Start and end are narrowed to int before mixing. Start 1, end 2 and count 3 give ((397 ^
        // 2) * 397) ^ 3 = 158403 ^ 3 = 158400.
        return ((((int) getStart() * 397) ^ (int) getEnd()) * 397) ^ getCount();
    }

    @Override
    public int getSize()
    {
        // Constant 12 bytes, whatever the field values.
        return 12;
    }
}
