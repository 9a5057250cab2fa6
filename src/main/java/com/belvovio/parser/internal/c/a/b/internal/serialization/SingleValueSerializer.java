/*
 * Writes a CountRecord as the record through WriterUtil, followed by its single value field, which
 * the DataWriter writes directly.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.CountRecord;
import com.belvovio.parser.internal.records.Record;

class SingleValueSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        CountRecord singleValue = TypeUtils.cast(node, CountRecord.class);
        WriterUtil.write(singleValue, writer);
        writer.write(singleValue.value);
    }
}
