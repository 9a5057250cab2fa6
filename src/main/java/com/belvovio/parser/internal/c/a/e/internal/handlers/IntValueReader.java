/*
 * Wraps the incoming record in an IndexRecord2, reads one int from the stream's current position
 * into its index, and returns the new record through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.IndexRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class IntValueReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        IndexRecord2 fontRecord = new IndexRecord2(result[0]);

        StreamReader2 reader = new StreamReader2(stream);

        // This call consumes only the one int; any other bytes in the record are left unread here.
        fontRecord.setIndex(reader.readInt());

        result[0] = fontRecord;

        return true;
    }

}
