/*
 * Fixed 8-byte atom of type 1019, version 7, carrying an unsigned id and a signed value, which are
 * read and written in that order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public class TextRecord extends AtomRecord {
    private long pageSizeId;
    private int pageSizeValue;

    TextRecord()
    {
        this.getHeader().setType(1019);
        this.getHeader().setVersion((short)7);
    }

    final void applyPageSize(int value)
    {
        // Only 0 and 1 are handled: 0 stores id 0 with value 2160, and 1 stores id 1 with 2880.
        // Any other argument leaves both fields as they were.
        switch(value)
        {
            case 0:
                {
                    pageSizeId = 0;
                    pageSizeValue = 2160;
                    break;
                }
            case 1:
                {
                    pageSizeId = 1;
                    pageSizeValue = 2880;
                    break;
                }
        }
    }

    @Override protected void read(StreamReader2 reader)
    {
        this.pageSizeId = reader.readUInt32();
        this.pageSizeValue = reader.readInt32();
    }

    @Override public void write(StreamWriter2 writer)
    {
        writer.writeUInt32(this.pageSizeId);
        writer.writeInt32(this.pageSizeValue);
    }

    @Override public int getSize()
    {
        // Matches write, which puts out a 4-byte id and a 4-byte value.
        return 8;
    }
}
