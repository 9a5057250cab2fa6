/*
 * Wraps one mutable int with value-based equality and hashing, plus copy and clone support for the
 * ObservableBase overrides. clone, Clone and copy all return a new instance filled through copyTo.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class IntValueStruct extends ObservableBase {
    public int value;

    public IntValueStruct() {
    }

    public void copyTo(IntValueStruct target) {
        target.value = value;
    }

    public IntValueStruct copy() {
        IntValueStruct newItem = new IntValueStruct();
        copyTo(newItem);
        return newItem;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The hash follows the public value, so changing value while the object is a key in a
     * hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return HashUtils.getHashCode(value);
    }

    private boolean valueEquals(IntValueStruct other) {
        return other.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntValueStruct)) {
            return false;
        }

        return valueEquals((IntValueStruct) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * dst must be an IntValueStruct; any other type fails with a ClassCastException.
     */
    @Override
    public void CloneTo(Object dst) {
        copyTo((IntValueStruct) dst);
    }
}
