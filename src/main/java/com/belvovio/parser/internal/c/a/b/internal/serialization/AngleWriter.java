/*
 * Writes a FloatRecord through the WriterUtil overload for its type, then its value, boxed and
 * passed through TypeUtils.format with argument 13; the cast ties this writer to that record type.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.FloatRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class AngleWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        FloatRecord instance = TypeUtils.cast(rec, FloatRecord.class);
        WriterUtil.write(instance, sw);
        sw.write(TypeUtils.format(Float.valueOf(instance.value), 13));
    }
}
