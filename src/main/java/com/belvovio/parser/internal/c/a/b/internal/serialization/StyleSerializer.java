/*
 * Writes a TextBoxRecord in a fixed field order: the record and its header through WriterUtil,
 * then version, scaleX and scaleY through the DataWriter, and last its textBlock through
 * WriterUtil.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.records.TextBoxRecord;

class StyleSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        TextBoxRecord style = TypeUtils.cast(node, TextBoxRecord.class);
        WriterUtil.write(style, writer);
        WriterUtil.write(style.header, writer);
        writer.write(style.version);
        writer.write(style.scaleX);
        writer.write(style.scaleY);
        WriterUtil.write(style.textBlock, writer);
    }
}
