/*
 * Upgrades the escape record in record[0] to an IndexedRecord and reads exactly ByteCount bytes,
 * masked to 0..65535, as its payload. It then puts the upgraded record back in the one-slot array
 * and always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.escaperecords.IndexedRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class IndexedRecordProcessor extends EscapeHandler {
    @Override
    protected boolean process(MinPointRecord[] record, StreamReader2 reader) {
        IndexedRecord record2 = new IndexedRecord(record[0]);
        record2.setData(reader.readBytes(record2.getByteCount() & 65535));
        record[0] = record2;
        return true;
    }
}
