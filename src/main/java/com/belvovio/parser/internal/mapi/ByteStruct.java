/*
 * Value type holding a single byte, with copying, cloning and value-based equality and hashing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

/*internal*/ class ByteStruct extends Struct // ValueType 
{
    byte value;

    public ByteStruct() {
        super();
    }

    ByteStruct(byte value) {
        // This is a constructor
        this.value = value;
    }

    public void copyTo(ByteStruct dst) {
        dst.value = value;
    }

    public ByteStruct copy() {
        // copy creates a fresh instance and fills it through copyTo, so clone and Clone both
        // return a new object equal to this one.
        ByteStruct memberwiseClone = new ByteStruct();
        copyTo(memberwiseClone);
        return memberwiseClone;
    }

    // Object
    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(ByteStruct other) {
        return other.value == value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;

        // Worked example: value 5 gives 31 * 1 + 5 = 36. Bytes are signed, so (byte) -1 gives 31 -
        // 1 = 30.
        result = prime * result + value;

        return result;

    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // instanceof also admits subclasses, and those compare on value alone.
        if (!(obj instanceof ByteStruct)) {
            return false;
        }

        return isEqualTo((ByteStruct) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        // This cast throws ClassCastException when dst is not a ByteStruct.
        copyTo((ByteStruct) dst);
    }
}
