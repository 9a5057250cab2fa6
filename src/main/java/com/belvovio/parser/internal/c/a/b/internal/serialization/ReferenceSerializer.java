/*
 * Writes a TextLinkRecord and then its style through WriterUtil; the node is cast separately for
 * each of the two calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.records.TextLinkRecord;

class ReferenceSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        WriterUtil.write(TypeUtils.cast(node, TextLinkRecord.class), writer);
        WriterUtil.write(TypeUtils.cast(node, TextLinkRecord.class).style, writer);
    }
}
