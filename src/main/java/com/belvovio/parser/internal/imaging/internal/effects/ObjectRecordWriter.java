/*
 * Sets a byteWriter's fill brush from a 16-bit brush index in the record. The pack form writes
 * type 2 and then passes the writer to the next handler.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriterContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BrushEntry;
import com.belvovio.parser.internal.c.a.p.internal.drawing.byteWriter;

public class ObjectRecordWriter implements RecordHandler<byteWriter> {
    @Override
    public final void write(WriterContext context, byteWriter writer) {
        readObjectRef(context, writer);
    }

    @Override
    public final void write(WriterContext context, byteWriter writer, byte param, int packIndex) {
        // Other param values read nothing.
        if (param == 1) {
            readObjectRef(context, writer);
        }
    }

    @Override
    public final void write(WriterContext context, byteWriter writer, int packIndex) {
        writer.writeType(2);
        context.getNext().write(writer);
    }

    private static void readObjectRef(WriterContext context, byteWriter writer) {
        int fillId = context.getReader().readUShort();
        // Skips the two bytes that follow the brush index.
        context.getStream().seek(2L, 1);
        writer.setFillBrush((BrushEntry) context.getDocument().getBrushes().get_Item(fillId & 0xFFFF));
    }
}
