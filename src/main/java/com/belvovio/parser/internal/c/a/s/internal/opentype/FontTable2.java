/*
 * Pairs a TableHeader, whose tag and length come from the constructor, with the table's byte
 * array. Subclasses patch big-endian values into that same array at given offsets through one
 * shared writer, and each write seeks first, so calls can come in any order.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class FontTable2 {
    public TableHeader header = new TableHeader();
    public byte[] data;
    private BigEndianWriter2 writer;

    public FontTable2(String tag, byte[] data) {
        this.header.tag = tag;
        this.header.length = ObjectCasts.toUInt32(data.length, 9);
        this.data = data;
        this.writer = new BigEndianWriter2(data);
    }

    protected final void writeLong(int offset, long value) {
        this.writer.setPosition(offset);
        this.writer.writeInt64(value);
    }

    protected final void writeShort(int offset, short value) {
        this.writer.setPosition(offset);
        this.writer.writeInt16(value);
    }

    /**
     * Stores only two bytes, through writeUInt16.
     */
    protected final void writeInt(int offset, int value) {
        this.writer.setPosition(offset);
        this.writer.writeUInt16(value);
    }
}
