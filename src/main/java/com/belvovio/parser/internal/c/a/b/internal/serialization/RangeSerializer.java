/*
 * Writes a DimensionRecord, such as the one DocumentWriter appends to every output list, as the
 * record through WriterUtil followed by its first, last and paddedSize fields in that order.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.DimensionRecord;
import com.belvovio.parser.internal.records.Record;

class RangeSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        DimensionRecord range = TypeUtils.cast(node, DimensionRecord.class);
        WriterUtil.write(range, writer);
        writer.write(range.first);
        writer.write(range.last);
        writer.write(range.paddedSize);
    }
}
