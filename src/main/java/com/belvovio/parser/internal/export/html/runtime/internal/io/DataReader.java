/*
 * Reads big-endian integers of 8 to 64 bits from a DataSource's stream, one byte at a time, with
 * an optional limit. The limit is compared with the stream's absolute position, so it marks where
 * reading stops rather than how many bytes may be read. At or past it, byte and block reads return
 * -1. Multi-byte reads are built from readUnsignedByte.
 */
package com.belvovio.parser.internal.export.html.runtime.internal.io;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.export.html.runtime.internal.streams.DataSource;

public class DataReader {
    private long limit;
    private boolean limited;
    private DataSource source;

    public DataReader(DataSource source) {
        this.source = source;
    }

    public DataReader(DataSource source, int limit) {
        this(source);
        this.limit = (long)limit;
        this.limited = true;
    }

    /**
     * Shares the other reader's source but not its limit.
     */
    public DataReader(DataReader source, int limit) {
        this(source.getSource());
        this.limit = (long)limit;
        this.limited = true;
    }

    public DataSource getSource() {
        return this.source;
    }

    public int readUnsignedByte() {
        if (this.limited && this.source.getStream().getPosition() >= this.limit) {
            return -1;
        } else {
            return this.getSource().getStream().readByte() & 255;
        }
    }

    public int read(byte[] bytes, int offset, int count) {
        if (this.limited && this.source.getStream().getPosition() >= this.limit) {
            return -1;
        } else {
            // Block reads are cut at the limit: with limit 100, position 95 and count 10, only 5
            // bytes are requested.
            int toRead = this.limited ? (int)FloatMath.min(count, this.limit - this.source.getStream().getPosition()) : count;
            return this.getSource().getStream().read(bytes, offset, toRead);
        }
    }

    public int read(byte[] bytes) {
        return this.read(bytes, 0, bytes.length);
    }

    public long getPosition() {
        return this.source.getStream().getPosition();
    }

    public int readNextByte() {
        return this.readUnsignedByte();
    }

    public int readUnsignedShort() {
        // Java evaluates operands left to right, so the first byte is the high one: 0x12 then 0x34
        // gives 0x1234.
        return (this.readUnsignedByte() << 8 | this.readUnsignedByte()) & '\uffff';
    }

    public int readShort() {
        // Shifting up and back down sign-extends bit 15: 0xFF then 0xFE gives -2.
        return (this.readUnsignedByte() << 8 | this.readUnsignedByte()) << 16 >> 16;
    }

    public int readUInt24() {
        return (this.readUnsignedByte() << 16 | this.readUnsignedByte() << 8 | this.readUnsignedByte()) & 16777215;
    }

    public long readUInt32() {
        // Masking reinterprets the signed int as unsigned: four 0xFF bytes give 4294967295 instead
        // of -1.
        return (long)this.readInt() & 4294967295L;
    }

    public int readInt32() {
        long uInt32 = this.readUInt32();
        // Values with bit 31 set, such as 0x80000000, do not fit a non-negative int and are
        // rejected.
        if ((uInt32 & 2147483648L) == 2147483648L) {
            throw new com.belvovio.parser.internal.export.html.runtime.system.exceptions.ArithmeticException("Long value too large to fit into an integer.");
        }

        return (int)((int)uInt32 & 2147483647L);
    }

    public int readInt() {
        return this.readUnsignedByte() << 24 | this.readUnsignedByte() << 16 | this.readUnsignedByte() << 8 | this.readUnsignedByte();
    }

    public int readInteger() {
        return this.readInt();
    }

    public long readLong() {
        return this.readUInt32() << 32 | this.readUInt32();
    }

    public long skip(long count) {
        // Moves the stream position directly, ignoring the limit, and returns the requested count.
        this.getSource().getStream().setPosition(this.getSource().getStream().getPosition() + count);
        return count;
    }
}
