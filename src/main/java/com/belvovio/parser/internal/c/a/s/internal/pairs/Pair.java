/*
 * Holds two values of one type and gives them value semantics. copy, clone and Clone each build a
 * new pair that holds the same two references. equals compares the two slots position by position
 * through ObjectUtils.referenceOrEquals, so two pairs with equal elements are equal. Both fields
 * are public and mutable, and toString renders them as "first ; second".
 */
package com.belvovio.parser.internal.c.a.s.internal.pairs;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Pair<T> extends ObservableBase {
    public T first;
    public T second;

    public Pair() {
    }

    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0} ; {1}", new Object[]{this.first, this.second});
    }

    /**
     * Copies references only, so the target ends up sharing the element objects. A null value
     * fails with NullPointerException.
     */
    public void copyTo(Pair value) {
        value.first = this.first;
        value.second = this.second;
    }

    public Pair copy() {
        Pair value = new Pair<T>();
        this.copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPair(Pair obj) {
        return ObjectUtils.referenceOrEquals(obj.first, this.first) && ObjectUtils.referenceOrEquals(obj.second, this.second);
    }

    @Override
    public boolean equals(Object obj) {
        // Check for null values and compare run-time types.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // A Pair of any type argument passes this check, because generics are erased at run time.
        if (!(obj instanceof Pair)) {
            return false;
        }

        return this.equalsPair((Pair) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        this.copyTo((Pair) value);
    }
}
