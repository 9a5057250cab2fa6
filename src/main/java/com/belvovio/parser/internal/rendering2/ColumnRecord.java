/*
 * Holds one column record made of two separately serialized binary parts. The header is a
 * 20-character name, 16-bit flags, two ignored 16-bit fields and a 32-bit size; the stream
 * constructor reads it and write emits it. The body is a cell type, a skipped 16-bit field, the
 * column index, the column width and a trailing 32-bit field; read fills it and writeBody emits
 * it. The stream constructor never touches the body fields, so they keep their defaults until read
 * is called.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.engine.internal.BinaryReader;
import com.belvovio.parser.internal.chart.render.engine.internal.BinaryWriter;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;

final class ColumnRecord implements Record {
    String name;
    int flags;
    int size;
    BorderStyles cellType;
    int columnWidth;
    int columnIndex;

    ColumnRecord() {
        // Defaults to NONE so writeBody still has a cell type when read was never called.
        this.cellType = BorderStyles.NONE;
    }

    ColumnRecord(BinaryReader stream) throws Exception {
        this();

        name = NumberListParser.readString(stream, 20);
        flags = stream.readInt16();
        // These two 16-bit values are discarded, and write emits zeros in their place, so a
        // read-write round trip does not preserve them.
        stream.readInt16();
        stream.readInt16();
        size = stream.readInt32();
    }

    @Override
    public final void write(BinaryWriter writer) throws Exception {
        NumberListParser.writeString(name, writer, 20);
        // The cast keeps only the low 16 bits of flags.
        writer.writeInt16((short)flags);
        writer.writeInt16((short)0);
        writer.writeInt16((short)0);
        writer.writeInt32(size);
    }

    final void read(BinaryReader stream) throws Exception {
        cellType = NumberListParser.toCellType(stream.readInt32());
        stream.readInt16();
        columnIndex = stream.readInt32();
        columnWidth = stream.readInt32();
        stream.readInt32();
    }

    public final void writeBody(BinaryWriter writer) throws Exception {
        NumberListParser.writeCellType(cellType, writer);
        writer.writeInt16((short)0);
        writer.writeInt32(columnIndex);
        writer.writeInt32(columnWidth);
        writer.writeInt32(0);
    }
}
