/*
 * Wraps the incoming record in a SizeRecord, fills width and then height from two consecutive
 * floats in the stream, and returns it through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.SizeRecord;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class ObjectStreamHeaderReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        SizeRecord sizeRecord = new SizeRecord(result[0]);

        StreamReader2 reader = new StreamReader2(stream);

        // Width is read before height, so these two lines must stay in this order to match the
        // stream.
        sizeRecord.setWidth(reader.readFloat());
        sizeRecord.setHeight(reader.readFloat());

        result[0] = sizeRecord;

        return true;
    }


}
