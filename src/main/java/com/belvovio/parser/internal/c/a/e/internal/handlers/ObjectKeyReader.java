/*
 * Wraps the incoming record in a PointPairRecord, reads two floats from the stream's current
 * position into X and Y, and returns the new record through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PointPairRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class ObjectKeyReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        PointPairRecord pointPairRecord = new PointPairRecord(result[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // The read order fixes the layout, with X first and Y second; swapping these lines would
        // swap the coordinates.
        pointPairRecord.setX(reader.readFloat());
        pointPairRecord.setY(reader.readFloat());

        result[0] = pointPairRecord;

        return true;
    }

}
