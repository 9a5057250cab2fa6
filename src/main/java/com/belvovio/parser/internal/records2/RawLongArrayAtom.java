/*
 * Holds a record of type 1042, version 0, whose payload is an array of unsigned 32-bit values kept
 * in longs, one for every four bytes of the header length.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

import java.util.Arrays;

class RawLongArrayAtom extends AtomRecord {
    long[] values;

    RawLongArrayAtom()
    {
        this.getHeader().setType(1042);
        this.getHeader().setVersion((short)0);
    }

    @Override public int getSize()
    {
        // Four bytes per value, matching what write emits.
        return values.length * 4;
    }

    @Override protected void read(StreamReader2 reader)
    {
        int count = this.getHeader().getLength() / 4;
        // The buffer starts with at most 1024 slots and doubles as values arrive, capped at count;
        // for 3000 values it grows 1024, 2048, 3000. Trailing bytes that do not fill a whole group
        // of four are not read.
        long[] buffer = new long[Math.min(count, 1024)];
        for (int i = 0; i < count; i++)
        {
            if (i == buffer.length)
                buffer = Arrays.copyOf(buffer, (int)Math.min((long)count, 2L * buffer.length));
            buffer[i] = reader.readUInt32();
        }
        values = buffer;
    }

    @Override public void write(StreamWriter2 writer)
    {
        for (int i = 0; i < values.length; i++)
            writer.writeUInt32(values[i] & 0xffffffffL);
    }
}
