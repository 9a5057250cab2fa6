/*
 * Keeps a smoothing mode and an anti-aliasing bit inside the record flags rather than in fields,
 * so the record adds no payload bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfplus2.SmoothingMode;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SmoothingModeRecord extends PropertyRecord {

    public SmoothingModeRecord() {
        // New instances are tagged with record type 16414.
        setRecordType((short) 16414);
    }

    public SmoothingModeRecord(RecordBase record) {
        super(record);
    }

    // Smoothing mode is stored in bits 1..7 of the flags
    public final byte getSmoothingMode() {
        // Masks the low byte to bits 1..7 and shifts it down by one; flags 0x05 become 0x04 and
        // then mode 2, with bit 0 ignored.
        return (byte) ((getFlags() & 0xFF & 0xFE) >> 1);
    }

    public final void setSmoothingMode(byte value) {
        // Clears bits 1..7 first so that none of the old mode's bits remain, leaving bit 0 and the
        // high byte unchanged.
        setFlags((short) (getFlags() & ~0xFE));
        // The mode is shifted up one bit and cut to a byte, so only its low seven bits survive; a
        // value of 3 sets bits 1 and 2.
        setFlags((short) (getFlags() | (byte) ((value & 0xFF) << 1) & 0xFF));
    }

    public final boolean getFlag0() {
        return hasFlag(0);
    }

    public final void setFlag0(boolean value) {
        setFlag(0, value);
    }

    @Override
    public int getSize2() {
        // Everything lives in the flags, so the payload size is zero.
        return 0;
    }

    public String toString() {
        return StringHelper.format("{0}, SmoothingMode: {1}, AntiAliasing: {2}",
                new Object[]{
                super.toString(),
                EnumHelper.format(SmoothingMode.class, getSmoothingMode()),
                getFlag0()});
    }

}
