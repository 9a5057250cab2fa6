/*
 * Holds a 32-bit value with its byte order swapped, with struct-style copying and value equality.
 * fromLongReversed builds one, getValue returns the swapped number, and toBytes serializes it.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.valuetypes.StructBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class ReversedInt32 extends StructBase {

    private long value;

    public static ReversedInt32 fromLongReversed(long value) {
        ReversedInt32 number = new ReversedInt32();

        // Only the low 32 bits are kept, and the four bytes are reversed: 0x12345678 is stored as
        // 0x78563412.
        value &= 0xFFFFFFFFL;

        number.value = ((value & 0xFF) << 24) & 0xFFFFFFFFL;
        number.value |= ((value & 0xFF00) << 8) & 0xFFFFFFFFL;
        number.value |= (value & 0xFF0000) >> 8;
        number.value |= value >> 24;

        return number;
    }

    public static long getValue(ReversedInt32 value) {
        return value.value;
    }

    /**
     * Writes the stored value most significant byte first. For 0x12345678 the stored 0x78563412
     * gives the bytes 78 56 34 12, which are the input's little-endian bytes.
     */
    public static byte[] toBytes(ReversedInt32 value) {
        byte[] bytes = new byte[4];

        long revValue = value.value & 0xFFFFFFFFL;

        bytes[3] = (byte) (revValue & 0xFF);
        bytes[2] = (byte) ((revValue >> 8) & 0xFF);
        bytes[1] = (byte) ((revValue >> 16) & 0xFF);
        bytes[0] = (byte) ((revValue >> 24) & 0xFF);

        return bytes;
    }

    public void copyTo(ReversedInt32 dest) {
        dest.value = this.value;
    }

    public ReversedInt32 copy() {
        ReversedInt32 num = new ReversedInt32();
        copyTo(num);
        return num;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameValue(ReversedInt32 op) {
        return op.value == this.value;
    }

    /**
     * Two instances are equal when their stored values match. With assertions enabled, a null
     * argument fails the assert; without them it returns false.
     */
    @Override
    public boolean equals(Object another) {
        assert another != null;

        if (ObjectHelper.referenceEquals(null, another)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, another)) {
            return true;
        }
        if (!(another instanceof ReversedInt32)) {
            return false;
        }

        return this.sameValue((ReversedInt32) another);
    }

    /**
     * Delegates to op1.equals, so op1 must not be null.
     */
    public static boolean equal(ReversedInt32 op1, ReversedInt32 op2) {
        return op1.equals(op2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument must be a ReversedInt32, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object memberwiseClone) {
        copyTo((ReversedInt32) memberwiseClone);
    }
}
