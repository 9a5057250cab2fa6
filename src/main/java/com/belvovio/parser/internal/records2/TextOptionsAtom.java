/*
 * Four-byte atom of record type 0xFDA laid out as a signed 16-bit instance and 16 bits of flags.
 * It exposes five flag bits plus bit 0x2, which is set only through setFlagE.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TextOptionsAtom extends AtomRecord
{
    private short instance;
    private int flags;

    public TextOptionsAtom()
    {
        getHeader().setRecordType(0xFDA);

        // Starts with bit 0x2 set, so isFlagE is false until setFlagE(true).
        this.flags = 2;
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        this.instance = reader.readInt16();
        int i = reader.readUInt16();
        // Masked to 16 bits so the value fits the 2 bytes write emits.
        this.flags = (0x0000FFFF & i);
    }

    @Override
    public void write(StreamWriter2 writer)
    {
        writer.writeInt16(this.instance);
        // The short cast keeps the same 16 bits; for example, 0x8002 is written as a negative
        // short with identical bytes.
        writer.writeInt16((short)this.flags);
    }

    @Override
    public int getSize()
    {
        return 4;
    }

    public final short getInstance()
    {
        return this.instance;
    }

    public final void setInstance(short value)
    {
        this.instance = value;
    }

    public final boolean isFlagA()
    {
        // Bits used: A is 0x1, E is 0x4, B is 0x8, C is 0x10, D is 0x20.
        return ((flags & 1) != 0);
    }

    public final void setFlagA(boolean value)
    {
        if (value) {
            flags |= 1;
        }
        else {
            flags &= 0xFFFFFFFE;
        }
    }

    public final boolean isFlagB()
    {
        return ((flags & 0x8) != 0);
    }

    public final void setFlagB(boolean value)
    {
        if (value) {
            flags |= 0x8;
        }
        else {
            flags &= 0xFFFFFFF7;
        }
    }

    public final boolean isFlagC()
    {
        return ((flags & 0x10) != 0);
    }

    public final void setFlagC(boolean value)
    {
        if (value) {
            flags |= 0x10;
        }
        else {
            flags &= 0xFFFFFFEF;
        }
    }

    public final boolean isFlagD()
    {
        return ((flags & 0x20) != 0);
    }

    public final void setFlagD(boolean value)
    {
        if (value) {
            flags |= 0x20;
        }
        else {
            flags &= 0xFFFFFFDF;
        }
    }

    public final boolean isFlagE()
    {
        return ((flags & 0x4) != 0);
    }

    // Bits 0x2 and 0x4 are mutually exclusive.
    public final void setFlagE(boolean value)
    {
        // Example: flags 2 becomes 4 after setFlagE(true) and goes back to 2 after
        // setFlagE(false); other bits are untouched.
        if (value) {
            flags &= 0xFFFFFFFD;
            flags |= 0x4;
        }
        else {
            flags &= 0xFFFFFFFB;
            flags |= 0x2;
        }
    }
}
