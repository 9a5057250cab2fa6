/*
 * Atom of record type 0xF008 holding a start id and an end id as two unsigned 32-bit values, with
 * its index kept in the header's instance field.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RefIndexAtom extends AtomRecord
{
    private long startId;
    private long endId;

    public RefIndexAtom()
    {
        super(0xF008, (byte)0);
    }

    public final int getIndex()
    {
        // Read unsigned, so a stored short comes back as 0 to 65535.
        return MiscUtils.toUnsignedInt(getHeader().getInstance());
    }

    public final void setIndex(int value)
    {
        // Only the low 16 bits are checked. For example, 0xFF0 throws, while 0x10FEF passes
        // because its low bits are 0xFEF, and the short cast then stores 0xFEF.
        if ((0x0000FFFF & value) > 0xFEF) {
            throw new ArgumentOutOfRangeException("value", "Value MUST be less than or equal to 0xFFE.");
        }

        getHeader().setInstance((short)value);
    }

    public final long getStartId()
    {
        return this.startId;
    }

    public final void setStartId(long value)
    {
        this.startId = value;
    }

    public final void setEndId(long value)
    {
        this.endId = value;
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        // Both ids are unsigned 32-bit values, which is why they are held in longs.
        this.startId = reader.readUInt32();
        this.endId = reader.readUInt32();
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        writer.writeUInt32(this.startId);
        writer.writeUInt32(this.endId & 0XFFFFFFFFL);
    }

    @Override
    public int getSize()
    {
        return 8;
    }
}
