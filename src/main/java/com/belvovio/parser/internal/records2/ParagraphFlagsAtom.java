/*
 * Atom record of type 61755 with a fixed 8-byte body. The body is a signed 32-bit flag word, of
 * which bit 1 is exposed as visible and bit 2 as locked, followed by an unsigned 32-bit value held
 * in a long.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ParagraphFlagsAtom extends AtomRecord
{
    private int flags;
    private long value;

    public ParagraphFlagsAtom()
    {
        getHeader().setRecordType(61755);
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        this.flags = reader.readInt32();
        this.value = reader.readUInt32();
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        writer.writeInt32(this.flags);
        // Only the low 32 bits are written, so a setValue argument above 0xFFFFFFFF or below zero
        // is reduced modulo 2^32; for example -1 is written as 0xFFFFFFFF.
        writer.writeUInt32(this.value & 0xffffffffL);
    }

    @Override
    public int getRecordSize()
    {
        // Must equal what read and write move: 4 bytes of flags plus 4 of value.
        return 8;
    }

    public final boolean isVisible()
    {
        return (this.flags & 1) == 1;
    }

    public final void setVisible(boolean visible)
    {
        if (visible)
            this.flags |= 1;
        else
            this.flags &= ~1;

    }

    public final boolean isLocked()
    {
        return (this.flags & 2) == 2;
    }

    public final void setLocked(boolean locked)
    {
        if (locked)
            this.flags |= 2;
        else
            this.flags &= ~2;

    }

    public final long getValue()
    {
        return this.value;
    }

    public final void setValue(long value)
    {
        this.value = value;
    }
}
