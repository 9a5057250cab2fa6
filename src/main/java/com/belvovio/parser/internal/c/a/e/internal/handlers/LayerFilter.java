/*
 * Replaces records[0] with a LineRecord built from the base record and holding one int read from
 * the stream as its value; no check is made on that value.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.model.LineRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class LayerFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        LineRecord result = new LineRecord(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setValue(reader.readInt());
        // Only this assignment returns the result to the caller.
        records[0] = result;
        return true;
    }
}
