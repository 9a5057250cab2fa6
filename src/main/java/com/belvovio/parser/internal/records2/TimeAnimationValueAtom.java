/*
 * Twenty-byte atom of record type 0xF141 laid out as three unsigned 32-bit values, a reserved
 * 32-bit field and 32 bits of flags. It offers setters only for the three values and for flag bits
 * 0x1, 0x2 and 0x4.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TimeAnimationValueAtom extends AtomRecord
{
    private long firstLong;
    private long secondLong;
    private long thirdLong;
    /**
     * Kept whole as read, so flag bits beyond the three setters are written back unchanged.
     */
    private int flags;

    public TimeAnimationValueAtom()
    {
        getHeader().setRecordType(0xF141);
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        this.firstLong = reader.readUInt32();
        this.secondLong = reader.readUInt32();
        this.thirdLong = reader.readUInt32();

        // Reserved value, skipped.
        reader.readUInt32();

        this.flags = reader.readInt32();
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        // Values above 32 bits keep only their low 32 bits on output.
        writer.writeUInt32(this.firstLong & 0XFFFFFFFFL);
        writer.writeUInt32(this.secondLong & 0XFFFFFFFFL);
        writer.writeUInt32(this.thirdLong & 0XFFFFFFFFL);

        // The reserved field is not stored, so whatever was read is always written back as zero.
        writer.writeUInt32(0L);

        writer.writeInt32(this.flags);
    }

    @Override
    public int getSize()
    {
        return 0x14;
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

    public final void setFlagA(boolean value)
    {
        if (value) {
            this.flags |= 1;
        }
        else {
            this.flags &= 0xFFFFFFFE;
        }
    }

    public final void setFlagB(boolean value)
    {
        if (value) {
            this.flags |= 2;
        }
        else {
            this.flags &= 0xFFFFFFFD;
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
}
