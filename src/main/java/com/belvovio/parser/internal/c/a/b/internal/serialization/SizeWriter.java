/*
 * Writes a LongRecord through the WriterUtil overload for its type, then its value straight to the
 * stream writer, unformatted.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.LongRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class SizeWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        LongRecord instance = TypeUtils.cast(rec, LongRecord.class);
        WriterUtil.write(instance, sw);
        sw.write(instance.value);
    }
}
