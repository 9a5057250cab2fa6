/*
 * Wraps the base record in records[0] as a SizedElement whose size is one int read from the
 * stream; it does no range check and returns true after the read.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.SizedElement;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class IndexedFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        SizedElement result = new SizedElement(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setSize(reader.readInt());
        records[0] = result;
        return true;
    }
}
