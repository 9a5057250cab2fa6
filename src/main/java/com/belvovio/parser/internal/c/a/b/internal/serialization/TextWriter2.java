/*
 * Writes a SeriesListRecord: the WriterUtil overload for its type, its header field, the payload
 * size passed through TypeUtils.format with argument 10, then its items, with overloads chosen by
 * the declared field types.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.records.SeriesListRecord;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class TextWriter2 extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        SeriesListRecord instance = TypeUtils.cast(rec, SeriesListRecord.class);
        WriterUtil.write(instance, sw);
        WriterUtil.write(instance.header, sw);
        sw.write(TypeUtils.format(Long.valueOf(instance.payloadSize), 10));
        WriterUtil.write(instance.items, sw);
    }
}
