/*
 * Writes a LinkRecord as the record and its bounds through WriterUtil, followed by its offset,
 * which the DataWriter writes directly, in that order.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.LinkRecord;
import com.belvovio.parser.internal.records.Record;

class PairSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        LinkRecord picture = TypeUtils.cast(node, LinkRecord.class);
        WriterUtil.write(picture, writer);
        WriterUtil.write(picture.bounds, writer);
        writer.write(picture.offset);
    }
}
