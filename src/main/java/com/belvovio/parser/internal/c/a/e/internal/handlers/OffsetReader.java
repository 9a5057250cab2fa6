/*
 * Wraps the incoming record in an IndexRecord, sets its code from one int read at the stream's
 * current position, and returns the IndexRecord through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.IndexRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class OffsetReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        IndexRecord indexRecord = new IndexRecord(result[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Only a single int is read here, so the stream advances past that one value alone.
        indexRecord.setCode(reader.readInt());

        result[0] = indexRecord;

        return true;
    }

}
