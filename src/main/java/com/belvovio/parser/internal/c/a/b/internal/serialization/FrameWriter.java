/*
 * Writes an AreaRecord through the WriterUtil overload for its type, then its anchor through the
 * overload matching that field's declared type.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.AreaRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class FrameWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        AreaRecord instance = TypeUtils.cast(rec, AreaRecord.class);
        WriterUtil.write(instance, sw);
        WriterUtil.write(instance.anchor, sw);
    }
}
