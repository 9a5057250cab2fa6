/*
 * Sixteen-byte atom of record type 0xF133 laid out as 32 bits of flags followed by three unsigned
 * 32-bit values, with setters for flag bits 0x1 and 0x4.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TimeAnimationSettingsAtom extends AtomRecord
{
    /**
     * All 32 bits are kept as read and written back, so bits no setter touches survive a round
     * trip.
     */
    private int flags;
    private long firstLong;
    private long secondLong;
    /**
     * Held in longs because the stored values are unsigned 32-bit.
     */
    private long thirdLong;

    public TimeAnimationSettingsAtom()
    {
        getHeader().setRecordType(0xF133);
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        int i = reader.readInt32();
        this.flags = i;
        this.firstLong = reader.readUInt32();
        this.secondLong = reader.readUInt32();
        this.thirdLong = reader.readUInt32();
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        writer.writeInt32(this.flags);
        // The masks cut each value to 32 bits. For example, setFirstLong(0x100000005L) writes 5,
        // while getFirstLong still returns the full long.
        writer.writeUInt32(this.firstLong & 0XFFFFFFFFL);
        writer.writeUInt32(this.secondLong & 0XFFFFFFFFL);
        writer.writeUInt32(this.thirdLong & 0XFFFFFFFFL);
    }

    @Override
    public int getSize()
    {
        return 0x10;
    }

    public final boolean isFlagA()
    {
        return ((flags & 1) == 1);
    }


    public final void setFlagA(boolean value)
    {
        if (value) {
            this.flags |= 1;
        }
        else {
            this.flags &= 0xFFFFFFFE;
        }
    }

    public final void setFlagC(boolean value)
    {
        if (value) {
            this.flags |= 4;
        }
        else {
            this.flags &= 0xFFFFFFFB;
        }
    }

    public final long getFirstLong()
    {
        return this.firstLong;
    }

    public final void setFirstLong(long value)
    {
        this.firstLong = value;
    }

    public final void setSecondLong(long value)
    {
        this.secondLong = value;
    }

    public final void setThirdLong(long value)
    {
        this.thirdLong = value;
    }
}
