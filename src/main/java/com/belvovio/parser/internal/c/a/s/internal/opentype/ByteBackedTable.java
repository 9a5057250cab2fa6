/*
 * Keeps a table's bytes in memory along with a big-endian 16-bit view of the same bytes. Both are
 * filled by loadData, and getShortData calls ensureLoaded before it returns the view. getShort and
 * setShort read and write that view and ignore indices past its end. readTable writes rawData into
 * a fresh stream before calling writeTable when the table owns its source, and otherwise defers to
 * the base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

public class ByteBackedTable extends LazyTableData {

    /**
     * Unparsed table bytes; while this is null, readTable writes nothing ahead of writeTable.
     */
    public byte[] rawData;
    /**
     * Big-endian 16-bit view of rawData, with one entry per whole pair of bytes.
     */
    private short[] shortData;

    public ByteBackedTable(FontTables FT, TrueTypeFont FontFile) {
        super(FT, FontFile);
    }

    private short[] getShortData() {
        ensureLoaded();
        return this.shortData;
    }

    public ByteBackedTable(ParseNode tableSource, long offset, long length, long limit) {
        super(tableSource, offset, length, limit);
    }

    @Override
    public void readData(BigEndianReader reader) {
        super.readData(reader);
    }

    @Override
    public void loadData(BigEndianReader reader) {
        super.loadData(reader);
        // Seeks to the length value, masked to unsigned 32 bits, then reads getLimit bytes from
        // there; the int cast truncates limits above Integer.MAX_VALUE.
        reader.seek(getLength() & 0xffffffffL);
        this.rawData = reader.readBytes((int) getLimit());
        BigEndianReader shortDataReader = new BigEndianReader(new ByteArrayStream(this.rawData));
        try {
            // An odd trailing byte gets no entry: 7 bytes give 3 slots, and the loop stops at
            // position 6 because fewer than two bytes remain.
            this.shortData = new short[this.rawData.length / 2];
            int idx = 0;
            while (shortDataReader.getPosition() <= this.rawData.length - 2) {
                this.shortData[idx++] = shortDataReader.readFWord();
            }
        } finally {
            if (shortDataReader != null) {
                shortDataReader.dispose();
            }
        }
    }

    /**
     * Indices at or past the end yield 0 instead of throwing; a negative index still throws from
     * the array access.
     */
    public final short getShort(int idx) {
        return idx < getShortData().length ? (short) getShortData()[idx] : (short) 0;
    }

    /**
     * Writes past the end are dropped; changes affect shortData only, never rawData.
     */
    public final void setShort(int idx, short value) {
        if (idx < getShortData().length) {
            getShortData()[idx] = value;
        }
    }

    @Override
    public void readTable(byte[][] tableNames, long[] tablePointers, long[] tableLengths) {
        // Only an owning table rebuilds its output from rawData here.
        if (isOwnsSource()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);
                try {
                    if (this.rawData != null) {
                        writer.writeBytes(this.rawData);
                    }
                    writeTable(writer, stream, tableNames, tablePointers, tableLengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            super.readTable(tableNames, tablePointers, tableLengths);
        }
    }
}
