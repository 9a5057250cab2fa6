/*
 * Holds a mutable int and short pair, set directly, from two values, or from a reader. copy, clone
 * and Clone each return a new instance with the same two values, and equality compares those
 * values.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.text.util.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class IntShortPair extends ObservableBase {
    public int intValue;
    public short shortValue;

    public IntShortPair() {
        super();
    }

    public IntShortPair(int intValue, short shortValue) {
        this();
        this.intValue = intValue;
        this.shortValue = shortValue;
    }

    public IntShortPair(BinaryReader reader) {
        this();
        // The first value is read as unsigned 16-bit and kept in an int, so it stays within 0 to
        // 65535; the second is a signed 16-bit short.
        this.intValue = reader.readUInt16();
        this.shortValue = reader.readInt16();
    }

    public void copyTo(IntShortPair triple) {
        if (triple == null) {
            triple = new IntShortPair();
        }
        triple.intValue = this.intValue;
        triple.shortValue = this.shortValue;
    }

    public IntShortPair copy() {
        IntShortPair copy = new IntShortPair();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(IntShortPair another) {
        return another.intValue == this.intValue && another.shortValue == this.shortValue;
    }

    @Override
    public boolean equals(Object another) {
        // A null argument gives false and the same reference gives true before any cast; any other
        // object must be an IntShortPair with both values equal.
        if (ObjectUtils.isSameReference(null, another))
            return false;
        if (ObjectUtils.isSameReference(this, another))
            return true;

        if (!(another instanceof IntShortPair))
            return false;

        return valuesEqual((IntShortPair) another);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object paramT) {
        // The argument must be an IntShortPair, or the cast throws ClassCastException.
        this.copyTo((IntShortPair) paramT);
    }
}
