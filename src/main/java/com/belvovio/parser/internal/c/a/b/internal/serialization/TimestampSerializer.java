/*
 * Writes a PolyArrayRecord: the record and its header through WriterUtil, then payloadSize
 * converted by TypeUtils.toFixedString with argument 10, then its items through WriterUtil.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.PolyArrayRecord;
import com.belvovio.parser.internal.records.Record;

class TimestampSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        PolyArrayRecord timestamp = TypeUtils.cast(node, PolyArrayRecord.class);
        WriterUtil.write(timestamp, writer);
        WriterUtil.write(timestamp.header, writer);
        writer.write(TypeUtils.toFixedString(Long.valueOf(timestamp.payloadSize), 10));
        WriterUtil.write(timestamp.items, writer);
    }
}
