/*
 * Stores a type-51 record of two ints, read and written in the order first then second, eight
 * bytes in all as getSize reports.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

import java.io.IOException;

public final class IntPairRecord extends MetafileRecord {
    int first;
    int second;

    public IntPairRecord() {
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int level) throws FormatException2, IOException {
        this.first = BinaryIo.readInt(buffer, offset);
        offset += 4;
        // This is the last field, so offset is not advanced afterwards.
        this.second = BinaryIo.readInt(buffer, offset);
    }

    @Override
    public int getType() {
        return 51;
    }

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        BinaryIo.writeInt(buffer, offset, this.first);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, this.second);
        offset += 4;
        // Returns the position just past both ints, the incoming offset plus 8.
        return offset;
    }
}
