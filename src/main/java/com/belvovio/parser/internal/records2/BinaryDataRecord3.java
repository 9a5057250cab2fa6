/*
 * Holds a record's payload as an uninterpreted byte array, read, written and sized as is.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

/**
 * Record whose content is kept as raw bytes.
 */
public class BinaryDataRecord3 extends AtomRecord {

    protected byte[] data;

    BinaryDataRecord3() {
    }

    BinaryDataRecord3(int ofType) {
        getHeader().setRecordType(ofType);
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        int length = getHeader().getLength();
        // Clamps the header length to the bytes left in the base stream, never below zero: a
        // header claiming 100 bytes with 40 left reads 40.
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (length > remaining)
            length = (int) Math.max(0L, remaining);
        data = reader.readBytes(length);
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        if (data != null) writer.write(data);
    }

    @Override
    public int getContentSize() {
        // Zero when nothing has been read or assigned, matching writeContent writing nothing.
        return data == null ? 0 : data.length;
    }

}
