/*
 * Holds one mutable value with copy and equality support. duplicate creates an empty Box and fills
 * it through copyTo, and clone, Clone and CloneTo all route through those two methods. equals
 * compares the held values with ObjectUtils.referenceOrEquals once null, same-reference and
 * non-Box arguments are ruled out.
 */
package com.belvovio.parser.internal.c.a.s.internal.enumeration;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

public class Box<T> extends ObservableBase {
    public T value;

    public Box() {
    }

    public Box(T item) {
        value = item;
    }

    public final T getValue() {
        return value;
    }

    public void copyTo(Box box) {
        box.value = value;
    }

    public Box duplicate() {
        // duplicate always builds a plain Box, so a subclass's copy comes back as a base Box
        // unless the subclass overrides duplicate.
        Box box = new Box();
        copyTo(box);
        return box;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean valueEquals(Box obj2) {
        return ObjectUtils.referenceOrEquals(obj2.value, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (!(obj instanceof Box))
            return false;

        return valueEquals((Box) obj);
    }
    
    @Override
    public Object Clone()
    {
        return duplicate();
    }

    @Override
    public void CloneTo(Object box)
    {
        copyTo((Box)box);
    }
}
