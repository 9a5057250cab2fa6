/*
 * Writes a UnicodeStringRecord in this order: the record, rank and depth as shorts, byteCount
 * through TypeUtils.toFixedString with argument 10, flags, mode and both scales, an optional
 * anchor, the text bytes, and trailing padding.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.imaging.drawing.core.internal.flags.ChunkFlags;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.records.UnicodeStringRecord;

class ShapeSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        UnicodeStringRecord text = TypeUtils.cast(node, UnicodeStringRecord.class);
        WriterUtil.write(text, writer);
        writer.writeShort(text.rank);
        writer.writeShort(text.depth);
        writer.write(TypeUtils.toFixedString(Long.valueOf(text.byteCount), 10));
        writer.write(text.flags);
        writer.write(text.mode);
        writer.write(text.scaleX);
        writer.write(text.scaleY);
        // The anchor is only written while the text flag is clear.
        if (0L == (text.flags & ChunkFlags.FLAG_TEXT)) {
            WriterUtil.write(text.anchor, writer);
        }
        writer.write(text.textBytes);
        // A new byte array is all zeros, so a padding of 3 appends three zero bytes; a negative
        // padding throws NegativeArraySizeException.
        writer.write(new byte[text.padding]);
    }
}
