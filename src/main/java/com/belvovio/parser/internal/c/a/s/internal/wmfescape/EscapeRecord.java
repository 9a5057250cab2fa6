/*
 * Parses a WMF escape record: a 16-bit escape type, followed by an unsigned 16-bit length and that
 * many data bytes. The type and a copy of the data are exposed through getters, and getRecordType
 * always reports the fixed identifier 1574.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfescape;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;

import java.io.IOException;

public final class EscapeRecord extends Record {
    short type;
    byte[] data;

    public EscapeRecord() {
        super();
    }

    @Override
    public void parse(byte[] data, int offset, int count) throws RecordParseException, IOException {
        type = ByteReader.readShort(data,offset);
        offset += 2;

        // Read as unsigned, so the length ranges from 0 to 65535 bytes.
        int length = ByteReader.readUnsignedShort(data, offset);
        offset += 2;

        this.data = new byte[length];
        // Copies exactly length bytes after the two 16-bit fields; the count argument does not
        // limit this copy.
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = data[offset++];
        }

    }

    @Override
    public int getRecordType() {
        return 1574;
    }

    public short getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
