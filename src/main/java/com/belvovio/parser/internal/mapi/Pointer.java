/*
 * Wraps a single long as a value type: equality, hash and copies depend only on that long. create
 * keeps all 64 bits when size is zero and otherwise keeps only the low 32 bits; for example,
 * 0x100000010 with size 4 becomes 0x10. The low two bits carry extra meaning: getOffset drops bit
 * 0, and isMarked reports bit 1.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.LongHash;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Struct;

class Pointer
        extends Struct {
    private long value;

    public Pointer() {
        value = 0;
    }

    public static Pointer create(long value, int size) {
        return size == 0 ? new Pointer(value) : new Pointer(value & 0xFFFFFFFFL);
    }

    public Pointer(long value) {
        this.value = value;
    }

    // the lowest bit is not part of the offset
    public final long getOffset() {
        return value & ~1L;
    }

    public final long getRaw() {
        return value;
    }

    public final boolean isMarked() {
        // For raw value 0x107, getOffset gives 0x106 and isMarked is true, since (7 & 2) >> 1 is
        // 1.
        return ValueConverter.longToBoolean((value & 2) >> 1);
    }

    public final boolean isZero() {
        return value == 0;
    }

    public static Pointer empty() {
        Pointer p = new Pointer();
        return p;
    }

    @Override
    public int hashCode() {
        return LongHash.hash(value);
    }

    public void copyTo(Pointer target) {
        // Overwrites the target's value; a target that is not a Pointer makes CloneTo fail with a
        // ClassCastException.
        target.value = value;
    }

    public Pointer copy() {
        Pointer target = new Pointer();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valueEquals(Pointer other) {
        return other.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Pointer)) {
            return false;
        }
        return valueEquals((Pointer) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Pointer) target);
    }
}
