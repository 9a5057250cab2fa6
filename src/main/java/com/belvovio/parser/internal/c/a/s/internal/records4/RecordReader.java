/*
 * Keeps one record's header values: a 16-bit key, a 16-bit flags word and two ints, together with
 * the RecordStream the record came from. getKey returns the short value widened to int as the
 * KeyedRecord key. The copy constructor shares the source's stream and copies the four header
 * values. The byte and bit helpers read only the flags field.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.core.KeyedRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.RecordStream;

public class RecordReader extends KeyedRecord {
    /**
     * Final, so every reader, copies included, stays bound to the stream given at construction.
     */
    private final RecordStream stream;
    private short shortValue;
    private short flags;
    private int intValue;
    private int otherValue;

    public RecordReader(RecordStream stream) {
        this.stream = stream;
    }

    public RecordReader(RecordReader source) {
        this(source.getStream());
        this.setShortValue(source.getShortValue());
        // flags is assigned directly, so an overriding setFlags does not run for the copy. The
        // source's getFlags, getIntValue and getOtherValue are not final and are called virtually.
        this.flags = source.getFlags();
        this.intValue = source.getIntValue();
        this.otherValue = source.getOtherValue();
    }

    public final RecordStream getStream() {
        return this.stream;
    }

    public final short getShortValue() {
        return this.shortValue;
    }

    public final void setShortValue(short value) {
        this.shortValue = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public void setIntValue(int value) {
        this.intValue = value;
    }

    public int getOtherValue() {
        return this.otherValue;
    }

    public void setOtherValue(int value) {
        this.otherValue = value;
    }

    final byte lowByte() {
        return (byte) (this.flags & 255);
    }

    final byte highByte() {
        // Masking with 0xFF00 before shifting discards the sign extension of the short. For
        // example, (short) 0x8A05 widens to 0xFFFF8A05, masks to 0x8A00 and shifts to 0x8A, which
        // the byte cast turns into -118.
        return (byte) ((this.flags & 65280) >> 8);
    }

    // Tests whether the bit at the given index is set in the flags word.
    final boolean hasBit(int index) {
        boolean result = false;
        // For index 15 the mask is 0x8000, which a negative flags value matches. For 16 to 31 the
        // widened short's sign bits are tested, so a negative flags value reports true. Java uses
        // only the low five bits of the shift count, so index 32 tests bit 0.
        int bit = 1 << index;
        if ((this.flags & bit) == bit) {
            result = true;
        }

        return result;
    }

    /**
     * Gives the same value as lowByte() but is public; flags 0x1234 gives 0x34.
     */
    public final byte getFlagsLowByte() {
        return (byte) (this.flags & 255);
    }

    @Override
    public int getKey() {
        // A negative short stays negative when widened, so (short) 0xFFFF gives key -1.
        return this.getShortValue();
    }
}
