/*
 * Stores a 32-bit int as four separate bytes, byte3 the most significant and byte0 the least.
 * Callers can read or set single bytes and then rebuild the int. Copying, cloning and equality all
 * work byte by byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

public class PackedInt extends com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper {
    private byte byte3;
    private byte byte2;
    private byte byte1;
    private byte byte0;

    /**
     * All bytes start at 0, so toInt returns 0.
     */
    public PackedInt() {
    }

    /**
     * Splits value by shifting and masking: 0x12345678 gives byte3 0x12, byte2 0x34, byte1 0x56
     * and byte0 0x78.
     */
    public PackedInt(int value) {
        this.byte3 = (byte)((value >> 24) & 255);
        this.byte2 = (byte)((value >> 16) & 255);
        this.byte1 = (byte)((value >> 8) & 255);
        this.byte0 = (byte)((value >> 0) & 255);
    }

    public int toInt() {
        // Each byte is masked with 255 before shifting to undo sign extension; a byte0 holding
        // (byte)0x80 would otherwise widen to 0xFFFFFF80 and set every upper bit. With all four
        // bytes at 0xFF the result is -1.
        return ((byte3 & 255) << 24) | ((byte2 & 255) << 16) | ((byte1 & 255) << 8) | ((byte0 & 255) << 0);
    }

    public void fromInt(int value) {
        this.byte3 = (byte)((value >> 24) & 255);
        this.byte2 = (byte)((value >> 16) & 255);
        this.byte1 = (byte)((value >> 8) & 255);
        this.byte0 = (byte)((value >> 0) & 255);
    }

    /**
     * Most significant byte (MSB)
     */
    public byte getByte3() {
        return this.byte3;
    }

    public void setByte3(byte value) {
        byte3 = value;
    }

    /**
     * Byte 2
     */
    public byte getByte2() {
        return this.byte2;
    }

    public void setByte2(byte value) {
        byte2 = value;
    }

    /**
     * Byte 1
     */
    public byte getByte1() {
        return this.byte1;
    }

    public void setByte1(byte value) {
        byte1 = value;
    }

    /**
     * Least significant byte (LSB)
     */
    public byte getByte0() {
        return this.byte0;
    }

    public void setByte0(byte value) {
        byte0 = value;
    }

    public void copyTo(PackedInt target) {
        target.byte3 = byte3;
        target.byte2 = byte2;
        target.byte1 = byte1;
        target.byte0 = byte0;
    }

    public PackedInt copy() {
        // A fresh instance receives all four bytes, so changes to the copy do not reach this one.
        final PackedInt target = new PackedInt();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameAs(PackedInt obj) {
        return (((obj.byte3 == byte3) && (obj.byte2 == byte2)) && (obj.byte1 == byte1)) && (obj.byte0 == byte0);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here before the reference checks run.
        assert obj != null;
        if (com.belvovio.parser.internal.vendor.library.components.internal.core.TypeUtils.isSameReference(null, obj))
            return false;
        if (com.belvovio.parser.internal.vendor.library.components.internal.core.TypeUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof PackedInt))
            return false;
        return isSameAs(((PackedInt)obj));
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a PackedInt, otherwise the cast throws ClassCastException.
        copyTo(((PackedInt)target));
    }

}
