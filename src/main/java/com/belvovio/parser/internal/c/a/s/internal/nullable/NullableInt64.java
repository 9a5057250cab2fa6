/*
 * Holds a long that may be absent. The private set flag is true only after the value constructor
 * or a copy from a set instance, and it decides whether value counts. getValue throws
 * InvalidOperationException when unset. equals, hashCode and toString treat an unset instance like
 * null, and copyTo, duplicate, clone and Clone copy both fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.nullable;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class NullableInt64 extends ObservableBase
{
    private boolean set;

    /**
     * Public and directly writable, but assigning it does not mark the instance as set, so
     * getValue still throws until set is true.
     */
    public long value;

    public NullableInt64()
    {
    }

    public NullableInt64(long value)
    {
        this.value = value;
        set = true;
    }

    public final boolean hasValue()
    {
        return set;
    }

    public final long getValue()
    {
        if (!hasValue())
            throw new InvalidOperationException("NullableInt64 doesn't have a value.");

        return value;
    }

    @Override
    public boolean equals(Object obj)
    {
        // An unset instance equals only null, so two unset NullableInt64 objects are not equal to
        // each other; a set one compares its long with obj through Int64Helper2.areEqual.
        if (!hasValue())
            return obj == null;

        if (obj == null)
            return false;

        return Int64Helper2.areEqual(value, obj);
    }

    @Override
    public int hashCode()
    {
        if (!hasValue())
            return 0;

        return Int64Helper2.getHash(value);
    }

    @Override
    public String toString()
    {
        if (!hasValue())
            return StringHelper.Empty;

        return Int64Helper2.format(value);
    }

    public void copyTo(NullableInt64 target)
    {
        // Copies the flag and the raw value together, so copying an unset instance also carries
        // over whatever value holds; a null target throws NullPointerException.
        target.set = set;
        target.value = value;
    }

    public NullableInt64 duplicate()
    {
        NullableInt64 result = new NullableInt64();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return duplicate();
    }

    @Override
    public Object Clone()
    {
        return duplicate();
    }

    @Override
    public void CloneTo(Object d)
    {
        // The argument must be a NullableInt64, otherwise the cast throws ClassCastException.
        copyTo((NullableInt64) d);
    }
}
