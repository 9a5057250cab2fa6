/*
 * Stores a type-48 record holding one int, read and written as four bytes, with getSize fixed at 4
 * to match.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

import java.io.IOException;

public final class IntFieldRecord extends MetafileRecord {
    int flags;

    public IntFieldRecord() {
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int level) throws FormatException2, IOException {
        // Offset is not advanced because the record has no further fields.
        this.flags = BinaryIo.readInt(buffer, offset);
    }

    @Override
    public int getType() {
        return 48;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        BinaryIo.writeInt(buffer, offset, this.flags);
        offset += 4;
        return offset;
    }
}
