/*
 * Eight-byte atom of record type 0xFAF holding two unsigned 32-bit values, of which only the first
 * has a getter.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class UnsignedPairAtom extends AtomRecord
{
    private long firstValue;
    /**
     * No accessor reads or sets this value; it is kept so that write reproduces what read
     * consumed.
     */
    private long secondValue;

    UnsignedPairAtom()
    {
        getHeader().setRecordType(0xFAF);
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        // Masking keeps each value to the 4 bytes that getSize reports.
        writer.writeUInt32(this.firstValue & 0XFFFFFFFFL);
        writer.writeUInt32(this.secondValue & 0XFFFFFFFFL);
    }

    @Override
    public int getSize()
    {
        return 8;
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        this.firstValue = reader.readUInt32();
        this.secondValue = reader.readUInt32();
    }

    public final long getFirstValue()
    {
        return this.firstValue;
    }
}
