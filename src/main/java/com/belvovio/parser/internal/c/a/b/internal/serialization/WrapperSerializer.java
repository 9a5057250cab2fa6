/*
 * Writes an AxisRecord and then its axis field through WriterUtil, casting the node separately for
 * each call.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.AxisRecord;
import com.belvovio.parser.internal.records.Record;

class WrapperSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        WriterUtil.write(TypeUtils.cast(node, AxisRecord.class), writer);
        WriterUtil.write(TypeUtils.cast(node, AxisRecord.class).axis, writer);
    }
}
