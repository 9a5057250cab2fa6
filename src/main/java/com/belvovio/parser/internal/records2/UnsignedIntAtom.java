/*
 * An atom of type 11015 whose 4-byte content is one unsigned 32-bit value, held in a long so the
 * full range 0 to 4294967295 stays positive.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class UnsignedIntAtom extends AtomRecord {
    private long unsignedValue;

    public UnsignedIntAtom() {
        getHeader().setType(11015);
    }

    @Override
    protected void readContent(StreamReader2 streamReader2) {
        this.unsignedValue = streamReader2.readUInt32();
    }

    @Override
    public void writeContent(StreamWriter2 streamWriter2) {
        // Only the low 32 bits are written, so a value of 0x100000005 set through setUnsignedValue
        // is written as 5.
        streamWriter2.writeUInt32(this.unsignedValue & 0xffffffffL);
    }

    @Override
    public int getContentSize() {
        return 4;
    }

    public final long getUnsignedValue() {
        return this.unsignedValue;
    }

    public final void setUnsignedValue(long value) {
        this.unsignedValue = value;
    }
}
