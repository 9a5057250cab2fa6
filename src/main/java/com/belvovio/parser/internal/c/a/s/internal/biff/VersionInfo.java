package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * Tagged record of type 3 that carries a 32-bit timestamp and a 16-bit code page.
 */
class VersionInfo extends TaggedRecord {
    private long timestamp;
    private int version;

    @Override
    public int getTypeCode() {
        return 3;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        this.timestamp = reader.readUInt32();
        this.version = reader.readUInt16();
    }

    @Override
    protected void writeContent(StreamWriter2 writer) {
        // Writes the constant 2 whatever timestamp was read, so the value read is not kept across
        // a round trip.
        writer.writeUInt32(2L);
        writer.writeUInt16(this.version & '\uffff');
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }
}
