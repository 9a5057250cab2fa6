/*
 * Holds three ints with value equality, a matching hash and a fixed byte size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class IntTriple extends ErrorLogger
{
    private int first;
    private int second;
    private int third;

    public final int getFirst()
    {
        return first;
    }

    public final void setFirst(int value)
    {
        first = value;
    }

    public final int getSecond()
    {
        return second;
    }

    public final void setSecond(int value)
    {
        second = value;
    }

    public final int getThird()
    {
        return third;
    }

    public final void setThird(int value)
    {
        third = value;
    }

    protected final boolean equalsFields(IntTriple other)
    {
        return getFirst() == other.getFirst() && getSecond() == other.getSecond() && getThird() == other.getThird();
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
        // Runtime types must match exactly, so a subclass never equals an IntTriple.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsFields((IntTriple) obj);
    }

    @Override
    public int hashCode()
    {
        // Example: 1, 2, 3 gives (397 ^ 2) = 399, then 399 * 397 = 158403, then 158403 ^ 3 =
        // 158400; the order of the fields changes the result.
        return (((getFirst() * 397) ^ getSecond()) * 397) ^ getThird();
    }

    /**
     * Returns  the data byte size
     */
    @Override
    public int getSize() {
        // Three 4-byte ints, so this is always 12.
        return 12;
    }
}
