/*
 * Stores integers into a caller-supplied byte array in big-endian order, most significant byte
 * first, at a cursor that each write moves forward by the number of bytes it stored. The
 * constructor keeps the array reference rather than a copy, so the bytes land directly in the
 * caller's buffer. setPosition moves the cursor anywhere from 0 through the array length.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class BigEndianWriter2 {
    private byte[] bytes;

    private int position;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        // Accepts 0 through bytes.length inclusive; bytes.length is the end position, where any
        // further write fails with ArrayIndexOutOfBoundsException.
        if (value < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        }
        if (value > bytes.length) {

            throw new ArgumentException("Position is out of output bounds");
        }
        position = value;
    }

    public BigEndianWriter2(byte[] buffer) {
        this.bytes = buffer;
    }

    /**
     * No bounds check is made, and position moves only after all four stores, so a failing store
     * leaves the cursor unchanged though earlier bytes may already be written; 0x01020304 is
     * stored as 01 02 03 04.
     */
    public final void writeInt32(int value) {
        bytes[position] = (byte) ((value >> 24) & 0xFF);
        bytes[position + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[position + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[position + 3] = (byte) ((value) & 0xFF);
        position += 4;
    }

    /**
     * Stores four bytes, not eight, taken from ObjectCasts.toUInt32(value, 10) shifted right by
     * 24, 16, 8 and 0 and masked to 0xFF, then advances the cursor by 4.
     */
    public final void writeInt64(long value) {
        bytes[position] = ObjectCasts
                .toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) >> 24, 10) & 0xFFL, 10), 10);
        bytes[position + 1] = ObjectCasts
                .toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) >> 16, 10) & 0xFFL, 10), 10);
        bytes[position + 2] = ObjectCasts
                .toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) >> 8, 10) & 0xFFL, 10), 10);
        bytes[position + 3] = ObjectCasts.toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) & 0xFFL, 10), 10);
        position += 4;
    }

    /**
     * The short is sign-extended before shifting, but masking keeps each byte correct: -2 is
     * stored as FF FE.
     */
    public final void writeInt16(short value) {
        bytes[position] = (byte) ((value >> 8) & 0xFF);
        bytes[position + 1] = (byte) ((value) & 0xFF);
        position += 2;
    }

    /**
     * The high byte comes from ObjectCasts.toUInt16 and the low byte from ObjectCasts.toInt32,
     * each masked to 0xFF, and the cursor advances by 2.
     */
    public final void writeUInt16(int value) {
        bytes[position] = (byte) ((ObjectCasts.toUInt16(value, 8) >> 8) & 0xFF);
        bytes[position + 1] = (byte) ((ObjectCasts.toInt32(value, 8)) & 0xFF);
        position += 2;
    }

    public final void writeByte(byte value) {
        bytes[position] = value;
        position++;
    }
}
