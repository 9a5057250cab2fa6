/*
 * Record with type code 16 carrying one 32-bit integer that it reads and writes as four bytes; it
 * defines no execute of its own.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

public final class PenRecord extends Record {
    int value;

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        // Reads only the 4 bytes at offset; length is not consulted.
        this.value = ByteConverter2.readInt32(data, pos);
    }

    @Override
    public int getType() {
        return 16;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        ByteConverter2.writeInt32(data, pos, this.value);
        // Returns offset plus 4, e.g. 8 gives 12.
        pos += 4;
        return pos;
    }
}
