/*
 * Holds two long values as a comparable value object. copyTo writes both fields into another
 * instance, and copy plus both clone methods build a fresh instance through it; equals and
 * hashCode use the same two fields, so equal pairs hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class LongPair extends ObservableBase {
    long first;
    long second;

    public LongPair() {
    }

    /**
     * Overwrites both fields of the target; a null target fails on the first assignment.
     */
    public void copyTo(LongPair n) {
        n.first = this.first;
        n.second = this.second;
    }

    public LongPair copy() {
        LongPair n = new LongPair();
        copyTo(n);
        return n;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameValues(LongPair n) {
        return (n.first == this.first) && (n.second == this.second);
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.first, this.second);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal, the same reference always is, and any non-LongPair object is
        // unequal even if it holds the same numbers.
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof LongPair))
            return false;
        return sameValues((LongPair) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The cast means a non-LongPair argument throws ClassCastException before anything is copied.
     */
    @Override
    public void CloneTo(Object obj) {
        copyTo((LongPair) obj);
    }
}
