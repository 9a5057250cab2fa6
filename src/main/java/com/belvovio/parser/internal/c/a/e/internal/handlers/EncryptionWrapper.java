/*
 * Replaces result[0] with a PointRecord constructed from the record it held and returns true; the
 * stream is not read, and the array slot is both input and output.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PointRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class EncryptionWrapper extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        result[0] = new PointRecord(result[0]);
        return true;
    }

}
