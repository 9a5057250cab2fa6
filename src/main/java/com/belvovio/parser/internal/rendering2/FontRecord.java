/*
 * Holds one font entry read from a binary stream and writes it back in the same field order: kind,
 * index, level, count, offset, then the text with a one-byte length prefix. readInto reads one
 * entry and registers it with the writer under record type 31220.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;

final class FontRecord
{
    private byte kind;
    private short index;
    private byte level;
    private short count;
    private int offset;
    private String text;

    static void readInto(DataWriter reader, RecordWriter writer) throws Exception
    {
        FontRecord record = new FontRecord();
        record.readFrom(reader);
        writer.addRecord(31220, record);
    }

    final void writeTo(InputReader writer) throws Exception
    {
        writer.writeByte(this.kind);
        writer.writeShort(this.index);
        writer.writeByte(this.level);
        writer.writeShort(this.count);
        writer.writeInt(this.offset);

        byte[] text = ResourceHelper.getDefault().getBytes(this.text);
        writer.writeByte((byte)text.length);
        writer.write(text);
    }

    private void readFrom(DataWriter reader) throws Exception
    {
        this.kind = reader.readByte();
        this.index = reader.readShort();
        this.level = reader.readByte();
        this.count = reader.readShort();
        this.offset = reader.readInt();

        // Text is stored with a one-byte length prefix.
        byte[] text = reader.readBytes(reader.readByte() & 0xFF);
        this.text = ResourceHelper.getDefault().getString(text);
    }
}
