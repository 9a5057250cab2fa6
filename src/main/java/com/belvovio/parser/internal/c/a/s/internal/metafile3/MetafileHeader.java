/*
 * Reads a fixed 36-byte header of five int32 and two int64 values in field order, and exposes only
 * the object count.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile3;

import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class MetafileHeader {
    private int headerSize;
    private int version;
    private int type;
    private long size;
    private int objectCount;
    private long maxRecord;
    private int numberOfParts;

    public final void read(StreamReader2 reader) {
        this.headerSize = reader.readInt32();
        this.version = reader.readInt32();
        this.type = reader.readInt32();
        this.size = reader.readInt64();
        this.objectCount = reader.readInt32();
        this.maxRecord = reader.readInt64();
        this.numberOfParts = reader.readInt32();
    }

    public final int getObjectCount() {
        // Keeps the low 16 bits, so a stored 0x00010005 reads as 5.
        return objectCount & 0xFFFF;
    }
}
