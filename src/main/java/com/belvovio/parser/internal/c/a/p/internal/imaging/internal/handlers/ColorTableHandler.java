/*
 * Reads and writes a color table record. The payload is the table itself, handled by ColorTableIo,
 * followed by three 32-bit integers: index, flags and length. Write emits the same fields in the
 * same order and then zeroes the shared write-state count.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ColorTableIo;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ColorTable;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;

public final class ColorTableHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        ColorTable table = new ColorTable(data[0]);
        // The order of table, index, flags and length is the wire order. Read and write must stay
        // in step, or every later field shifts.
        table.setTable(ColorTableIo.read(reader));
        table.setIndex(reader.readInt32());
        table.setFlags(reader.readInt32());
        // Length is stored as read; nothing here checks it against the table's size.
        table.setLength(reader.readInt32());
        data[0] = table;
        return true;
    }

    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
        ColorTable table = TypeUtils.<ColorTable>cast(data, ColorTable.class);
        ColorTableIo.write(table.getTable(), writer);
        writer.writeInt32(table.getIndex());
        writer.writeInt32(table.getFlags());
        writer.writeInt32(table.getLength());
        // After a color table is written, the count in the shared WriteState goes back to 0. Any
        // handler that reads state.count later sees zero until something sets it again.
        state.count = 0;
    }
}
