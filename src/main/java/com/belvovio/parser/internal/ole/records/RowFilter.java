/*
 * Reads the record's payload as raw bytes into a DataRecord, with no interpretation of the
 * contents.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DataRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class RowFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        DataRecord data = new DataRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // The byte count comes from the record's own data size, so the stream advances by exactly
        // that size.
        data.setData(reader.readBytes(data.getDataSize()));
        curRec[0] = data;
        return true;
    }
}
