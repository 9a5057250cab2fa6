/*
 * Pairs an int index with an arbitrary value and supports copying and value equality. copy, clone
 * and Clone each build a fresh instance and fill it through copyTo. The value reference is shared
 * between the copies, not deep-copied. Two instances are equal when their indexes match and their
 * values are equal or both null.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.common.ported.framework.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class IndexedValue extends TypedWrapper
{
    public int index;

    public Object value;

    public IndexedValue()
    {
    }

    public IndexedValue(int index, Object value)
    {
        this.index = index;
        this.value = value;
    }

    public void copyTo(IndexedValue dst)
    {
        IndexedValue result = dst == null ? new IndexedValue() : dst;

        result.index = this.index;
        result.value = this.value;
    }

    public IndexedValue copy()
    {
        IndexedValue result;
        result = new IndexedValue();

        this.copyTo(result);

        return result;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean matches(IndexedValue other)
    {
        if (other.index != this.index)
        {
            return false;
        }

        if (!ObjectUtils.equalsOrBothNull(other.value, this.value))
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Null, the same instance and a wrong type are all settled before the field comparison in
        // matches.
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        if (!(obj instanceof IndexedValue))
        {
            return false;
        }

        return this.matches((IndexedValue) obj);
    }

    public static  boolean equal(IndexedValue value1, IndexedValue value2)
    {
        // Delegates to equals on the first argument, so value1 must not be null.
        return value1.equals(value2);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object dst)
    {
        // dst must be an IndexedValue; any other type fails the cast with a ClassCastException.
        this.copyTo((IndexedValue) dst);
    }
}
