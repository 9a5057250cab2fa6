/*
 * Writes a LongValueRecord through the WriterUtil overload for its type, then its value straight
 * to the stream writer, unformatted.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.LongValueRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class LinkWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        LongValueRecord record = TypeUtils.cast(rec, LongValueRecord.class);
        WriterUtil.write(record, sw);
        sw.write(record.value);
    }
}
