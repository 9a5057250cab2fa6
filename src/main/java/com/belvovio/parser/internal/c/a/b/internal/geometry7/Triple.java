/*
 * Mutable holder of three ints with value semantics: copy and both clone methods build a new
 * Triple through copyTo, and equals and hashCode both depend on all three fields, so equal triples
 * hash alike.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.imaging.processing.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class Triple extends TypedWrapper
{
    public Triple()
    {
    }

    public int first, second, third;

    public void copyTo(Triple d)
    {
        d.first = first;
        d.second = second;
        d.third = third;
    }

    public Triple copy()
    {
        Triple c = new Triple();
        copyTo(c);
        return c;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    
    private boolean sameValues(Triple v)
    {
        if (v.first != first) return false;
        if (v.second != second) return false;
        if (v.third != third) return false;
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (TypeUtils.isSameReference(null, obj)) return false;
        if (TypeUtils.isSameReference(this, obj)) return true;
        if (!(obj instanceof Triple)) return false;
        return sameValues((Triple)obj);
    }

    @Override
    public int hashCode()
    {
        // Fields are combined in order with multiplier 31: (1, 2, 3) gives (1*31 + 2)*31 + 3 =
        // 1026.
        int h = first;
        h = 31 * h + second;
        h = 31 * h + third;
        return h;
    }

    
    @Override
    public Object Clone()
    {
        return copy();
    }

    
    @Override
    public void CloneTo(Object o)
    {
        // o must be a Triple; any other non-null type fails the cast.
        copyTo((Triple)o);
    }
}
