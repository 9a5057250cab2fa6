/*
 * Wraps the incoming record in a FloatRecord, stores one float read from the stream's current
 * position as its scale, and returns the FloatRecord through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.FloatRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class ObjectStreamReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        FloatRecord floatRecord = new FloatRecord(result[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Exactly one float is consumed; bytes after it stay in the stream.
        floatRecord.setScale(reader.readFloat());

        result[0] = floatRecord;

        return true;
    }

}
