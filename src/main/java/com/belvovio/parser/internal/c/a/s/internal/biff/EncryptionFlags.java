package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * The type code is the stored flags value itself; only 33 and 34 are accepted when reading.
 */
public class EncryptionFlags extends TaggedRecord {
    private int flags;

    @Override
    public int getTypeCode() {
        return this.flags;
    }

    public final boolean isStandardEncryption() {
        return (this.flags & '\uffff') == 33;
    }

    /**
     * The argument is ignored; the flags are always set to 33.
     */
    public final void setStandardEncryption(boolean value) {
        this.flags = 33;
    }

    @Override
    void read(StreamReader2 reader) {
        this.flags = reader.readUInt16();
        if ((this.flags & '\uffff') != 33 && (this.flags & '\uffff') != 34) {
            throw new FormatException2();
        } else {
            this.readContent(reader);
        }
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        // The 32-bit field after the tag must be zero, or reading fails.
        if ((reader.readUInt32() & 4294967295L) != 0L) {
            throw new FormatException2();
        }
    }

    @Override
    protected void writeContent(StreamWriter2 writer) {
        writer.writeUInt32(0L);
    }
}
