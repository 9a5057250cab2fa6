/*
 * Reads one int at offset and writes it back as 4 bytes, returning the offset past it. Unlike the
 * other single-int records here, it overrides neither setIndexes nor writeBody.
 */
package com.belvovio.parser.internal.imaging.binaryrecords;

import com.belvovio.parser.internal.imaging.core.shared.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.shared.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

public final class PlainIntRecord extends Record {

    int value;

    @Override
    public void write(byte[] bytes, int offset, int size) throws DataFormatException2, IOException {
        value = ByteConverter2.readInt(bytes, offset);
    }

    @Override
    public int getType() {
        return 0x0030;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        ByteConverter2.writeInt(bytes, offset, value);
        offset += 4;
        return offset;
    }
}
