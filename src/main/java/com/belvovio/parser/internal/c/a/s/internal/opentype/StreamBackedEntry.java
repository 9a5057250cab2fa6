/*
 * Holds a table's raw bytes in a public array that is loaded on demand. getData calls ensureLoaded
 * before returning the array. After the base load, loadData seeks to the value of getLength and
 * reads getLimit bytes. When the entry owns its source, readTable writes those bytes into a new
 * memory stream and hands the writer and stream to writeTable. Otherwise it defers to the base.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.ported.shared.internal.io.MemoryStream2;

public class StreamBackedEntry extends LazyTableData {
    public byte[] data;

    public StreamBackedEntry(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }

    public StreamBackedEntry(ParseNode node, long offset, long length, long maxLength) {
        super(node, offset, length, maxLength);
    }

    public final byte[] getData() {
        ensureLoaded();
        return data;
    }

    @Override
    public void readData(BigEndianGlyphReader reader) {
        super.readData(reader);
    }

    @Override
    public void loadData(BigEndianGlyphReader reader) {
        super.loadData(reader);
        reader.seek(getLength() & 0xFFFFFFFFL);
        this.data = reader.readBytes((int) getLimit());
    }

    @Override
    public void readTable(byte[][] buffer, long[] align, long[] size) {
        if (isOwnsSource()) {
            MemoryStream2 memoryStream = new MemoryStream2();
            // The nested finally blocks dispose the writer before the memory stream, even when
            // writeTable throws.
            try {
                BigEndianWriter bigEndianWriter = new BigEndianWriter(memoryStream, true);
                try {
                    // With no data loaded, nothing is written first, so the stream holds only what
                    // writeTable adds.
                    if (this.data != null) {
                        bigEndianWriter.writeBytes(this.data);
                    }

                    writeTable(bigEndianWriter, memoryStream, buffer, align, size);
                } finally {
                    if (bigEndianWriter != null) {
                        bigEndianWriter.dispose();
                    }
                }
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        } else {
            super.readTable(buffer, align, size);
        }
    }
}
