/*
 * Writes a FontRecord through WriterUtil, then its fontBlock; the block is cast to ExtendedRecord
 * first, so the second WriterUtil.write call resolves on the ExtendedRecord type.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ExtendedRecord;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.imaging.drawing.core.internal.records.FontRecord;
import com.belvovio.parser.internal.records.Record;

class ContainerSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        FontRecord container = TypeUtils.cast(node, FontRecord.class);
        WriterUtil.write(container, writer);
        WriterUtil.write(TypeUtils.cast(container.fontBlock, ExtendedRecord.class), writer);
    }
}
