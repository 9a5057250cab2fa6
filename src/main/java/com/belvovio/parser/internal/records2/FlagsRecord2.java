/*
 * Reads and writes an 8-byte atom laid out as an unsigned 32-bit timestamp, 16 bits of flags and a
 * 16-bit version, and exposes three single-bit flags.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class FlagsRecord2 extends AtomRecord
{
    /**
     * Default used until read replaces it with the stored value.
     */
    protected int version = 0x0000300A;

    protected long timestamp;
    protected int flags;

    @Override
    protected void read(StreamReader2 reader)
    {
        this.timestamp = reader.readUInt32();
        int i = reader.readUInt16();
        // The mask keeps only the low 16 bits, so write emits the same value that was read.
        this.flags = (0x0000FFFF & i);
        this.version = reader.readUInt16();
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        writer.writeUInt32(this.timestamp);
        writer.writeUInt16(this.flags & 0x0000FFFF);
        writer.writeUInt16(this.version);
    }

    @Override
    public int getSize()
    {
        return 8;
    }

    public final boolean isFirstFlag()
    {
        // Bit 0x1; the second and third flags use bits 0x2 and 0x4, and each setter clears its bit
        // with the complementing mask.
        return ((flags & 1) == 1);
    }

    public final void setSecondFlag(boolean value)
    {
        if (value) {
            this.flags |= 0x2;
        }
        else {
            this.flags &= 0xFFFFFFFD;
        }
    }

    public final boolean isSecondFlag()
    {
        return ((flags & 0x2) == 0x2);
    }

    public final void setFirstFlag(boolean value)
    {
        if (value) {
            this.flags |= 1;
        }
        else {
            this.flags &= 0xFFFFFFFE;
        }
    }

    public final boolean isThirdFlag()
    {
        return ((flags & 0x4) == 0x4);
    }

    public final void setThirdFlag(boolean value)
    {
        if (value) {
            this.flags |= 0x4;
        }
        else {
            this.flags &= 0xFFFFFFFB;
        }
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }

    public final boolean isVersionOne()
    {
        // Tests the low byte of getRecordVersion() from the base record, not the version field
        // read here.
        return (((getRecordVersion() & 0xFF) == 0x01));
    }
}
