/*
 * Loads a font table's data on first use and rebuilds table bytes with their length and checksum.
 * One constructor builds an instance over a whole font source that it owns; the other builds a
 * view of a slice of an existing table record. ensureLoaded runs the loadData hook at most once
 * under a lock, and passes it a reader over the record's stream only in the slice case. readTable
 * copies bytes through a memory stream, and writeTable pads them to four bytes and computes the
 * checksum, returning results through single-element arrays.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;

public class LazyTableData {
    /**
     * Guards the one-time load in ensureLoaded.
     */
    private Object lock = new Object();
    private FontTables source;
    private ParseNode tableRecord;
    private boolean ownsSource = true;
    /**
     * volatile so that the unlocked first check in ensureLoaded sees a load finished by another
     * thread.
     */
    private volatile boolean loaded;
    private long offset;
    private long length;
    private long limit;

    LazyTableData(FontTables source, TrueTypeFont font) {
        this.source = source;
        this.tableRecord = new ParseNode(null, font, source);
    }

    LazyTableData(ParseNode table, long offset, long length, long limit) {
        this.tableRecord = table;
        this.source = this.tableRecord.getTable();
        this.offset = offset;
        this.length = length;
        this.limit = limit;
        this.ownsSource = false;
    }

    public final FontTables getSource() {
        return source;
    }

    public final ParseNode getTableRecord() {
        return this.tableRecord;
    }

    final boolean isOwnsSource() {
        return this.ownsSource;
    }

    public final long getLength() {
        return this.length;
    }

    protected final long getLimit() {
        return this.limit;
    }

    final void ensureLoaded() {
        if (!loaded) {
            synchronized (lock) {
                // Checked again under the lock, so two threads racing past the first check still
                // load only once.
                if (!loaded) {
                    try {
                        // Slice views read through a reader over the record's stream, which is
                        // disposed once loadData returns or throws; an owned source gets null
                        // instead.
                        if (!isOwnsSource()) {
                            BigEndianReader reader = new BigEndianReader(this.getTableRecord().getStream());
                            try {
                                loadData(reader);
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                        } else {
                            loadData(null);
                        }
                    } catch (EndOfStreamException e) {
                        // End of stream is swallowed only when getRuntimeKind returns 1; otherwise
                        // it propagates to the caller.
                        if (PlatformInfo.getInstance().getRuntimeKind() != 1) {
                            throw e;
                        }
                    } finally {
                        // Set in finally, so even a load that ended early is not attempted again.
                        loaded = true;
                    }
                }
            }
        }
    }

    /**
     * Does nothing here; subclasses in this package can override it to parse the table.
     */
    void loadData(BigEndianReader reader) {
    }

    /**
     * Also empty here, left for subclasses to override.
     */
    void readData(BigEndianReader reader) {
    }

    void readTable(byte[][] tableData2, long[] tableLength2, long[] tableChecksum2) {
        try {
            BigEndianReader reader = new BigEndianReader(this.getTableRecord().getStream());
            try {
                // The seek position is the length value, and the byte count read below is the
                // limit value.
                reader.seek(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt64(getLength(), 10));
                com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2 memoryStream = new com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2();
                try {
                    BigEndianWriter writer = new BigEndianWriter(memoryStream);

                    try {
                        writer.writeBytes(reader.readBytes(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(getLimit(), 10)));
                        writeTable(writer, memoryStream, tableData2, tableLength2, tableChecksum2);
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } catch (EndOfStreamException e) {
            if (PlatformInfo.getInstance().getRuntimeKind() != 1) {
                throw e;
            }
            // When a short stream is swallowed, the outputs become empty data, length 0 and the
            // checksum of no bytes, which is 0.
            tableData2[0] = new byte[0];
            tableLength2[0] = 0;
            tableChecksum2[0] = this.computeChecksum(tableData2[0]);
        }
    }

    final void writeTable(BigEndianWriter writer, com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2 memoryStream, byte[][] tableData2, long[] tableLength2, long[] tableChecksum2) {
        // The recorded length is the unpadded byte count; with 10 bytes written it stays 10 while
        // the data below grows to 12.
        tableLength2[0] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32(writer.getPosition(), 11);
        while (writer.getPosition() % 4 != 0) {
            writer.writeByte((byte) 0);
        }
        // The stream is closed before toArray reads its contents.
        memoryStream.close();
        tableData2[0] = memoryStream.toArray();
        tableChecksum2[0] = computeChecksum(tableData2[0]);
    }

    // sums the data as big-endian 32-bit words, one byte column at a time
    static long computeChecksum(byte[] tableData) {
        // Bytes past the last whole 4-byte group are not summed. Each column sum is shifted into
        // place and added, which equals adding the big-endian words modulo 2^32, because int
        // overflow wraps. For bytes 00 00 01 02 00 00 00 03 the columns are 0, 0, 1 and 5, giving
        // 0x105, the same as 0x102 + 0x3.
        int jCoin, jCin, jnin, lowSum, lInd;
        int numTags = tableData.length / 4;
        jCoin = 0;
        jCin = 0;
        jnin = 0;
        lowSum = 0;
        lInd = 0;
        int i;
        for (i = 0; i < numTags; i++) {
            jCoin += com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(tableData[lInd++], 6) & 0xff;
            jCin += com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(tableData[lInd++], 6) & 0xff;
            jnin += com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(tableData[lInd++], 6) & 0xff;
            lowSum += com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(tableData[lInd++], 6) & 0xff;
        }
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32((lowSum + (jnin << 8) + (jCin << 16) + (jCoin << 24)), 9);
    }
}
