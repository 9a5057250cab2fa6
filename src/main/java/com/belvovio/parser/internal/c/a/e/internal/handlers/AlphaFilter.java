/*
 * Replaces the generic record in records[0] with a FlagElement built from it and holding a single
 * int read from the stream, then reports true.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.model.FlagElement;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class AlphaFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        FlagElement result = new FlagElement(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setValue(reader.readInt());
        // The caller sees the result only through records[0], so this write is what hands the
        // typed record back.
        records[0] = result;
        return true;
    }
}
