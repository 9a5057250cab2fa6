/*
 * Atom record of type 61463 whose body is two unsigned 32-bit values, created and then modified;
 * size is fixed at 8 bytes to match.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TimestampRecord extends OfficeArtAtom {
    private long created;

    private long modified;

    TimestampRecord() {
        super(61463, (byte) 0);
    }

    @Override
    protected void readFrom(StreamReader2 reader) {
        created = reader.readUInt32();
        modified = reader.readUInt32();
    }

    @Override
    public void writeTo(StreamWriter2 writer) {
        // The mask writes only the low 32 bits of each stored long.
        writer.writeUInt32(created & 0xffffffffL);
        writer.writeUInt32(modified & 0xffffffffL);
    }

    @Override
    public int size() {
        return 8;
    }
}
