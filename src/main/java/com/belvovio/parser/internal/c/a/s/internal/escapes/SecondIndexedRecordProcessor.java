/*
 * Replaces the escape record in record[0] with a SecondIndexedRecord and fills its data with
 * ByteCount bytes read from the stream, the count taken as unsigned 16-bit. It always reports
 * success by returning true.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.escaperecords.SecondIndexedRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class SecondIndexedRecordProcessor extends EscapeHandler {
    @Override
    protected boolean process(MinPointRecord[] record, StreamReader2 reader) {
        SecondIndexedRecord record2 = new SecondIndexedRecord(record[0]);
        record2.setData(reader.readBytes(record2.getByteCount() & 65535));
        record[0] = record2;
        return true;
    }
}
