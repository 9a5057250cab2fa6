/*
 * Holds two mutable ints, with field-by-field copying and value equality, reachable through both
 * the lower-case and the capitalised clone methods.
 */
package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.barcode.core.TypeUtils;

class IntPair extends TypedWrapper
{
    public int first;
    public int second;

    public IntPair()
    {
    }

    public void copyTo(IntPair well)
    {
        // Overwrites both fields of the target with this pair's values.
        IntPair copy = ((well == null) ? (new IntPair()) : well);
        copy.first = this.first;
        copy.second = this.second;
    }

    public IntPair copy()
    {
        IntPair clone = new IntPair();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean hasSameFields(IntPair other)
    {
        return ((other.first == this.first) && (other.second == this.second));
    }

    @Override
    public boolean equals(Object candidate)
    {
        // A null candidate trips the assertion when assertions are enabled and otherwise returns
        // false; pairs match when both fields are equal.
        assert candidate != null;
        if (TypeUtils.isSameReference(null, candidate))
            return false;
        if (TypeUtils.isSameReference(this, candidate))
            return true;
        if (!(candidate instanceof IntPair))
            return false;
        return hasSameFields((IntPair) candidate);
    }

    public static boolean areEqual(IntPair lhs, IntPair rhs)
    {
        // Delegates to lhs.equals, so a null lhs throws NullPointerException.
        return lhs.equals(rhs);
    }

    @Override
    public Object Clone()
    {
        return (Object) this.copy();
    }

    @Override
    public void CloneTo(Object well)
    {
        // Casts the target to IntPair, so an argument of any other type throws ClassCastException.
        this.copyTo((IntPair) well);
    }
}
