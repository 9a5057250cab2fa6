/*
 * Replaces records[0] with a ShortElement built from it without reading anything from the stream,
 * so the stream position is unchanged and the call reports true.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ShortElement;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class MaskFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        records[0] = new ShortElement(records[0]);
        return true;
    }
}
