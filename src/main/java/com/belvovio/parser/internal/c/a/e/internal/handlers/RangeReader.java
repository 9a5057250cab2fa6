/*
 * Replaces result[0] with a RangeRecord built from the record it held and returns true; no bytes
 * are read from the stream, and the array slot serves as input and output.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.shaded.ported.library.internal.records.RangeRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class RangeReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        result[0] = new RangeRecord(result[0]);
        return true;
    }

}
