/*
 * Reads two consecutive 4-byte ints at offset and writes them back in the same order. The payload
 * is always 8 bytes.
 */
package com.belvovio.parser.internal.imaging.binaryrecords;

import com.belvovio.parser.internal.imaging.core.shared.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.shared.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

public final class IntPairRecord extends Record {

    int first;
    int second;

    @Override
    public void write(byte[] bytes, int offset, int size) throws DataFormatException2, IOException {
        first = ByteConverter2.readInt(bytes, offset);
        offset += 4;
        // The second value sits directly after the first; its offset is the starting offset plus
        // 4.
        second = ByteConverter2.readInt(bytes, offset);
    }

    @Override
    public int getType() {
        return 0x0033;
    }

    @Override
    public int getPayloadSize() {
        return 8;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        ByteConverter2.writeInt(bytes, offset, first);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, second);
        offset += 4;
        // Returned offset is the starting offset plus 8, matching getPayloadSize.
        return offset;
    }
}
