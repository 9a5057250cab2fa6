/*
 * Base for records that keep a four-bit level in bits 8 to 11 of the flags word.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

public abstract class ObjectStateRecord extends RecordBase {
    public ObjectStateRecord() {
    }

    protected ObjectStateRecord(RecordBase dataStream) {
        super(dataStream);
    }

    public final byte getLevel() {
        return (byte) ((getFlags() & 0xf00) >> 8);
    }

    /**
     * Keeps only the low four bits of value, so 0x13 stores 3 as 0x0300 and leaves the other flag
     * bits untouched.
     */
    public final void setLevel(byte value) {
        short level = (short) (((value & 0xff) & 0xf) << 8);
        int clearMask = ~0xf00;
        setFlags((short) (getFlags() & ~0xf00));
        setFlags((short) (getFlags() | level));
    }
}
