/*
 * Writes a FlagRecord through the WriterUtil overload for its type, then its flag field straight
 * to the stream; this order is the output layout.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.FlagRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class ColorWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        FlagRecord instance = TypeUtils.cast(rec, FlagRecord.class);
        WriterUtil.write(instance, sw);

        sw.write(instance.flag);
    }
}
