/*
 * Builds a PageScaleRecord and reads its float scale from the stream. The read is conditional on
 * the record's data size, so a record with no data consumes no bytes.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PageScaleRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class IndentFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        PageScaleRecord pageScale = new PageScaleRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // the scale value is only read when the record carries data
        if (pageScale.getDataSize() > 0) {
            pageScale.setPageScale(reader.readSingle());
        }

        curRec[0] = pageScale;
        return true;
    }
}
