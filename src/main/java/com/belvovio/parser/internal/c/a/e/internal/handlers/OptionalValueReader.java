/*
 * Wraps the incoming record in a ScaleRecord and reads a float ratio from the stream only when the
 * record's count is positive, then returns it through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ScaleRecord;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class OptionalValueReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        ScaleRecord scaleRecord = new ScaleRecord(result[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // The count comes from the incoming record; when it is zero or negative, nothing is read,
        // the ratio stays unset and the stream does not move.
        if (scaleRecord.getCount() > 0) {
            scaleRecord.setRatio(reader.readFloat());
        }

        result[0] = scaleRecord;

        return true;
    }

}
