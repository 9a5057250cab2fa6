/*
 * Holds a table's raw bytes and runs them once through a TrueTypeInterpreter to get the decoded
 * function definitions. loadData fills content from the reader after the base load. The content
 * getters call ensureLoaded first, and getDecoded triggers the one-time decode. When the table
 * owns its source, readTable writes content into an in-memory stream and hands it to writeTable.
 * Otherwise the base class serializes it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

/**
 * Represents tables common structure.
 */
public class DataStream extends LazyTableData {
    public DataStream(FontTables context, TrueTypeFont record) {
        super(context, record);
    }

    /**
     * Initializes an empty table.
     *
     * @param parent Parent table.
     */
    public DataStream(ParseNode parent, long offset, long length, long baseOffset) {
        super(parent, offset, length, baseOffset);
    }

    public byte[] content;
    /**
     * Locker object.
     */
    private Object lock2 = new Object();

    /**
     * Gets raw table content.
     */
    public final byte[] getRawContent() {
        this.ensureLoaded();
        return content;
    }

    public final byte[] getContentBytes() {
        this.ensureLoaded();
        return this.content;
    }

    /**
     * True if loaded.
     */
    private volatile boolean loaded2 = false;
    /**
     * Table data.
     */
    private DecodedStream decoded = new DecodedStream();

    /**
     * Runs decode first. Before that has happened once, decoded holds the empty DecodedStream it
     * was created with.
     */
    public final DecodedStream getDecoded() {
        this.decode();
        return decoded;
    }

    @Override
    public void readData(BigEndianReader reader) {
        super.readData(reader);
    }

    @Override
    public void loadData(BigEndianReader reader) {
        super.loadData(reader);
        // Uses getLength(), masked to unsigned 32 bits, as the absolute start position. It then
        // reads getLimit() bytes, narrowed to int.
        reader.seek((this.getLength() & 0xffffffffL) & 0xffffffffL);
        this.content = reader.readBytes((int) this.getLimit());
    }

    @Override
    public void readTable(byte[][] table, long[] tableLength, long[] tableIndex) {
        // A null content writes nothing before writeTable. Writer and stream are disposed in
        // finally blocks, even if writing throws.
        if (this.isOwnsSource()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);
                try {
                    if (this.content != null)
                        writer.writeBytes(this.content);
                    this.writeTable(writer, stream, table, tableLength, tableIndex);
                } finally {
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        } else
            super.readTable(table, tableLength, tableIndex);
    }

    /**
     * Execute content bytecode.
     */
    private void decode() {
        // Double-checked locking. The volatile flag lets later calls skip the lock, and the second
        // check stops two threads from both running the interpreter. loaded2 is set only after
        // decoded is assigned, so no thread sees the flag before the result.
        if (!this.loaded2) {
            synchronized (this.lock2) {
                if (!this.loaded2) {
                    // getContentBytes calls ensureLoaded, so the interpreter gets loaded content.
                    TrueTypeInterpreter engine = new TrueTypeInterpreter(this.getContentBytes(), this.getTableRecord());
                    engine.execute();
                    this.decoded = engine.getFunctionDefs();
                    this.loaded2 = true;
                }
            }
        }
    }
}
