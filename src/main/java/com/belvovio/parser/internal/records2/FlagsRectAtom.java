/*
 * Holds four unsigned 32-bit values and a 32-bit flag word, read and written in the order left,
 * top, right, bottom, flags, for a fixed 20 bytes. Each setFlag method sets or clears a single bit
 * of the flag word and leaves the other bits as they are.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.internal.streams.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.streams.StreamWriter2;

public class FlagsRectAtom extends AtomRecord
{

    private long left;

    private long top;

    private long right;

    private long bottom;

    private int flags;

    public FlagsRectAtom()
    {
        // 61760 is the header type that createRecord maps to this class.
        getHeader().setType(61760);
    }

    @Override()
    protected void read(StreamReader2 reader)
    {
        left = reader.readUInt32();
        top = reader.readUInt32();
        right = reader.readUInt32();
        bottom = reader.readUInt32();
        // Unlike the four values above, the flag word is read as a signed int, so a set bit 31
        // makes it negative.
        flags = reader.readInt32();
    }

    @Override()
    public void write(StreamWriter2 writer)
    {
        {
            // The mask keeps the low 32 bits, so a value of 4294967297 set through setLeft is
            // written as 1.
            writer.write(left & 0xffffffffl);
            writer.write(top & 0xffffffffl);
            writer.write(right & 0xffffffffl);
            writer.write(bottom & 0xffffffffl);
            writer.writeInt32(flags);
        }
    }

    @Override()
    public int getRecordSize()
    {
        // Four 4-byte values plus the 4-byte flag word.
        return 20;
    }

    public final long getLeft()
    {
        return left;
    }

    public final void setLeft(long value)
    {
        left = value;
    }

    public final void setTop(long value)
    {
        top = value;
    }

    public final long getTop()
    {
        return top;
    }

    public final void setRight(long value)
    {
        right = value;
    }

    public final long getRight()
    {
        return right;
    }

    public final void setBottom(long value)
    {
        bottom = value;
    }

    public final long getBottom()
    {
        return bottom;
    }

    public final void setFlagOne(boolean value)
    {
        if (value)
        {
            flags |= 1;
        }
        else
        {
            // Clears bit 0 only; a flag word of 7 becomes 6.
            flags &= ~1;
        }
    }

    public final void setFlagTwo(boolean value)
    {
        if (value)
        {
            flags |= 2;
        }
        else
        {
            flags &= ~2;
        }
    }

    public final void setFlagFour(boolean value)
    {
        if (value)
        {
            flags |= 4;
        }
        else
        {
            flags &= ~4;
        }
    }

    public final void setFlagEight(boolean value)
    {
        if (value)
        {
            flags |= 8;
        }
        else
        {
            flags &= ~8;
        }
    }


}
