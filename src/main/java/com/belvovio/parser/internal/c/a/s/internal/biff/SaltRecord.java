package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * Tagged record of type 9 whose body is a 4-byte length that must equal 4, then a 32-bit seed and
 * a 16-bit value.
 */
class SaltRecord extends TaggedRecord {
    private long seed;
    private int algorithm;

    @Override
    public int getTypeCode() {
        return 9;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        // The length is checked exactly, so any other size is rejected and not skipped.
        if ((reader.readUInt32() & 4294967295L) != 4L) {
            throw new FormatException2();
        } else {
            this.seed = reader.readUInt32();
            this.algorithm = reader.readUInt16();
        }
    }

    @Override
    protected void writeContent(StreamWriter2 writer) {
        writer.writeUInt32(4L);
        writer.writeUInt32(this.seed & 4294967295L);
        writer.writeUInt16(this.algorithm & '\uffff');
    }

    public final void setSeed(long seed) {
        this.seed = seed;
    }
}
